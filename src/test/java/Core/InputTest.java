/*
 * Starts the game once and waits for its main menu, then checks three things against the running
 * game. The first is the key-code table in KeyState. The second is how a press and release become
 * a click or a swipe through a Recorder screen's zone. The third is Base64 padding.
 */
package Core;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MenuScreen;

/**
 * The rules every screen's input rests on: key numbers, touch zones, and how GameMain tells a
 * click from a swipe; and the Base64 text the score SMS carries.
 */
public class InputTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    @Test
    public void keyCodesBecomeTheKeyNumbersScreensTest()
    {
        int[] codes = { Canvas.KEY_NUM1, -1, -2, -3, -4, -5, -6, -7, Canvas.KEY_STAR, 'q' };
        int[] keys = { 1, 12, 13, 14, 15, 18, 19, 20, 10, -1 };
        for (int i = 0; i < codes.length; i++) {
            // The -2 argument gets back the key number for each code: the number key 1 stays 1,
            // codes -1 to -5 become 12 to 15 and 18, the soft keys become 19 and 20, star becomes
            // 10, and an unmapped 'q' gives -1.
            assertEquals(keys[i], KeyState.update(codes[i], (short)-2));
        }
        // After this update with -3 for the fire code, the bit for key number 18 must be clear in
        // held.
        KeyState.update(-5, (short)-3);
        assertEquals(0, KeyState.held & (1 << 18));
    }

    /** Records which of GameMain's pointer hooks a gesture reaches. */
    static final class Recorder extends Screen
    {
        String seen = "";

        public void prepare()
        {
            // Zone 8 must hold (10, 210) and (60, 230) but not (81, 210), as the tests below
            // check.
            TouchArea.register(8, 0, 200, 80, 40);
        }

        public void pointerClicked(int zone, int x, int y)
        {
            seen += "click" + zone + " ";
        }

        public void pointerSwiped(int zone, int x, int y, int duration, int startX, int startY)
        {
            seen += "swipe" + zone + "@" + startX + " ";
        }
    }

    private static String gesture(int x1, int y1, int x2, int y2) throws Exception
    {
        Recorder r = new Recorder();
        // The screen is swapped under the game's lock so the swap does not fall inside a frame.
        synchronized (GameDriver.game()) {
            GameDriver.game().setScreen(r, false);
        }
        // Press and release go back to back with no wait, and seen is read at once after them.
        GameDriver.canvas.pointerPressed(x1, y1);
        GameDriver.canvas.pointerReleased(x2, y2);
        return r.seen.trim();
    }

    @Test
    public void clickNeedsOneZoneOrAStillPointerElseItIsASwipe() throws Exception
    {
        // Both ends in zone 8 make a click, even 50 pixels apart; a one-pixel move outside any
        // zone is still a click, but a two-pixel move is a swipe that reports its start x.
        assertEquals("click8", gesture(10, 210, 60, 230));
        assertEquals("click-1", gesture(100, 100, 101, 101));
        assertEquals("swipe-1@100", gesture(100, 100, 102, 100));
        assertEquals("swipe-1@10", gesture(10, 210, 200, 100));
        assertEquals(-1, TouchState.zoneAt(81, 210));
    }

    @Test
    public void encodeGivesBase64Text()
    {
        Base64Decoder b = new Base64Decoder("key".getBytes());
        // Three bytes give four characters, two bytes one '=' of padding, one byte two.
        assertEquals("TWFu", new String(b.encode("Man".getBytes())));
        assertEquals("TWE=", new String(b.encode("Ma".getBytes())));
        assertEquals("TQ==", new String(b.encode("M".getBytes())));
    }
}
