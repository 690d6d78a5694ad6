/*
 * Drives the game from the menu through level 1's pause to the result screen, types a name, taps
 * save, and checks the message, the printed SMS line and the high-score table. openResult always
 * starts from the menu, so a test has to end back there. The name order runs test a, which taps
 * back to the menu, before test b, which empties ResultScreen.userId for the rest of the run.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.GameDriver;
import Core.GameMain;

/** The result screen reached from a level's pause: name, high-score insert, score SMS, table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultScoreTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    /** Menu -> play -> level 1 -> pause -> "save score", with the given total from earlier levels. */
    private static ResultScreen openResult(int total) throws Exception
    {
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitForScreen(LevelSelectScreen.class, 5000);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitForScreen(LevelScreen.class, 10000);
        // Set once the level is open; this total is the score the save records, so 2500 in test a
        // lands third in the table.
        GameMain.totalValue = total;
        GameDriver.tap(317, 237);
        GameDriver.waitForScreen(PauseScreen.class, 3000);
        // The same spot is tapped twice before the result screen is awaited.
        GameDriver.tap(160, 150);
        GameDriver.tap(160, 150);
        GameDriver.waitForScreen(ResultScreen.class, 3000);
        return (ResultScreen) GameDriver.screen();
    }

    /**
     * Wraps reflection's checked exceptions in a RuntimeException so the anonymous Condition.holds
     * in save can call it without declaring any.
     */
    private static String message(ResultScreen result)
    {
        try {
            Field f = ResultScreen.class.getDeclaredField("message");
            f.setAccessible(true);
            return (String) f.get(result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the save command (bottom-left) and waits for the message; gives what was printed. */
    private static String save(final ResultScreen result) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The SMS connection prints each send to System.out, so output is caught here with
        // autoflush on; the finally below puts the old stream back even when the wait times out.
        System.setOut(new PrintStream(printed, true));
        try {
            GameDriver.tap(20, 230);
            GameDriver.waitFor("the result's message", new GameDriver.Condition() {
                public boolean holds() { return message(result).length() > 0; }
            }, 5000);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void a_refusedScoreSmsShowsItsMessageThenTheTable() throws Exception
    {
        // Seven rows, highest first; the expected table puts 2500 between 3000 and 1000 and drops
        // the lowest row, 600, so the table stays at seven.
        String[][] table = { {"5000", "an"}, {"3000", "binh"}, {"1000", "chi"}, {"900", "d"}, {"800", "e"}, {"700", "f"}, {"600", "g"} };
        GameMain.records = table;
        final ResultScreen result = openResult(2500);
        // Multi-tap: 2 twice gives b, then 3 gives d.
        GameDriver.key(Canvas.KEY_NUM2);
        GameDriver.key(Canvas.KEY_NUM2);
        GameDriver.key(Canvas.KEY_NUM3);
        String printed = save(result);
        assertTrue(printed.contains("SMS to sms://" + ResultScreen.userId + ": "));
        assertEquals(result.promptText, message(result));
        String[][] expected = { {"5000", "an"}, {"3000", "binh"}, {"2500", "bd"}, {"1000", "chi"}, {"900", "d"}, {"800", "e"}, {"700", "f"} };
        for (int i = 0; i < 7; i++) {
            assertArrayEquals(expected[i], GameMain.records[i]);
        }
        // Tapping the bottom-right corner returns to the menu, where test b's openResult has to
        // begin.
        GameDriver.waitForScreen(HighScoreScreen.class, 5000);
        GameDriver.tap(308, 228);
        GameDriver.waitForScreen(MenuScreen.class, 3000);
    }

    @Test
    public void b_emptyUserIdShowsThePromptAndSendsNothing() throws Exception
    {
        // With no number to send to, save must show the prompt and never reach the SMS connection,
        // so nothing starting with "SMS to" is printed.
        ResultScreen.userId = "";
        final ResultScreen result = openResult(1200);
        String printed = save(result);
        assertEquals(result.promptText, message(result));
        assertFalse(printed.contains("SMS to"));
    }
}
