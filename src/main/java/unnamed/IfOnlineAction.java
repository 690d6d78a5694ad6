/*
 * Calls MenuScreen.openOtherGames with 2, but only when MenuScreen.extendedMenu is set, which
 * SplashScreen does after an accepted server reply.
 */
package unnamed;

final class IfOnlineAction implements Core.Callback {
    private final MenuScreen screen;

    IfOnlineAction(MenuScreen s) {
        screen = s;
    }

    @Override
    public final void call() {
        if (MenuScreen.extendedMenu) {
            MenuScreen.openOtherGames(screen, (short)2);
        }
    }
}
