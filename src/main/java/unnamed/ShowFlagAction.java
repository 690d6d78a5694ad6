/*
 * Shows the menu's sub-menu by setting showingSubMenu to true on its screen.
 */
package unnamed;

final class ShowFlagAction implements Core.Callback {
    private final MenuScreen screen;

    ShowFlagAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        screen.showingSubMenu = true;
    }
}
