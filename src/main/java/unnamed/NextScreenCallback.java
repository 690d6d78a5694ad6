/*
 * Opens screen 6 through LevelScreen.showMenu, then casts the new current screen to PauseScreen
 * (id 6 in TextPopup.createScreen) and passes it the level for its page choice.
 */
package unnamed;

import Core.Callback;
import Core.GameMain;

final class NextScreenCallback implements Callback {
    @Override
    public void call() {
        LevelScreen.showMenu(game, (short) 6);
        PauseScreen screen = (PauseScreen) GameMain.instance.currentScreen;
        screen.setLevel(game.level);
    }


    NextScreenCallback(LevelScreen game) {
        super();
        this.game = game;
    }

    private final LevelScreen game;

}
