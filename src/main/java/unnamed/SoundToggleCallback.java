/*
 * Callback that sets the LevelScreen smoke sprite's state to 1 when the hero's state is 1, and
 * otherwise does nothing.
 */
package unnamed;

import Core.Callback;

final class SoundToggleCallback implements Callback {
    public void call() {
        if (LevelScreen.getHero(game).state == 1) {
            LevelScreen.getSmokeSprite(game).state = 1;
        }
    }

    SoundToggleCallback(LevelScreen game) {
        super();
        this.game = game;
    }

    private final LevelScreen game;

}
