/*
 * Starts the MIDlet, presses the left soft key on the main menu, and waits up to five seconds for
 * MicroEmulator to hold no context for the MIDlet any more, which is how the test sees that it
 * ended.
 */
package Core;

import org.microemu.MIDletBridge;

import org.junit.Test;

import unnamed.MenuScreen;

public class QuitTest
{
    @Test
    public void quitButtonEndsTheMidlet() throws Exception
    {
        GameDriver.start();
        GameDriver.waitForScreen(MenuScreen.class, 15000);
        GameDriver.key(GameDriver.SOFT_LEFT);
        GameDriver.waitFor("the MIDlet to end", new GameDriver.Condition() {
            public boolean holds()
            {
                return MIDletBridge.getMIDletContext(GMain.gMidlet) == null;
            }
        }, 5000);
    }
}
