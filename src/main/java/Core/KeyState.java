package Core;

import javax.microedition.lcdui.Canvas;

/**
 * Turns the phone's key codes into the key numbers the screens test: 0 to 9 for the number keys,
 * 10 for '*', 11 for '#', 12 up, 13 down, 14 left, 15 right, 18 fire, 19 the left soft key and
 * 20 the right soft key. Any other key gives -1.
 */
public final class KeyState
{
    /** One bit per key number held down. */
    public static int held = 0;

    public static void reset()
    {
        held = 0;
    }

    public static void clear()
    {
        held = 0;
    }

    /**
     * state is -2 for a press and -3 for a release; the held bit follows it.
     */
    public static int update(int keyCode, short state)
    {
        int key = -1;
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            key = keyCode - Canvas.KEY_NUM0;
        } else if (keyCode == Canvas.KEY_STAR) {
            key = 10;
        } else if (keyCode == Canvas.KEY_POUND) {
            key = 11;
        } else if (keyCode == -1) {
            key = 12;
        } else if (keyCode == -2) {
            key = 13;
        } else if (keyCode == -3) {
            key = 14;
        } else if (keyCode == -4) {
            key = 15;
        } else if (keyCode == -5) {
            key = 18;
        } else if (keyCode == -6) {
            key = 19;
        } else if (keyCode == -7) {
            key = 20;
        }
        if (key >= 0) {
            if (state == -2) {
                held |= 1 << key;
            } else {
                held &= ~(1 << key);
            }
        }
        return key;
    }
}
