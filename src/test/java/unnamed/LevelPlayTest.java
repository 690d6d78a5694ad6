package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.GameDriver;
import Core.GameMain;

/**
 * A level played as a user plays it: level 1 by keys from the main menu, level 2 by touch; the
 * pipe joins the pump to the car, the run button sends the car off, the result overlay saves.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelPlayTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    static int x(int col) { return 21 * col - 81 + 10; }
    static int y(int row) { return 21 * row - 58 + 10; }

    static boolean completed(LevelScreen level) throws Exception
    {
        Field f = LevelScreen.class.getDeclaredField("completed");
        f.setAccessible(true);
        return f.getBoolean(level);
    }

    /** Waits for the gas to reach the car, runs it and waits for the result overlay. */
    static void run(final LevelScreen level, int runKey) throws Exception
    {
        GameDriver.waitFor("gas at the car", new GameDriver.Condition() {
            public boolean holds() { return LevelScreen.getHero(level).state == 1; }
        }, 3000);
        if (runKey != 0) {
            GameDriver.key(runKey);
        } else {
            GameDriver.tap(304, 224);
        }
        GameDriver.waitFor("the result overlay", new GameDriver.Condition() {
            public boolean holds() { try { return completed(level); } catch (Exception e) { return false; } }
        }, 10000);
    }

    /** Cursor keys from cell (r, c) to cell (toR, toC). */
    static void cursor(int r, int c, int toR, int toC) throws Exception
    {
        for (; r < toR; r++) GameDriver.key(GameDriver.DOWN);
        for (; r > toR; r--) GameDriver.key(GameDriver.UP);
        for (; c < toC; c++) GameDriver.key(GameDriver.RIGHT);
        for (; c > toC; c--) GameDriver.key(GameDriver.LEFT);
    }

    @Test
    public void keysSolveLevelOneThenItsScoreAndStarsAreSavedAndLevelTwoOpens() throws Exception
    {
        GameMain.touchMode = false;
        synchronized (GameMain.instance) {
            GameMain.instance.changeScreen((short) 1, false);  // the main menu
        }
        GameDriver.ticks(4);
        GameDriver.key(GameDriver.FIRE);                       // play
        GameDriver.waitForScreen(LevelSelectScreen.class, 3000);
        GameDriver.key(GameDriver.FIRE);                       // level 1, through the loading screen
        GameDriver.waitForScreen(LoadingScreen.class, 3000);
        GameDriver.waitForScreen(LevelScreen.class, 5000);
        LevelScreen level = (LevelScreen) GameDriver.screen();
        assertEquals(1, level.level);
        // the cursor starts on cell (8, 11); the pipe lies on row 5, columns 9 to 12
        cursor(8, 11, 5, 12);
        GameDriver.key(GameDriver.FIRE);                       // pick it up
        cursor(5, 12, 11, 14);
        GameDriver.key(GameDriver.FIRE);                       // put it down between pump and car
        run(level, GameDriver.SOFT_RIGHT);
        GameDriver.key(GameDriver.FIRE);                       // overlay: menu
        GameDriver.waitForScreen(LevelSelectScreen.class, 3000);
        assertEquals(2, GameMain.stageScores[0][1]);
        assertEquals(LevelData.maxStars[0], GameMain.stageScores[0][1]);
        assertTrue(GameMain.stageScores[0][0] > 100);
        assertEquals(2, GameMain.levelIds[0]);
        assertEquals(GameMain.stageScores[0][0], GameMain.totalValue);
    }

    @Test
    public void touchSolvesLevelTwoThenAgainRestartsItAndNextOpensLevelThree() throws Exception
    {
        GameMain.touchMode = true;
        synchronized (GameMain.instance) {
            GameMain.instance.changeScreenAt((short) 4, false, 2);
        }
        GameDriver.ticks(6);
        final LevelScreen level = (LevelScreen) GameDriver.screen();
        GameDriver.drag(x(9), y(10), x(14), y(6));
        GameDriver.drag(x(12), y(9), x(15), y(4));
        run(level, 0);
        GameDriver.tap(160, 200);                              // overlay: again
        GameDriver.ticks(4);
        assertFalse(completed(level));
        assertEquals(0, LevelScreen.getHero(level).state);     // the pipes are back where they started
        GameDriver.drag(x(9), y(10), x(14), y(6));
        GameDriver.drag(x(12), y(9), x(15), y(4));
        run(level, 0);
        GameDriver.tap(235, 200);                              // overlay: next
        GameDriver.ticks(4);
        assertSame(level, GameDriver.screen());
        assertEquals(3, level.level);
        assertFalse(completed(level));
        assertEquals(LevelData.maxStars[1], GameMain.stageScores[1][1]);
        assertEquals(3, GameMain.levelIds[0]);
    }
}
