/*
 * For each level from 1 to 60, reads the raw map file and opens the level screen with that number
 * under the game's lock. It then tallies the cell codes inside the board window, rows 4 to 12 and
 * columns 4 to 18. It checks one car, one pump, and as many exits as the level's maximum stars. It
 * also checks that every piece lies on a free map cell and is marked with its own index. Six
 * frames later the car must still have no gas.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.GameDriver;
import Core.GameMain;

/**
 * Every level as LevelScreen loads it: a car, a pump, as many exits as the level has stars, its
 * pieces on cells the map leaves free, and the car without gas until the pipe is laid.
 */
public class LevelMapsTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    @Test
    public void everyMapLoadsWithItsCarPumpExitsAndFreeCellsUnderItsPieces() throws Exception
    {
        Field piecesField = LevelScreen.class.getDeclaredField("pieces");
        piecesField.setAccessible(true);
        for (int n = 1; n <= 60; n++) {
            // 135 bytes are the 9 rows by 15 columns of the board; the read of -1 after them
            // proves the file holds nothing more.
            byte[] map = new byte[135];
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/map/map" + n + ".dat"));
            in.readFully(map);
            assertEquals("map " + n + " size", -1, in.read());
            in.close();
            synchronized (GameMain.instance) {
                GameMain.instance.changeScreenAt((short) 4, false, n);
            }
            LevelScreen level = (LevelScreen) GameDriver.screen();
            int[] count = new int[16];
            for (int r = 4; r < 13; r++) {
                for (int c = 4; c < 19; c++) {
                    int code = LevelScreen.grid[r][c][2];
                    // Codes of 16 and above are counted in slot 0 so that slots 2 to 4 hold only
                    // car, pump and exit cells.
                    count[code < 16 ? code : 0]++;
                }
            }
            assertEquals("level " + n + " car", 1, count[2]);
            assertEquals("level " + n + " pump", 1, count[3]);
            assertEquals("level " + n + " exits", LevelData.maxStars[n - 1], count[4]);
            Piece[] pieces = (Piece[]) piecesField.get(null);
            for (int i = 0; i < pieces.length; i++) {
                for (int[] cell : pieces[i].cells) {
                    assertTrue("level " + n + " piece " + i + " on the board", cell[0] >= 4 && cell[0] < 13 && cell[1] >= 4 && cell[1] < 19);
                    // The map index is (row - 4) * 15 + (column - 4); for example, cell (5, 9)
                    // reads byte 20, which must be 0.
                    assertEquals("level " + n + " map under piece " + i, 0, map[(cell[0] - 4) * 15 + cell[1] - 4]);
                    // Layer 3 of the grid holds the index of the piece on that cell.
                    assertEquals("level " + n + " piece " + i + " marked", i, LevelScreen.grid[cell[0]][cell[1]][3]);
                }
            }
            GameDriver.ticks(6);
            // With no pipe laid yet, the car's state must still be 0.
            assertEquals("level " + n + " is not joined yet", 0, LevelScreen.getHero(level).state);
        }
    }
}
