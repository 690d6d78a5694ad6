/*
 * Starts the MIDlet, checks that GameMain took the 320x240 device size, and waits up to 15 seconds
 * for the splash to give way to the main menu.
 */
package Core;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MenuScreen;
import unnamed.SplashScreen;

public class StartTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameDriver.start();
    }

    @Test
    public void splashThenMainMenu() throws Exception
    {
        assertEquals(320, GameMain.screenWidth);
        assertEquals(240, GameMain.screenHeight);
        GameDriver.waitForScreen(MenuScreen.class, 15000);
    }
}
