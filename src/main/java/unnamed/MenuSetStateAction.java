package unnamed;

/**
 * Callback that passes code 10 to MenuScreen.sendCode10.
 */
final class MenuSetStateAction implements Core.Callback {
    private final MenuScreen screen;

    MenuSetStateAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        MenuScreen.sendCode10(screen, (short)10);
    }
}
