/*
 * Starts a local HTTP server on a free port from the data file, writes a temporary .jad pointing
 * the game at it, and once the menu shows checks that the extended menu is on and that fields 0
 * and 5 of the server's gameinfo line are what the game holds.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Core.GameDriver;
import server.GameServer;

/** The splash against the server stand-in: the extended menu turns on and the server's values apply. */
public class SplashServerTest
{
    /**
     * Shared so that the AfterClass method can stop what the BeforeClass method started.
     */
    private static GameServer server;

    /** A .jad whose Server-Host points the game at 127.0.0.1:port. */
    static String jad(int port) throws IOException
    {
        // The .jad lives only for this JVM run; SplashNoServerTest also uses this method with a
        // port where nothing listens.
        File f = File.createTempFile("game", ".jad");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(("MIDlet-Name: GasolineTheft\nMIDlet-Version: 1.0\nMIDlet-Vendor: test\n"
            + "MIDlet-1: GasolineTheft, , Core.GMain\nServer-Host: 127.0.0.1:" + port + "\n").getBytes("UTF-8"));
        out.close();
        return f.getPath();
    }

    @BeforeClass
    public static void startGame() throws Exception
    {
        // false makes the server answer gameinfo with the data file's line rather than "R:".
        server = new GameServer("stubs/server/data.txt", false);
        // start(0) lets the system pick the port and returns it, and that port goes into the .jad
        // before the game starts.
        GameDriver.start("--propertiesjad", jad(server.start(0)));
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @Test
    public void serverTurnsTheExtendedMenuOnAndItsValuesApply()
    {
        // The expected values come from the server's own gameinfo line, not from /code.dat.
        String[] info = server.gameinfo().split(":");
        assertTrue(MenuScreen.extendedMenu);
        assertEquals(info[0], ResultScreen.prefix + "#" + ResultScreen.userId);
        assertEquals(info[5], SplashScreen.slots[2][0] + "#" + SplashScreen.slots[2][1]);
    }
}
