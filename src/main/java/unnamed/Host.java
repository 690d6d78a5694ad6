package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import Core.Base64Decoder;
import Core.GameMain;
import Core.Screen;
import Core.SmsSender;
import Core.TextInput;

/**
 * Screen 2, other games. It shows the server's games (a GameSession each: name, subtitle, SMS
 * number in label, SMS text in hint, icon URL in footer until the icon is asked for) or, in
 * messageMode, the server's message board. State is 2 while the server is asked, which keeps
 * HttpFetchThread going; icons are asked one after another. Up and down choose a game or scroll the
 * board (down also asks for more), left and right switch the two, fire asks for the chosen game by
 * SMS, the left soft key sends it to the number in recipientInput or, in messageMode, sends input
 * to the board; the right soft key goes back to the menu. In touch mode the keypad stands for up,
 * down, left, right and fire, and a tap on the chosen game asks for it.
 */
public final class Host extends Screen
{
    private static final int[] KEYPAD_KEYS = { 12, 13, 14, 15, 18 };

    private static final int ROW = 36;

    private static final int TOP = 22;

    TextPopup popup = new TextPopup(this);

    TextInput input = new TextInput("", 160, 0);

    TextInput recipientInput = new TextInput("", 12, 0);

    SmsHolder sms = new SmsHolder();

    Scroller scroller = new Scroller();

    Table table = new Table();

    ButtonSprite[] buttons;

    ButtonSprite[] keypad;

    boolean messageMode;

    String statusText = "";

    int offsetY;

    private HttpRequest http = new HttpRequest(this);

    /** The game whose icon is being asked for (loader) and its index. */
    private ResourceCache cache = new ResourceCache(null);

    private Vector items = new Vector();

    private Vector messages = new Vector();

    private int itemLimit;

    private int messageLimit;

    private boolean busy;

    private Image frameImage;

    private StartGameAction startAction = new StartGameAction(this);

    private int listWidth;

    private int listBottom;

    static final class SmsHolder
    {
        String number = "";
    }

    /** index: the chosen game, or the first board line shown; y: the first game shown. */
    static final class Scroller
    {
        int index;

        int y;

        /** The list scrolls only up and down, so x is not kept. */
        void setPosition(int x, int y)
        {
            this.y = y;
        }
    }

    /** The board's messages wrapped into lines. */
    static final class Table
    {
        Vector lines = new Vector();

        void reset()
        {
            lines.removeAllElements();
        }
    }

    public void init()
    {
        try {
            frameImage = Image.createImage("/popup/bang1.png");
            Image focus = Image.createImage("/icon/focus.png");
            Image send = Image.createImage("/icon/yes.png");
            Image back = Image.createImage("/icon/back.png");
            Image arrow = Image.createImage("/icon/next.png");
            Image fire = Image.createImage("/icon/run.png");
            buttons = new ButtonSprite[2];
            buttons[0] = new ButtonSprite(send, focus, send.getWidth() / 2 + 1, GameMain.screenHeight - send.getHeight() / 2 - 1, null);
            buttons[1] = new ButtonSprite(back, focus, GameMain.screenWidth - back.getWidth() / 2 - 1, GameMain.screenHeight - back.getHeight() / 2 - 1, new ToggleGameAction(this));
            // A cross at the top right: up, down, left, right, then fire in its middle.
            int w = arrow.getWidth(), h = arrow.getHeight();
            int cx = GameMain.screenWidth - w * 3 / 2 - 1, cy = TOP + h * 3 / 2;
            keypad = new ButtonSprite[5];
            keypad[0] = new ButtonSprite(arrow, focus, cx, cy - h, null);
            keypad[1] = new ButtonSprite(arrow, focus, cx, cy + h, new SpawnCheckAction(this));
            keypad[2] = new ButtonSprite(arrow, focus, cx - w, cy, null);
            keypad[3] = new ButtonSprite(arrow, focus, cx + w, cy, null);
            keypad[4] = new ButtonSprite(fire, focus, cx, cy, null);
            listWidth = GameMain.touchMode ? cx - w * 3 / 2 - 4 : GameMain.screenWidth;
            int fieldX = send.getWidth() + 4;
            int fieldY = GameMain.screenHeight - 27;
            input.setBounds(fieldX, fieldY, GameMain.screenWidth - 2 * fieldX, 24, 0);
            recipientInput.setBounds(fieldX, fieldY, GameMain.screenWidth - 2 * fieldX, 24, 0);
            input.updateLayout();
            recipientInput.updateLayout();
            listBottom = fieldY - 18;
        } catch (IOException e) {
            e.printStackTrace();
        }
        statusText = "... vui lòng đợi ...";
        offsetY = (GameMain.screenHeight >> 1) - 5;
        setBusy(this, true);
        setStatus(this, (short)0, 1);
    }

    public void release()
    {
        http.clearQueue();
        cache.clear();
    }

    public void update()
    {
        // Joined before the tick goes on, so the buttons' actions run while the loop holds the game.
        ButtonUpdateThread buttonTick = new ButtonUpdateThread(this);
        buttonTick.start();
        try {
            buttonTick.join();
        } catch (InterruptedException e) {
        }
        popup.tick();
        input.update();
        recipientInput.update();
    }

    public void paint(Graphics g)
    {
        // As in MenuScreen, an exception ends the frame with what was drawn.
        try {
            g.setColor(0);
            g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            drawString(this, g, messageMode ? "Tin nhắn" : "Game khác", 4, 3, 0, 0xb3c118);
            if (messageMode) {
                for (int i = scroller.index; i < table.lines.size() && TOP + (i - scroller.index + 1) * 18 <= listBottom; i++) {
                    drawString(this, g, (String) table.lines.elementAt(i), 6, TOP + (i - scroller.index) * 18, 0, 0xffffff);
                }
            } else {
                for (int i = scroller.y; i < items.size() && TOP + (i - scroller.y + 1) * ROW <= listBottom; i++) {
                    GameSession game = (GameSession) items.elementAt(i);
                    int rowY = TOP + (i - scroller.y) * ROW;
                    if (i == scroller.index) {
                        g.setColor(0x7a3240);
                        g.fillRect(0, rowY, listWidth, ROW - 2);
                    }
                    if (game.icon != null) {
                        g.drawImage(game.icon, 4, rowY + 1, Graphics.TOP | Graphics.LEFT);
                    }
                    drawString(this, g, game.name, 42, rowY + 2, 0, 0xffffff);
                    drawString(this, g, game.subtitle, 42, rowY + 18, 0, 0xb3c118);
                }
            }
            TextInput field = messageMode ? input : recipientInput;
            drawString(this, g, messageMode ? "Tin nhắn:" : "Gửi đến thuê bao:", field.x, field.y - 16, 0, 0xb3c118);
            g.setColor(0xffffff);
            g.fillRect(field.x, field.y, field.width, field.height);
            field.paint(g);
            for (int i = 0; i < 2; i++) {
                buttons[i].paint(g);
            }
            for (int i = 0; GameMain.touchMode && i < 5; i++) {
                keypad[i].paint(g);
            }
            if (busy) {
                drawString(this, g, statusText, GameMain.screenWidth >> 1, offsetY, 2, 0xffffff);
            }
            popup.paint(g);
        } catch (Exception e) {
        }
    }

    public void keyPressed(int key)
    {
        // An open popup takes the key that closes it.
        if (popup.timer != 0) {
            popup.dismiss();
            return;
        }
        int count = messageMode ? table.lines.size() : items.size();
        switch (key) {
            case 12:
                keypad[0].startHold();
                if (scroller.index > 0) {
                    scroller.index--;
                }
                break;
            case 13:
                keypad[1].startHold();
                if (scroller.index < count - 1) {
                    scroller.index++;
                }
                break;
            case 14:
            case 15:
                // Not while the server is asked: its answer goes to the list shown.
                keypad[key - 12].startHold();
                if (!http.busy) {
                    messageMode = !messageMode;
                    scroller.index = 0;
                    scroller.setPosition(0, 0);
                    buttons[0].onRelease = messageMode ? startAction : null;
                    refresh();
                    if (messageMode && messages.size() == 0) {
                        setStatus(this, (short)0, 1);
                    }
                }
                break;
            case 18:
                keypad[4].startHold();
                if (messageMode) {
                    buttons[0].startHold();
                } else if (scroller.index < items.size()) {
                    GameSession game = (GameSession) items.elementAt(scroller.index);
                    sms.number = game.label;
                    SmsSender.send(game.hint, game.label, new SmsSentToNoticeAction(this), new DownloadSmsFailedNoticeAction(this));
                }
                break;
            case 19:
                buttons[0].startHold();
                if (!messageMode && scroller.index < items.size()) {
                    GameSession game = (GameSession) items.elementAt(scroller.index);
                    SmsSender.send(game.name + ": " + game.hint + " -> " + game.label, recipientInput.getText().trim(), new SentNoticeAction(this), new SmsFailedNoticeAction(this));
                }
                break;
            case 20:
                buttons[1].startHold();
                break;
            default:
                (messageMode ? input : recipientInput).handleKey(key);
        }
        // Keeps the chosen game among the rows shown.
        int rows = (listBottom - TOP) / ROW;
        if (scroller.index < scroller.y) {
            scroller.setPosition(0, scroller.index);
        } else if (scroller.index >= scroller.y + rows) {
            scroller.setPosition(0, scroller.index - rows + 1);
        }
    }

    public void pointerPressed(int zone, int x, int y)
    {
        for (int i = 0; i < 2; i++) {
            buttons[i].tryPress(x, y);
        }
        for (int i = 0; i < 5; i++) {
            keypad[i].tryPress(x, y);
        }
        // As in ShopPopup, a tap chooses a game and a tap on the chosen game asks for it.
        int row = (y - TOP) / ROW;
        if (popup.timer == 0 && !messageMode && x < listWidth && y >= TOP && row < (listBottom - TOP) / ROW && scroller.y + row < items.size()) {
            if (scroller.y + row == scroller.index) {
                keyPressed(18);
            }
            scroller.index = scroller.y + row;
        }
    }

    public void pointerReleased(int zone, int x, int y)
    {
        if (popup.timer != 0) {
            popup.dismiss();
            return;
        }
        if (buttons[0].tryHold(x, y)) {
            keyPressed(19);
        } else if (buttons[1].tryHold(x, y)) {
            keyPressed(20);
        }
        for (int i = 0; GameMain.touchMode && i < 5; i++) {
            if (keypad[i].tryHold(x, y)) {
                keyPressed(KEYPAD_KEYS[i]);
            }
        }
        (messageMode ? input : recipientInput).handlePointer(x, y);
    }

    /** Wraps the board's messages into the table. */
    void refresh()
    {
        table.reset();
        for (int i = 0; i < messages.size(); i++) {
            String[] lines = GameMain.instance.smallFont.wrap((String) messages.elementAt(i), listWidth - 12);
            for (int j = 0; lines != null && j < lines.length; j++) {
                table.lines.addElement(lines[j]);
            }
        }
    }

    /**
     * A list answer: its total, then one entry a line (a game: name|subtitle|SMS number|SMS
     * text|icon URL). Then the icons not yet asked for.
     */
    void handleResponse(short code, String text)
    {
        String[] lines = NumberFont.split(text, "\n");
        if (messageMode) {
            messageLimit = Integer.parseInt(lines[0].trim());
        } else {
            itemLimit = Integer.parseInt(lines[0].trim());
        }
        for (int i = 1; i < lines.length; i++) {
            if (messageMode) {
                messages.addElement(lines[i]);
                continue;
            }
            String[] fields = NumberFont.split(lines[i], "|");
            GameSession game = new GameSession(this);
            game.name = fields[0];
            game.subtitle = fields[1];
            game.label = fields[2];
            game.hint = fields[3];
            game.footer = fields[4];
            items.addElement(game);
        }
        busy = false;
        refresh();
        handleResponse((short)-1, (byte[]) null);
    }

    /**
     * An icon for the cache's loader (null data only asks), then asks for the next icon; state
     * becomes 0 when none is left.
     */
    void handleResponse(short code, byte[] data)
    {
        if (data != null && cache.loadedIndex == code) {
            cache.loader.icon = Image.createImage(data, 0, data.length);
        }
        for (int i = 0; i < items.size(); i++) {
            GameSession game = (GameSession) items.elementAt(i);
            if (game.footer != null) {
                cache.loader = game;
                cache.loadedIndex = i;
                http.requestUrl((short)i, game.footer);
                game.footer = null;
                return;
            }
        }
        state = 0;
    }

    /** The server's answer failed (the popup shows why): the wait ends. */
    void sendCode(short code, String text)
    {
        busy = false;
        state = 0;
    }

    static void setVisible(Host host, boolean visible)
    {
        if (!visible) {
            GameMain.instance.changeScreen((short)1, false);
        }
    }

    static Vector getItems(Host host)
    {
        return host.items;
    }

    static int getItemLimit(Host host)
    {
        return host.itemLimit;
    }

    static Vector getMessages(Host host)
    {
        return host.messages;
    }

    static int getMessageLimit(Host host)
    {
        return host.messageLimit;
    }

    /**
     * Asks the server for the list shown, from the entries it has (code comes back with the
     * answer, value is the request's id). While busy in messageMode, input goes to the board first.
     * Nothing is asked while an answer is awaited.
     */
    static void setStatus(Host host, short code, int value)
    {
        if (host.http.busy) {
            return;
        }
        String suffix = "/?ctrl=" + (host.messageMode ? "msg" : "games") + "&from=" + (host.messageMode ? host.messages : host.items).size();
        if (host.messageMode && host.busy) {
            try {
                suffix += "&text=" + new String(new Base64Decoder().encode(host.input.getText().trim().getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            host.input.setText("");
        }
        host.state = 2;
        host.http.requestWithSuffix(value, code, suffix);
    }

    static void setBusy(Host host, boolean busy)
    {
        host.busy = busy;
    }

    static Image getFrameImage(Host host)
    {
        return host.frameImage;
    }

    /** Fills the box when fill is set and puts the frame image in its corners; the sizes a..j are not used. */
    static void drawFrame(Host host, Graphics g, int x, int y, int w, int h, Image frame, int a, int b, int c, int d, int e, int f, int i, int j, boolean fill)
    {
        if (fill) {
            g.setColor(0xf0e8c8);
            g.fillRect(x, y, w, h);
        }
        int fw = frame.getWidth(), fh = frame.getHeight();
        g.drawImage(frame, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(frame, 0, 0, fw, fh, Sprite.TRANS_MIRROR, x + w - fw, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(frame, 0, 0, fw, fh, Sprite.TRANS_MIRROR_ROT180, x, y + h - fh, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(frame, 0, 0, fw, fh, Sprite.TRANS_ROT180, x + w - fw, y + h - fh, Graphics.TOP | Graphics.LEFT);
    }

    static void drawString(Host host, Graphics g, String text, int x, int y, int align, int color)
    {
        GameMain.instance.smallFont.drawString(g, text, x, y, align, color);
    }
}
