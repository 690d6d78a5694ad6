/*
 * Calls Core.GameMain.resetData, then turns the menu screen's confirm mode off.
 */
package unnamed;

final class ResetGameAction implements Core.Callback {
    private final MenuScreen screen;

    ResetGameAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        Core.GameMain.resetData();
        MenuScreen.setConfirmMode(screen, false);
    }
}
