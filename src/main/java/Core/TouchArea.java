package Core;

import java.util.Vector;

/**
 * Touch zones a screen registers in prepare: an id and a rectangle each.
 */
public final class TouchArea
{
    static Vector zones = new Vector();

    public static void register(int id, int x, int y, int w, int h)
    {
        zones.addElement(new int[] { id, x, y, w, h });
    }
}
