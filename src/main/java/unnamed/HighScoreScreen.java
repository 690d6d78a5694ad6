/*
 * Shows the high-score table. init or initWith loads the images and builds one back button in the
 * bottom-right corner; update, the two pointer handlers and key 20 all forward to that button.
 * paint draws a background scene, the title image and seven ranked rows read from
 * GameMain.records. The two init methods differ only in the action the button carries. release
 * nulls every image so that loadImages rebuilds them on the next init, and paint reads backgrounds
 * and menu without null checks, so an init must run before the first paint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.Screen;

public final class HighScoreScreen extends Screen {
    public void init() {
        // offsetY centres a 240-pixel-tall layout vertically: 40 on a 320-high screen, 0 on a
        // 240-high one, and negative on a shorter screen, which moves the rows up.
        this.offsetY = (GameMain.screenHeight - 240) / 2;
        loadImages();
        ChoiceCancelAction action = new ChoiceCancelAction(this);
        // The button is centred half its size plus 10 pixels in from the right and bottom edges,
        // so its outer edges sit 10 pixels from the corner; a 40×40 icon on a 240×320 screen is
        // centred at (210, 290).
        this.menu = new ButtonSprite(this.backIcon, this.focusIcon,
                GameMain.screenWidth - this.backIcon.getWidth() / 2 - 10,
                GameMain.screenHeight - this.backIcon.getHeight() / 2 - 10, action);
    }

    /**
     * Same layout as init, but the back button uses ChoiceAction.
     */
    public void initWith(int nextScreen) {
        this.offsetY = (GameMain.screenHeight - 240) / 2;
        loadImages();

        ChoiceAction action = new ChoiceAction(this);
        this.menu = new ButtonSprite(this.backIcon, this.focusIcon,
                GameMain.screenWidth - this.backIcon.getWidth() / 2 - 10,
                GameMain.screenHeight - this.backIcon.getHeight() / 2 - 10, action);

    }

    public void update() {
        if (menu != null)
        {
            this.menu.tick();
        }
    }


    public void pointerPressed(int type, int x, int y) {
        if (menu != null)
        {
            // Presses go to tryPress and releases go to tryHold on the same button, and the null
            // check makes taps that arrive before an init do nothing.
            this.menu.tryPress(x, y);
        }
    }

    public void pointerReleased(int type, int x, int y) {
        if (menu != null)
        {
            this.menu.tryHold(x, y);
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x494E71);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        // The scaled background replaces the cached one, so it is scaled only once. release drops
        // it, so the next init reloads the original.
        if(backgrounds[0].getWidth() != GameMain.screenWidth || backgrounds[0].getHeight() != GameMain.screenHeight)
        {
            backgrounds[0] = ImageScaler.scaleImage(backgrounds[0], GameMain.screenWidth, GameMain.screenHeight);
        }
        // Once scaled, the image is exactly screen-sized, so this right-anchored draw at x =
        // screenWidth and the centred draw on the next line cover the same area.
        g.drawImage(backgrounds[0], GameMain.screenWidth + (backgrounds[0].getWidth() - GameMain.screenWidth)/2, GameMain.screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
        g.drawImage(backgrounds[0], GameMain.screenWidth/2, GameMain.screenHeight, Graphics.BOTTOM|Graphics.HCENTER);
        
        // The three props are positioned from the screen centre and bottom so they stay grouped in
        // the middle on wider screens. The tube is centred 15 px left of centre and 70 px above
        // the bottom. The car is right-aligned 160 px right of centre and the can is left-aligned
        // 150 px left of centre, both 50 px above the bottom.
        g.drawImage(backgrounds[3], GameMain.screenWidth / 2 - 15, GameMain.screenHeight - 70, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(backgrounds[1], GameMain.screenWidth / 2 + 160, GameMain.screenHeight - 50, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(backgrounds[2], GameMain.screenWidth / 2 - 150, GameMain.screenHeight - 50, Graphics.BOTTOM | Graphics.LEFT);
        
        g.drawImage(this.title, GameMain.screenWidth / 2, 25, Graphics.VCENTER|Graphics.HCENTER);

        // The menu must already be built by init or initWith.
        menu.paint(g);

        // Rows are 26 px apart: the row image is centred at offsetY + 60 + 26i, and the text sits
        // 8 px higher, so for i = 2 these are offsetY + 112 and offsetY + 104. The rank "i+1." is
        // drawn at centre − 95, column 1 of the record at centre − 85 and column 0 at centre +
        // 100.
        for (int i = 0; i < 7; ++i)
        {
            g.drawImage(this.icons[0], GameMain.screenWidth / 2, this.offsetY + 60 + i * 26, Graphics.VCENTER|Graphics.HCENTER);
            GameMain.instance.smallFont.drawString(g, new StringBuffer().append(i+1).append(".").toString(), GameMain.screenWidth / 2 - 95, this.offsetY + 52 + i * 26, 2, 0);
            GameMain.instance.smallFont.drawString(g, GameMain.records[i][1], GameMain.screenWidth / 2 - 85, this.offsetY + 52 + i * 26, 0, 0);
            GameMain.instance.smallFont.drawString(g, GameMain.records[i][0], GameMain.screenWidth / 2 + 100, this.offsetY + 52 + i * 26, 3, 0);
        }

    }

    public void keyPressed(int key) {
        // Key code 20 is the only key handled, and it starts the back button's hold through
        // startHold.
        if (key == 20) {
            if (menu != null){
                menu.startHold();
            }
        }
    }

    private void loadImages() {
        try {
            // backgrounds and icons load only when null, so repeated inits keep what is already
            // loaded, including a background that paint has already scaled; the title and button
            // icons reload on every call.
            if (backgrounds == null) {
                backgrounds = new Image[4];
                backgrounds[0] = Image.createImage ("/bg_main_menu.png");
                backgrounds[1] = Image.createImage ("/car.png");
                backgrounds[2] = Image.createImage ("/gasoline.png");
                backgrounds[3] = Image.createImage ("/tube.png");
            }
            
            if (icons == null) {
                this.icons = new Image[1];
                this.icons[0] = Image.createImage("/bgTextHc1.png");
            }
            this.title = Image.createImage("/title_highscore.png");
            
            this.backIcon = Image.createImage("/icon/back.png");
            this.focusIcon = Image.createImage("/icon/focus.png");


        } catch (IOException e) {
            // An IOException stops the remaining loads and is only printed, so later fields stay
            // null or keep their earlier images.
            e.printStackTrace();
        }
    }

    public void release()
    {
        this.backgrounds = null;
        this.icons = null;
        this.title = null;
        this.backIcon = null;
        this.focusIcon = null;
    }

    static void refresh(HighScoreScreen highScoreScreen) {
        // These static helpers let the button actions reach the screen: refresh hides it through
        // onHide.
        highScoreScreen.onHide();
    }

    static void goToScreen(HighScoreScreen highScoreScreen, short nextScreen) {
        // Screen id 1 builds a MenuScreen in TextPopup.createScreen; the nextScreen argument is
        // not read here.
        GameMain.instance.changeScreen((short)1, false);
    }

    /**
     * Index 0 is the background, which paint replaces with its scaled copy, and indices 1 to 3 are
     * the car, can and tube drawn over it.
     */
    private Image[] backgrounds;
    private Image[] icons;
    private Image title;
    private Image backIcon;
    private Image focusIcon;
    private int offsetY;
    private ButtonSprite menu;

}
