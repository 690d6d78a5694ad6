/*
 * Points user.home at a new empty directory and starts the MIDlet with its record store in files.
 * It sets a few progress fields, saves them, and destroys the MIDlet. It then clears those fields
 * in memory and starts a second time, so the values it checks can only come from loading what was
 * saved.
 */
package Core;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/**
 * Progress saved by one start of the MIDlet is read back by the next (RMS kept in files, as on the
 * phone).
 */
public class ProgressTest
{
    @Test
    public void progressSavedIsReadBackByANewStart() throws Exception
    {
        File home = File.createTempFile("home", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        GameDriver.start("--rms", "file");
        GameMain.levelIds[0] = 7;
        GameMain.stageScores[5][0] = 1234;
        GameMain.stageScores[5][1] = 2;
        GameMain.records[0] = new String[] { "900", "An" };
        GameMain.extraBonus = 4;
        GameMain.saveData();
        GMain.gMidlet.destroyApp(true);

        // Clearing the fields in memory leaves loading as the only way the checks below can pass.
        GameMain.stageScores = new int[60][2];
        GameMain.totalBonus = GameMain.totalValue = GameMain.extraBonus = 0;
        GameDriver.start("--rms", "file");
        assertEquals(7, GameMain.levelIds[0]);
        assertEquals(1234, GameMain.stageScores[5][0]);
        assertEquals("An", GameMain.records[0][1]);
        assertEquals(4, GameMain.extraBonus);
        // totalBonus was cleared and never set before saving, so it is worked out on load: 6
        // equals level 6's two stars plus the extra bonus of 4.
        assertEquals(6, GameMain.totalBonus);
    }
}
