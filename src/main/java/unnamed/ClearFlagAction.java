/*
 * Hides the menu's sub-menu by setting showingSubMenu to false on its screen.
 */
package unnamed;

final class ClearFlagAction implements Core.Callback {
    private final MenuScreen screen;

    ClearFlagAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        screen.showingSubMenu = false;
    }
}
