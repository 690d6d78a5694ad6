package unnamed;

/**
 * Callback that opens the level select through MenuScreen.openLevelSelect.
 */
final class MenuSetStateAction implements Core.Callback {
    private final MenuScreen screen;

    MenuSetStateAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        MenuScreen.openLevelSelect(screen, (short)10);
    }
}
