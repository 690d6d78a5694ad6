/*
 * Animates one sprite placed on LevelScreen.grid. Outside a jump, update sets state 1 when a
 * neighbouring cell has type 3 or its flag at index 4 set; otherwise it sets state 0 and clears
 * this cell's flag. States 1 and 2 step a four-frame cycle. startJump enters state 2, which update
 * never leaves itself, so only reset returns the sprite to state 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Tracks the logic states in order to animate them.
 */
public final class SpriteAnimator {
    public int x;
    public int state;
    public int frame;
    public int stage;
    private int subFrame;
    public int column;
    public int row;
    public int jumpSteps;
    public int settleCount;
    public float offsetY;
    public Image[] frames;
    private int jumpTicks;
    private int stageTicks;
    private float velocity;

    public SpriteAnimator(Image[] frames) {
        this.frames = frames;
    }

    public final void reset() {
        frame = 0;
        state = 0;
        stage = 0;
        stageTicks = 0;
        settleCount = 0;
    }

    public final void startJump() {
        state = 2;
        velocity = -2.0F;
        // A velocity of −2 gives 8 jump steps, in which offsetY moves by −2, −1.5, −1, −0.5, 0,
        // 0.5, 1 and 1.5, ending 2 units higher than it started.
        jumpSteps = Math.abs((int) velocity) << 2;
        stage = 4;
    }

    public final void update() {
        if (state != 2) {
            // a neighbouring cell of type 3 or with its flag set keeps the sprite active
            if (row > 4 && (LevelScreen.grid[row - 1][column][2] == 3 || LevelScreen.grid[row - 1][column][4] == 1)) {
                state = 1;
            } else if (row < 12 && (LevelScreen.grid[row + 1][column][2] == 3 || LevelScreen.grid[row + 1][column][4] == 1)) {
                state = 1;
            } else if (column > 4 && (LevelScreen.grid[row][column - 1][2] == 3 || LevelScreen.grid[row][column - 1][4] == 1)) {
                state = 1;
            } else if (column < 18 && (LevelScreen.grid[row][column + 1][2] == 3 || LevelScreen.grid[row][column + 1][4] == 1)) {
                state = 1;
            } else {
                state = 0;
                frame = 0;
                LevelScreen.grid[row][column][4] = 0;
            }
        }
        if (state == 1 || state == 2) {
            subFrame++;
            // subFrame runs 0 to 3, so frame advances every fourth tick and loops 0 to 3.
            if (subFrame > 3) {
                subFrame = 0;
                frame++;
                if (frame > 3) {
                    frame = 0;
                }
            }
            if (state == 2) {
                jumpTicks++;
                stageTicks++;
                // During a jump, stage cycles 4, 5, 6 and moves on after every seventh tick.
                if (stageTicks > 6) {
                    stage++;
                    stageTicks = 0;
                    if (stage > 6) {
                        stage = 4;
                    }
                }
                if (jumpSteps > 0) {
                    offsetY += velocity;
                    velocity = (float) (velocity + 0.5);
                    jumpSteps--;
                    return;
                }
                // settleCount grows only once the jump steps are spent, counting ticks after the
                // arc ends.
                settleCount++;
            }
        }
    }
}
