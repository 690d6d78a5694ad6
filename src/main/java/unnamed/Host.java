package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.Screen;
import Core.TextInput;

/**
 * Screen 2, the other-games screen. Provisional: the build's members only.
 */
public final class Host extends Screen
{
    TextPopup popup = new TextPopup(this);

    TextInput input = new TextInput("", 160, 0);

    TextInput recipientInput = new TextInput("", 12, 0);

    SmsHolder sms = new SmsHolder();

    Scroller scroller = new Scroller();

    Table table = new Table();

    ButtonSprite[] buttons = new ButtonSprite[0];

    ButtonSprite[] keypad = new ButtonSprite[0];

    boolean messageMode;

    String statusText = "";

    int offsetY;

    private Vector items = new Vector();

    private Vector messages = new Vector();

    static final class SmsHolder
    {
        String number = "";
    }

    static final class Scroller
    {
        int index;

        void setPosition(int x, int y) {}
    }

    static final class Table
    {
        void reset() {}
    }

    public void keyPressed(int key)
    {
        if (key == 20) {
            setVisible(this, false);
        }
    }

    public void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    }

    void refresh() {}

    void handleResponse(short code, String text) {}

    void handleResponse(short code, byte[] data) {}

    void sendCode(short code, String text) {}

    static void setVisible(Host host, boolean visible)
    {
        if (!visible) {
            GameMain.instance.changeScreen((short)1, false);
        }
    }

    static Vector getItems(Host host) { return host.items; }

    static int getItemLimit(Host host) { return 0; }

    static Vector getMessages(Host host) { return host.messages; }

    static int getMessageLimit(Host host) { return 0; }

    static void setStatus(Host host, short code, int value) {}

    static void setBusy(Host host, boolean busy) {}

    static Image getFrameImage(Host host) { return null; }

    static void drawFrame(Host host, Graphics g, int x, int y, int w, int h, Image frame, int a, int b, int c, int d, int e, int f, int i, int j, boolean fill) {}

    static void drawString(Host host, Graphics g, String text, int x, int y, int align, int color)
    {
        GameMain.instance.smallFont.drawString(g, text, x, y, align, color);
    }
}
