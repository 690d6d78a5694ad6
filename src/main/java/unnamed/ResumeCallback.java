/*
 * Callback that calls resetLevel on the held LevelScreen.
 */
package unnamed;

import Core.Callback;

final class ResumeCallback implements Callback {
    @Override
    public void call() {
        game.resetLevel();
    }

    ResumeCallback(LevelScreen game) {
        super();
        this.game = game;
    }

    private final LevelScreen game;
}
