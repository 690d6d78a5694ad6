/*
 * Starts the game with Server-Host pointing at a port nobody listens on, then checks that the menu
 * stays short and that the prefix, user id and third slot match the fields of the bundled
 * /code.dat.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.GameDriver;

/** The splash with no server at Server-Host: the menu stays short and /code.dat's values stand. */
public class SplashNoServerTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        // Binding port 0 gets a free port from the system; closing the socket leaves that port
        // unused, so the game's request there fails.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        GameDriver.start("--propertiesjad", SplashServerTest.jad(port));
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }

    @Test
    public void bundledValuesStand() throws Exception
    {
        InputStream in = getClass().getResourceAsStream("/code.dat");
        StringBuffer code = new StringBuffer();
        for (int c; (c = in.read()) != -1; ) {
            code.append((char) c);
        }
        // Fields are split on ':'; field 0 is compared with prefix#userId and field 5 with the
        // third slot's two values joined by '#'.
        String[] info = code.toString().trim().split(":");
        assertFalse(MenuScreen.extendedMenu);
        assertEquals(info[0], ResultScreen.prefix + "#" + ResultScreen.userId);
        assertEquals(info[5], SplashScreen.slots[2][0] + "#" + SplashScreen.slots[2][1]);
    }
}
