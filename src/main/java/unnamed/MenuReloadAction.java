package unnamed;

/**
 * Callback that opens the introduction through MenuScreen.showIntroduction.
 */
final class MenuReloadAction implements Core.Callback {
    private final MenuScreen screen;

    MenuReloadAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        MenuScreen.showIntroduction(screen, (short)8);
    }
}
