package Core;

/**
 * The pointer's press and release, and the zones they fell in (-1 outside any).
 */
public final class TouchState
{
    public static boolean pressed = false;

    public static int pressX;

    public static int pressY;

    public static int pressZone = -1;

    public static int releaseZone = -1;

    public static int pressDuration;

    /** Drops the zones and the press; the new screen registers its own zones after this. */
    public static void reset()
    {
        TouchArea.zones.removeAllElements();
        pressed = false;
        pressZone = -1;
        releaseZone = -1;
    }

    public static void release()
    {
        reset();
    }

    /** The id of the last registered zone that holds the point, or -1. */
    public static int zoneAt(int x, int y)
    {
        for (int i = TouchArea.zones.size() - 1; i >= 0; i--) {
            int[] z = (int[]) TouchArea.zones.elementAt(i);
            if (x >= z[1] && x < z[1] + z[3] && y >= z[2] && y < z[2] + z[4]) {
                return z[0];
            }
        }
        return -1;
    }
}
