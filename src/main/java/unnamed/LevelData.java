package unnamed;

/**
 * The levels' data: pipe shapes, brick frame counts, stars needed per page and stars per level.
 */
public final class LevelData
{
    /** offsets[type][rotation][block] = {row, col}. */
    public static int[][][][] offsets = new int[28][4][1][2];

    public static int[] brickFrameCounts = new int[28];

    /** Stars a page needs before it opens. */
    public static int[] unlockThresholds = { 0, 0, 0, 0 };

    /** Stars a level can give: its exits. */
    public static int[] maxStars = new int[60];
}
