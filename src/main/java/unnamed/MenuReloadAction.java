package unnamed;

/**
 * Callback that passes code 8 to MenuScreen.sendCode8.
 */
final class MenuReloadAction implements Core.Callback {
    private final MenuScreen screen;

    MenuReloadAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        MenuScreen.sendCode8(screen, (short)8);
    }
}
