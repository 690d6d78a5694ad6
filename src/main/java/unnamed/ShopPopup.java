/*
 * Shop popup listing three rows, each with a value from prices and one from SplashScreen.slots,
 * which the player picks by keys or taps, confirms and pays for through an SMS send. state drives
 * everything: 0 is row picking, 1 shows a confirmation overlay with the yes button, and 2 shows a
 * timed message from showMessage() before falling back to 0. init() must run before paint(), which
 * dereferences the frame, prices and images it loads. The package-level static helpers let other
 * classes, such as OpenShopAction, start the send and read or change the selection and state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopPopup extends Core.Screen
{

    public ShopPopup()
    {
        state = 0;
        selected = 0;
        timer = 0;
    }

    /**
     * Resets to row picking. The yes button opens the send, the cancel button uses
     * CountdownHandler, and the close button is used only in touch mode.
     */
    public final void init()
    {
        state = 0;
        try
        {
            OpenShopAction yesAction = new OpenShopAction(this);
            CountdownHandler cancelAction = new CountdownHandler(this);
            PurchaseCheckAction closeAction = new PurchaseCheckAction(this);
            // buttons[0] is the yes button near the bottom-right corner and buttons[1] the cancel
            // button near the bottom-left, both about 10 px in from the screen edges.
            buttons = new ButtonSprite[2];
            Image yesIcon = Image.createImage("/icon/yes.png");
            Image focusIcon = Image.createImage("/icon/focus.png");
            Image cancelIcon = Image.createImage("/icon/bt_cancel.png");
            buttons[0] = new ButtonSprite(yesIcon, focusIcon, Core.GameMain.screenWidth - 10 - cancelIcon.getWidth() / 2, Core.GameMain.screenHeight - 10 - yesIcon.getHeight() / 2, yesAction);
            buttons[1] = new ButtonSprite(cancelIcon, focusIcon, 10 + yesIcon.getWidth() / 2, Core.GameMain.screenHeight - 10 - cancelIcon.getHeight() / 2, cancelAction);
            // Both image arrays load only while null, so later init() calls reuse them until
            // release() clears them.
            if(bangImages == null)
            {
                bangImages = new Image[3];
                bangImages[0] = Image.createImage("/popup/bang1.png");
                bangImages[1] = Image.createImage("/popup/bang2.png");
                bangImages[2] = Image.createImage("/popup/bang3.png");
            }
            if(shopImages == null)
            {
                shopImages = new Image[2];
                shopImages[0] = Image.createImage("/focus_shop2.png");
                shopImages[1] = Image.createImage("/star_shop.png");
            }
            // A 225 x 180 panel centred on the screen; pointerPressed and paint lay the rows out
            // from its size.
            frame = new MessagePanel(bangImages, "", 225, 180, Core.GameMain.screenWidth / 2 - 112, Core.GameMain.screenHeight / 2 - 90);
            // Close button placed at the panel's top-right corner, shifted 5 px outward on each
            // axis.
            closeButton = new ButtonSprite(cancelIcon, focusIcon, (frame.x + frame.width) - cancelIcon.getWidth() / 2 + 5, frame.y + cancelIcon.getHeight() / 2 - 5, closeAction);
            // Indexed by selected and drawn beside the star image in each row.
            prices = new int[] {5, 12, 21};
            fillImage = Image.createImage("/fill.png");
            titleImage = Image.createImage("/title_cuahang.png");
        }
        catch(IOException ioexception)
        {
            // An image load failure leaves later fields null; paint then dereferences frame and
            // prices.
            return;
        }
    }

    /**
     * Key 12 moves the selection up a row and key 13 down, clamped to rows 0 to 2; at either end
     * the key does nothing.
     */
    public final void keyPressed(int key)
    {
        if(key == 12)
        {
            if(selected > 0)
            {
                selected--;
                return;
            }
        } else
        if(key == 13)
        {
            if(selected < 2)
            {
                selected++;
                return;
            }
        } else
        {
            switch(key)
            {
            default:
                break;

            // Opens the confirmation from any state, including 2.
            case 18:
                state = 1;
                break;

            // Starts the cancel button's hold in states 0 and 1, and the yes button's only in
            // state 1; both need init() to have built the buttons.
            case 19:
                if((state == 1 || state == 0) && buttons != null)
                    buttons[1].startHold();
                break;

            case 20:
                if(state == 1)
                    if(buttons != null)
                        buttons[0].startHold();
                break;
            }
        }
    }

    public final void pointerPressed(int zone, int x, int y)
    {
        super.pointerPressed(zone, x, y);
        // frame stays null until init() reaches its creation, and the row test below needs its
        // size.
        if(frame == null)
            return;
        if(buttons != null)
        {
            // Yes takes presses only in state 1, cancel in states 0 and 1, and close only in state
            // 0 in touch mode.
            if(state == 1)
                buttons[0].tryPress(x, y);
            if(state == 0 || state == 1)
            {
                buttons[1].tryPress(x, y);
                if(state == 0)
                    if(Core.GameMain.touchMode && closeButton != null)
                    {
                        closeButton.tryPress(x, y);
                    }

            }
        }
        if(state != 0)
        {
            return;
        } else
        {
            // Row = (y - top) / 40 with top = screenHeight/2 - frame.height/2 + 20. Example:
            // screen height 320 and frame 180 give top 90, so y = 175 gives row 2. A tap above top
            // picks no row.
            if(x >= Core.GameMain.screenWidth / 2 - frame.width / 2 + 20 && x <= Core.GameMain.screenWidth / 2 + frame.width / 2 - 20 && y - (Core.GameMain.screenHeight / 2 - frame.height / 2 + 20) >= 0 && (y - (Core.GameMain.screenHeight / 2 - frame.height / 2 + 20)) / 40 <= 2)
            {
                int row = (y - (Core.GameMain.screenHeight / 2 - frame.height / 2 + 20)) / 40;
                // A tap on a new row only selects it; a second tap on the already selected row
                // moves to confirmation.
                if(row != selected)
                {
                    selected = row;
                    return;
                }
                state = 1;
                return;
            } else
            {
                return;
            }
        }
    }

    public final void pointerReleased(int zone, int x, int y)
    {
        super.pointerReleased(zone, x, y);
        // Releases reach the same buttons under the same state and touch-mode tests as
        // pointerPressed.
        if(buttons != null)
        {
            if(state == 1)
                buttons[0].tryHold(x, y);
            if(state == 0 || state == 1)
            {
                buttons[1].tryHold(x, y);
                if(state == 0)
                    if(Core.GameMain.touchMode && closeButton != null)
                        closeButton.tryHold(x, y);
            }
        }
    }

    /**
     * Button 0 always ticks below state 2. Button 1 ticks in state 1, or in state 0 outside touch
     * mode.
     */
    public final void update()
    {
        if(state < 2)
        {
            if(buttons != null)
            {
                for(int i = 0; i < 2; i++)
                    if(i == 0)
                        buttons[i].tick();
                    else
                    if(state == 1)
                        buttons[i].tick();
                    else
                    if(state == 0 && !Core.GameMain.touchMode)
                        buttons[i].tick();

            }
            // The close button ticks in states 0 and 1 whatever the touch mode.
            if(closeButton != null)
                closeButton.tick();
        } else
        if(state == 2)
        {
            timer--;
            if(timer < 0)
                state = 0;
        }
    }

    public final void paint(Graphics g)
    {
        frame.paint(g);
        // Rows sit 40 px apart starting 50 px below the panel top, matching the 40 px row height
        // pointerPressed uses.
        for(int i = 0; i < 3; i++)
        {
            NumberFont.drawWhiteNumber(g, prices[i], Core.GameMain.screenWidth / 2 - frame.width / 2 + 60, Core.GameMain.screenHeight / 2 - frame.height / 2 + 50 + i * 40, 10, false);
            g.drawImage(shopImages[1], Core.GameMain.screenWidth / 2 - frame.width / 2 + 70, Core.GameMain.screenHeight / 2 - frame.height / 2 + 50 + i * 40, 3);
            NumberFont.drawWhiteNumber(g, SplashScreen.slots[i][0], Core.GameMain.screenWidth / 2 + frame.width / 2 - 110, Core.GameMain.screenHeight / 2 - frame.height / 2 + 50 + i * 40, 6, false);
        }

        int height = 40;
        // Highlight centred on the selected row's line.
        g.drawImage(shopImages[0], Core.GameMain.screenWidth / 2, Core.GameMain.screenHeight / 2 - frame.height / 2 + 50 + (height * selected), 3);
        g.drawImage(titleImage, Core.GameMain.screenWidth / 2, Core.GameMain.screenHeight / 2 - frame.height / 2, 3);
        if(state == 1 || state == 2)
        {
            int i = 0;
            // Tiles fillImage in screenWidth / fillWidth columns and three rows from screenHeight
            // / 2 - 60; integer division leaves any remainder strip at the right edge uncovered.
            for(i = 0; i < Core.GameMain.screenWidth / fillImage.getWidth(); i++)
            {
                for(int j = 0; j < 3; j++)
                    g.drawImage(fillImage, fillImage.getWidth() * i, Core.GameMain.screenHeight / 2 - 60 + fillImage.getHeight() * j, 20);

            }

            // State 1 shows the confirmation line built from the selected slot's first value and
            // its price. In state 2 the message blinks, hidden whenever timer is a multiple of 8,
            // so counting down from 20 it hides at 16, 8 and 0.
            if(state == 1)
                Core.GameMain.instance.smallFont.drawString(g, "Bạn có muốn trả " + SplashScreen.slots[selected][0] + " để mua " + prices[selected] + " sao không?", Core.GameMain.screenWidth / 2, Core.GameMain.screenHeight / 2, 2, 0xb3c118);
            else
            if(state == 2 && timer % 8 != 0)
                Core.GameMain.instance.smallFont.drawString(g, message, Core.GameMain.screenWidth / 2, Core.GameMain.screenHeight / 2, 2, 0xb3c118);
        }
        if(buttons != null)
        {
            if(state == 1)
                buttons[0].paint(g);
            // Cancel is drawn in state 1, or in state 0 outside touch mode, since && binds tighter
            // than ||.
            if(state < 2)
                if(state == 1 || state == 0 && !Core.GameMain.touchMode)
                    buttons[1].paint(g);
            // In touch mode the close button is drawn in every state.
            if(Core.GameMain.touchMode && closeButton != null)
            {
                closeButton.paint(g);
            }
        }
    }

    /**
     * frame, titleImage and prices keep their values; init() replaces them.
     */
    public final void release()
    {
        // Nulling the cached image arrays makes the next init() reload them.
        shopImages = null;
        fillImage = null;
        buttons = null;
        bangImages = null;
        closeButton = null;
    }

    private ButtonSprite closeButton;

    private Image titleImage;
    private Image fillImage;
    private Image shopImages[];
    private int prices[];
    private ButtonSprite buttons[];
    /**
     * Selected row, 0 to 2; indexes prices and SplashScreen.slots.
     */
    private int selected;

    /**
     * 0 picks a row, 1 confirms, 2 shows message until timer runs out.
     */
    private int state;

    private Image bangImages[];
    private MessagePanel frame;
    private String message;
    private int timer;

    static void openDialog(ShopPopup shoppopup)
    {
        // Calls Core.SmsSender.send with a text made of ResultScreen.prefix, " KH " and
        // ResultScreen.gameCode, the selected slot's second value as a string, and success and
        // failure callbacks bound to this popup.
        Core.SmsSender.send(ResultScreen.prefix + " KH " + ResultScreen.gameCode, "" + SplashScreen.slots[shoppopup.selected][1], new PurchaseSuccessAction(shoppopup), new PurchaseFailedAction(shoppopup));
    }

    static int getState(ShopPopup shoppopup)
    {
        return shoppopup.state;
    }

    static int resetState(ShopPopup shoppopup, int i)
    {
        // Returns to row picking; the result is always 0.
        shoppopup.state = 0;
        return 0;
    }

    static void refreshPopup(ShopPopup shoppopup)
    {
        // Both refresh helpers only call the inherited onHide().
        shoppopup.onHide();
    }

    static void refreshFrame(ShopPopup shoppopup)
    {
        shoppopup.onHide();
    }

    static int[] getPrices(ShopPopup shoppopup)
    {
        // Returns the popup's own array, so changes made through it show up in paint().
        return shoppopup.prices;
    }

    static int getSelected(ShopPopup shoppopup)
    {
        return shoppopup.selected;
    }

    static void showMessage(ShopPopup shoppopup, String s)
    {
        shoppopup.message = s;
        // Puts the popup into state 2 for 21 ticks; see update().
        shoppopup.timer = 20;
        shoppopup.state = 2;
    }
}
