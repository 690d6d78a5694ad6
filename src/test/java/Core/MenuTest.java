/*
 * Starts the game once and keeps its MenuScreen for every test. The tests run in no fixed order
 * and share that menu and the sound setting, so option() opens the submenu only when it is closed
 * and first moves the focus to the top. Each test then walks rows with up and down and acts with
 * fire. It checks the sound toggle, the screens opened over the menu and how they close, and the
 * new-game popup's cancel and confirm.
 */
package Core;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CreditsScreen;
import unnamed.HighScoreScreen;
import unnamed.MenuScreen;

/**
 * The main menu's jobs, each from the main buttons: options and back, sound, the introduction,
 * the high-score table, a new game.
 */
public class MenuTest
{
    private static MenuScreen menu;

    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
        menu = (MenuScreen) GameDriver.screen();
    }

    /** Opens the options submenu and moves the focus to row n (0 sound, 1 intro, 2 scores, 3 new game). */
    private static void option(int n) throws Exception
    {
        // A previous test may leave the submenu open, as the introduction test does.
        if (!menu.showingSubMenu) {
            GameDriver.key(GameDriver.SOFT_RIGHT);
        }
        assertTrue(menu.showingSubMenu);
        // Six presses up bring the focus to row 0 from any row before counting n rows down.
        for (int i = 0; i < 6; i++) {
            GameDriver.key(GameDriver.UP);
        }
        for (int i = 0; i < n; i++) {
            GameDriver.key(GameDriver.DOWN);
        }
    }

    @Test
    public void optionsOpenAndBackReturnsToTheMainButtons() throws Exception
    {
        option(0);
        // Six presses down go past the four rows to the last one, where fire closes the submenu.
        for (int i = 0; i < 6; i++) {
            GameDriver.key(GameDriver.DOWN);
        }
        GameDriver.key(GameDriver.FIRE);
        assertFalse(menu.showingSubMenu);
    }

    @Test
    public void soundRowTurnsSoundOnAndOff() throws Exception
    {
        boolean before = SoundManager.instance.isEnabled();
        option(0);
        // Fire is pressed twice so the sound setting ends as it began for the other tests.
        GameDriver.key(GameDriver.FIRE);
        assertEquals(!before, SoundManager.instance.isEnabled());
        GameDriver.key(GameDriver.FIRE);
        assertEquals(before, SoundManager.instance.isEnabled());
    }

    @Test
    public void introductionOpensOverTheMenuAndBackCloses() throws Exception
    {
        option(1);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitForScreen(CreditsScreen.class, 3000);
        // The introduction opens as a child of the menu rather than replacing it.
        assertSame(menu, GameDriver.screen().parent);
        GameDriver.key(GameDriver.SOFT_RIGHT);
        GameDriver.waitForScreen(MenuScreen.class, 3000);
        assertSame(menu, GameDriver.screen());
        // Backing out of the introduction leaves the submenu still open.
        assertTrue(menu.showingSubMenu);
    }

    @Test
    public void highScoreTableOpensAndItsBackButtonCloses() throws Exception
    {
        option(2);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitForScreen(HighScoreScreen.class, 3000);
        // The tap at (305, 225) is 15 pixels in from the bottom-right corner of the 320x240
        // screen.
        GameDriver.tap(320 - 10 - 5, 240 - 10 - 5);
        GameDriver.waitForScreen(MenuScreen.class, 3000);
        assertSame(menu, GameDriver.screen());
    }

    @Test
    public void fireUnderTheNewGamePopupTogglesNoHiddenRow() throws Exception
    {
        boolean before = SoundManager.instance.isEnabled();
        option(3);
        GameDriver.key(GameDriver.FIRE);
        // While the popup is up, the keys must not move the focus or act on rows behind it.
        for (int i = 0; i < 3; i++) {
            GameDriver.key(GameDriver.UP);                     // the focus under the popup: sound
        }
        GameDriver.key(GameDriver.FIRE);
        assertEquals(before, SoundManager.instance.isEnabled());
        // The left soft key closes the popup without resetting, as the next test shows.
        GameDriver.key(GameDriver.SOFT_LEFT);
    }

    @Test
    public void newGameAsksFirstThenResetsAllProgress() throws Exception
    {
        // Non-zero progress is planted so that the reset is visible.
        GameMain.stageScores[0][0] = 500;
        GameMain.extraBonus = 3;
        option(3);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.key(GameDriver.SOFT_LEFT);
        assertEquals("cancel keeps progress", 500, GameMain.stageScores[0][0]);
        GameDriver.key(GameDriver.FIRE);
        // The right soft key confirms: scores and bonus go to 0 and levelIds[0] goes back to 1.
        GameDriver.key(GameDriver.SOFT_RIGHT);
        assertEquals(0, GameMain.stageScores[0][0]);
        assertEquals(0, GameMain.extraBonus);
        assertEquals(1, GameMain.levelIds[0]);
    }
}
