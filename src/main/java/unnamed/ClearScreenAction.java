/*
 * Turns the menu screen's confirm mode off through MenuScreen.setConfirmMode with false.
 */
package unnamed;

final class ClearScreenAction implements Core.Callback {
    private final MenuScreen screen;

    ClearScreenAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        MenuScreen.setConfirmMode(screen, false);
    }
}
