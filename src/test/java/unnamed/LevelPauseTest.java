/*
 * Starts the game once. pause() opens a level under the game's lock, presses the pause button and
 * checks that the pause screen is the level's child. The single test then uses each row in turn:
 * continue, the sound toggle, choose level (row 3) and save score (row 2), the last from a freshly
 * opened pause screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.GameDriver;
import Core.GameMain;
import Core.SoundManager;

/**
 * The pause button over a level and the pause screen's rows: continue, sound, save score, choose
 * level.
 */
public class LevelPauseTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    static LevelScreen pause(int n) throws Exception
    {
        // The level opens under the game's lock, so the swap does not fall inside a frame.
        synchronized (GameMain.instance) {
            GameMain.instance.changeScreenAt((short) 4, false, n);
        }
        // Six frames let the level finish opening before the pause key is pressed.
        GameDriver.ticks(6);
        LevelScreen level = (LevelScreen) GameDriver.screen();
        GameDriver.key(GameDriver.SOFT_RIGHT);                 // the pause button
        GameDriver.waitForScreen(PauseScreen.class, 3000);
        assertSame(level, GameDriver.screen().parent);
        return level;
    }

    @Test
    public void everyRowOfThePauseScreenWorks() throws Exception
    {
        LevelScreen level = pause(20);
        // Row 0 closes the pause screen: the level is current again and has no child.
        GameDriver.key(GameDriver.FIRE);                       // continue
        assertSame(level, GameDriver.screen());
        assertNull(level.child);

        GameDriver.key(GameDriver.SOFT_RIGHT);
        GameDriver.waitForScreen(PauseScreen.class, 3000);
        boolean sound = SoundManager.instance.isEnabled();
        // One press down reaches the sound row; pressing fire twice leaves sound as it was.
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.FIRE);                       // sound
        assertEquals(!sound, SoundManager.instance.isEnabled());
        GameDriver.key(GameDriver.FIRE);
        assertEquals(sound, SoundManager.instance.isEnabled());
        // Two more presses down reach row 3, which opens level select on the page of the paused
        // level.
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.FIRE);                       // choose level: level 20's page
        GameDriver.waitForScreen(LevelSelectScreen.class, 3000);
        Field page = LevelSelectScreen.class.getDeclaredField("page");
        page.setAccessible(true);
        assertEquals(1, page.getInt(GameDriver.screen()));

        // A fresh pause screen starts on row 0, so two presses down reach row 2.
        pause(5);
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.FIRE);                       // save score
        GameDriver.waitForScreen(ResultScreen.class, 3000);
    }
}
