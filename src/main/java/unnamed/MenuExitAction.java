/*
 * Leaves the game by calling MenuScreen.exitGame on its menu screen.
 */
package unnamed;

final class MenuExitAction implements Core.Callback {
    private final MenuScreen screen;

    MenuExitAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        MenuScreen.exitGame(screen);
    }
}
