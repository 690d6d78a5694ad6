package Core;

import javax.microedition.lcdui.Display;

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
        GameDriver.waitFor("the emulator to take the display back", new GameDriver.Condition() {
            public boolean holds()
            {
                return !(Display.getDisplay(GMain.gMidlet).getCurrent() instanceof GameCanvas);
            }
        }, 5000);
    }
}
