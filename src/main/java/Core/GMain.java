package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SplashScreen;

/**
 * The MIDlet. It builds the canvas on the first start and shows it; destroyApp ends the game.
 * The app property Server-Host (host:port) points the game at its server.
 */
public final class GMain extends MIDlet
{
    public static GMain gMidlet;

    private GameCanvas canvas;

    public GMain()
    {
        gMidlet = this;
    }

    protected void startApp()
    {
        if (this.canvas == null) {
            String host = getAppProperty("Server-Host");
            if (host != null && host.length() > 0) {
                SplashScreen.host = host;
            }
            String version = getAppProperty("MIDlet-Version");
            this.canvas = new GameCanvas(version != null ? version : "1.0");
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        if (this.canvas != null) {
            this.canvas.stop();
        }
        notifyDestroyed();
    }
}
