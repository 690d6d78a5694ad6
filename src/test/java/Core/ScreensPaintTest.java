/*
 * Starts the game once, then opens every screen id from 0 to 12 under the game's lock. Each screen
 * opens either alone or pushed over the screen it needs, and the test checks its class name and
 * paints it into an offscreen image. Standard error is captured while this runs, and any logged
 * IOException or missing resource fails the test. The test also checks that both fonts have a
 * glyph for each Vietnamese character the game shows, and that wrapping splits a too-long word
 * without losing letters.
 */
package Core;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MenuScreen;
import unnamed.ResultScreen;

/** Every screen the game creates opens as the game opens it and paints with its resources found. */
public class ScreensPaintTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    /** id, the screen it is pushed over (-1: it replaces the current one). */
    private static final int[][] SCREENS = { {0, -1}, {1, -1}, {2, -1}, {3, -1}, {4, -1}, {5, -1}, {6, 4},
        {7, -1}, {8, 1}, {9, 1}, {10, -1}, {11, -1}, {12, 10} };

    /**
     * Indexed by screen id; ids 3 to 5 all open a LevelScreen.
     */
    private static final String[] NAMES = { "SplashScreen", "MenuScreen", "Host", "LevelScreen", "LevelScreen",
        "LevelScreen", "PauseScreen", "ResultScreen", "CreditsScreen", "HighScoreScreen", "LevelSelectScreen",
        "LoadingScreen", "ShopPopup" };

    @Test
    public void aWordWiderThanTheLineIsCutWithNoCharacterLost()
    {
        String word = "abcdefghijklmnopqrstuvwxyz0123456789";
        // At width 60 the word is split over lines, and only the space after "Xin" is dropped
        // where the line breaks.
        String[] lines = GameMain.instance.smallFont.wrap("Xin " + word, 60);
        assertTrue(lines.length > 2);
        assertEquals("Xin" + word, String.join("", lines));
    }

    @Test
    public void everyScreenOpensAndPaints() throws Exception
    {
        Image offscreen = Image.createImage(320, 240);
        Graphics g = offscreen.getGraphics();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldErr = System.err;
        // The game's own error output is captured so that failures while loading resources can be
        // searched for afterwards.
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            for (int[] s : SCREENS) {
                short id = (short) s[0];
                // Opening and painting happen under the game's lock, so the game loop cannot
                // change the screen in between.
                synchronized (GameDriver.game()) {
                    GameMain game = GameDriver.game();
                    if (s[1] >= 0) {
                        open(game, (short) s[1]);
                        // The base screen opens first, and the overlay is then shown over it.
                        Screen.showOverlay(id);
                    } else {
                        open(game, id);
                    }
                    assertEquals(NAMES[id], game.currentScreen.getClass().getSimpleName());
                    game.paint(g);
                    game.paint(g);
                }
                // Two frames let the game loop run between screens.
                GameDriver.ticks(2);
            }
        } finally {
            System.setErr(oldErr);
        }
        String log = err.toString("UTF-8");
        // The captured log is printed again so it still appears in the test output.
        oldErr.print(log);
        assertFalse(log, log.contains("IOException") || log.contains("could not be found"));
        String text = "Trộm Xăng Đang tải game... bạn có chắc chắn không?";
        for (int i = 0; i < text.length(); i++) {
            // Each character is measured alone in both fonts; a width of zero means the glyph is
            // absent from that font.
            assertTrue(text.charAt(i) + " in medium.pak", GameDriver.game().smallFont.stringWidth(text.substring(i, i + 1)) > 0);
            assertTrue(text.charAt(i) + " in big.pak", GameDriver.game().bigFont.stringWidth(text.substring(i, i + 1)) > 0);
        }
    }

    /** As the game opens each screen: levels with their number, level select with its page. */
    private static void open(GameMain game, short id)
    {
        // Levels open with level number 1, and level select (id 10) opens with page 0.
        if (id >= 3 && id <= 5 || id == 10) {
            game.changeScreenAt(id, false, id == 10 ? 0 : 1);
        } else {
            game.changeScreen(id, false);
            // Screen 7 gets a result of 1 and 500 before it paints.
            if (id == 7) {
                ((ResultScreen) game.currentScreen).setResult(1, 500);
            }
        }
    }
}
