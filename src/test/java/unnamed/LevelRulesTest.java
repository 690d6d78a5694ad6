package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.GameDriver;
import Core.GameMain;

/**
 * The rules play rests on: a pad keeps its gate open under a pipe, so the pipe feeding the pad
 * can't be taken away; a turn that would run into a wall is skipped, and one onto the piece's own
 * squares keeps them; the clock runs out; stars open the next page.
 */
public class LevelRulesTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
        GameMain.touchMode = true;
    }

    static int x(int col) { return 21 * col - 81 + 10; }
    static int y(int row) { return 21 * row - 58 + 10; }

    static LevelScreen open(int n) throws Exception
    {
        synchronized (GameMain.instance) {
            GameMain.instance.changeScreenAt((short) 4, false, n);
        }
        GameDriver.ticks(6);
        return (LevelScreen) GameDriver.screen();
    }

    static Piece piece(int i) throws Exception
    {
        java.lang.reflect.Field f = LevelScreen.class.getDeclaredField("pieces");
        f.setAccessible(true);
        return ((Piece[]) f.get(null))[i];
    }

    static String cells(Piece p)
    {
        StringBuffer b = new StringBuffer();
        for (int[] c : p.cells) b.append(c[0]).append(',').append(c[1]).append(' ');
        return b.toString().trim();
    }

    @Test
    public void thePipeFeedingAPadCannotBeTakenWhileAnotherStandsInItsGate() throws Exception
    {
        final LevelScreen level = open(16);
        GameDriver.drag(x(10), y(9), x(17), y(9));             // pipe 0 between pump and pad
        GameDriver.drag(x(10), y(10), x(15), y(8));            // pipe 1 through the opened locks to the car
        assertEquals("8,15 8,14 8,13", cells(piece(1)));
        GameDriver.waitFor("gas at the car", new GameDriver.Condition() {
            public boolean holds() { return LevelScreen.getHero(level).state == 1; }
        }, 3000);
        GameDriver.drag(x(16), y(9), x(8), y(11));             // refused: the locks would shut on pipe 1
        assertEquals("9,17 9,16 9,15", cells(piece(0)));
        assertEquals(-1, LevelScreen.selectedIndex);
        GameDriver.drag(x(14), y(8), x(8), y(11));             // pipe 1 may leave the gate
        assertEquals("11,9 11,8 11,7", cells(piece(1)));     // the block held follows the finger
        assertEquals(0, LevelScreen.grid[8][14][2]);           // still open while the pad has gas
        GameDriver.drag(x(16), y(9), x(12), y(11));            // and then pipe 0 may go
        assertEquals("11,13 11,12 11,11", cells(piece(0)));
        GameDriver.ticks(6);
        assertEquals(0, LevelScreen.getHero(level).state);
        assertEquals(13, LevelScreen.grid[8][14][2]);          // the locks are back
    }

    @Test
    public void aTurnIntoAWallIsSkippedForTheNextTurnThatFits() throws Exception
    {
        open(3);
        String start = cells(piece(0));
        GameDriver.tap(x(8), y(7));                            // a tap turns the pipe
        GameDriver.ticks(10);
        String turned = cells(piece(0));
        assertFalse(start.equals(turned));
        GameDriver.tap(16, 224);                               // the again button puts it back
        GameDriver.ticks(6);
        assertEquals(start, cells(piece(0)));
        int[] wall = piece(0).cells[0];
        for (String cell : turned.split(" ")) {
            if (!Arrays.asList(start.split(" ")).contains(cell)) {
                wall = new int[] { Integer.parseInt(cell.split(",")[0]), Integer.parseInt(cell.split(",")[1]) };
                break;
            }
        }
        synchronized (GameMain.instance) {
            LevelScreen.grid[wall[0]][wall[1]][2] = 14;
        }
        GameDriver.tap(x(8), y(7));
        GameDriver.ticks(20);
        String after = cells(piece(0));
        assertFalse(after.equals(start) || after.equals(turned));
        assertFalse(Arrays.asList(after.split(" ")).contains(wall[0] + "," + wall[1]));
        assertEquals(14, LevelScreen.grid[wall[0]][wall[1]][2]);
    }

    @Test
    public void aTapOnAPieceStillTurningLeavesLaterTapsWorking() throws Exception
    {
        open(3);
        Piece p = piece(0);
        synchronized (GameMain.instance) {
            GameDriver.quickTap(x(8), y(7), x(8), y(7));            // a tap starts a turn
            GameDriver.quickTap(x(8), y(7), x(8) + 40, y(7));       // picked again, put down mid-turn
            assertTrue(p.turning);
            assertEquals(-1, LevelScreen.selectedIndex);
            GameDriver.quickTap(x(p.cells[0][1]), y(p.cells[0][0]), x(p.cells[0][1]), y(p.cells[0][0]));
        }
        GameDriver.ticks(12);
        assertFalse(p.turning);
        String before = cells(p);
        GameDriver.tap(x(p.cells[0][1]), y(p.cells[0][0]));     // the next tap still turns it
        GameDriver.ticks(10);
        assertFalse(before.equals(cells(p)));
    }

    @Test
    public void aTurnOntoItsOwnSquaresLeavesEveryBlockMarked() throws Exception
    {
        open(46);
        GameDriver.drag(x(11), y(7), x(8), y(10));             // an open spot, then a turn there
        GameDriver.tap(x(8), y(10));
        GameDriver.ticks(10);
        Piece p = piece(0);
        assertEquals("10,6 9,6 8,6 8,7", cells(p));            // block 1 lands where block 3 was
        for (int[] c : p.cells) {
            assertEquals(6, LevelScreen.grid[c[0]][c[1]][2]);
            assertEquals(0, LevelScreen.grid[c[0]][c[1]][3]);
        }
    }

    @Test
    public void theClockRunningOutShowsTheResultScreen() throws Exception
    {
        LevelScreen level = open(2);
        java.lang.reflect.Field time = LevelScreen.class.getDeclaredField("timeLeft");
        time.setAccessible(true);
        synchronized (GameMain.instance) {
            time.setInt(level, 3);                             // the last frames of the 180 seconds
        }
        GameDriver.waitForScreen(ResultScreen.class, 3000);
    }

    @Test
    public void theStarsOfALevelOpenTheNextPage() throws Exception
    {
        // stars on levels 3 to 15: two short of page 2's threshold
        int left = LevelData.unlockThresholds[1] - 2;
        for (int i = 2; i < 15; i++) {
            GameMain.stageScores[i][1] = Math.min(left, LevelData.maxStars[i]);
            left -= GameMain.stageScores[i][1];
        }
        assertEquals(0, left);
        GameMain.saveData();
        assertFalse(GameMain.unlocked[1]);
        synchronized (GameMain.instance) {
            GameMain.instance.changeScreenAt((short) 10, false, 1);
        }
        GameDriver.tap(46, 66);
        GameDriver.tap(46, 66);                                // level 16 stays shut
        GameDriver.ticks(4);
        assertTrue(GameDriver.screen() instanceof LevelSelectScreen);

        final LevelScreen level = open(1);                     // two stars more
        GameDriver.drag(x(12), y(5), x(14), y(11));
        GameDriver.waitFor("gas at the car", new GameDriver.Condition() {
            public boolean holds() { return LevelScreen.getHero(level).state == 1; }
        }, 3000);
        GameDriver.tap(304, 224);
        GameDriver.waitFor("the result overlay", new GameDriver.Condition() {
            public boolean holds() { try { return LevelPlayTest.completed(level); } catch (Exception e) { return false; } }
        }, 10000);
        GameDriver.tap(85, 200);                               // overlay: menu
        GameDriver.waitForScreen(LevelSelectScreen.class, 3000);
        assertTrue(GameMain.unlocked[1]);
        GameDriver.drag(60, 120, 250, 120);                    // swipe to page 2
        GameDriver.ticks(20);
        GameDriver.tap(46, 66);
        GameDriver.tap(46, 66);
        GameDriver.waitForScreen(LevelScreen.class, 5000);
        assertEquals(16, ((LevelScreen) GameDriver.screen()).level);
    }
}
