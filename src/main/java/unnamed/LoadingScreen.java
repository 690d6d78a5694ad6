/*
 * Shows an animated loading screen and then moves on to another screen. init loads seven spinner
 * frames, a background and three props, then measures and centres the status text. start records
 * the target screen and its parameter and arms the finished flag. Each update steps the spinner
 * whenever counter.next() returns 0 and, once armed, counts progress up until it passes
 * totalSteps, then calls changeScreenAt. paint shows frame 0 under the current frame together with
 * a percentage of progress over totalSteps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.Screen;

public final class LoadingScreen extends Screen
{

    @Override
    public final void init() {

        // release drops the frame array and the text too; they come back here.
        if (frames == null) frames = new Image[7];
        if (loadingText == null) loadingText = "Đang tải game...";

        // Every exception here is swallowed. A failed load leaves nulls, and paint then skips the
        // background or, if icons is null, the whole icon, frame and percentage block.
        try {
            frames[0] = Image.createImage ("/load1.png");
            frames[1] = Image.createImage ("/load2.png");
            frames[2] = Image.createImage ("/load3.png");
            frames[3] = Image.createImage ("/load4.png");
            frames[4] = Image.createImage ("/load5.png");
            frames[5] = Image.createImage ("/load6.png");
            frames[6] = Image.createImage ("/load7.png");
            background = Image.createImage("/bg_main_menu.png");

            if (icons == null) {
                icons = new Image[3];
                icons[0] = Image.createImage ("/car.png");
                icons[1] = Image.createImage ("/gasoline.png");
                icons[2] = Image.createImage ("/tube.png");
            } 
            
        } catch (Exception e) { }
        

        // With finished false, update only animates the spinner until start arms the switch.
        this.finished = false;

        this.textWidth = GameMain.instance.smallFont.stringWidth(loadingText);
        this.relayout();
    }

    public final void relayout() {
        // textWidth comes from init; text 120 px wide on a 240-px screen starts at x = 60.
        this.textX = (GameMain.screenWidth >> 1) - (textWidth >> 1);
    }

    @Override
    public final void paint(Graphics g) 
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);

        if (background != null) {
            g.drawImage(
                background,
                GameMain.screenWidth / 2,
                GameMain.screenHeight,
                Graphics.BOTTOM | Graphics.HCENTER
            );
        }

        if (icons != null) { 
            g.drawImage(icons[2], GameMain.screenWidth / 2 -  15, GameMain.screenHeight - 60, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(icons[0], GameMain.screenWidth / 2 + 165, GameMain.screenHeight - 40, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(icons[1], GameMain.screenWidth / 2 - 160, GameMain.screenHeight - 60, Graphics.BOTTOM | Graphics.LEFT);

            // Frame 0 is drawn as a base under every frame, and frameIndex only cycles through 1
            // to 6, so the overlay is never frame 0 itself.
            g.drawImage(frames[0], GameMain.screenWidth / 2, GameMain.screenHeight / 2, Graphics.VCENTER|Graphics.HCENTER);
            g.drawImage(frames[frameIndex], GameMain.screenWidth / 2, GameMain.screenHeight / 2, Graphics.VCENTER|Graphics.HCENTER);

            // Multiplying by 100 before dividing keeps the fraction, so progress 7 of 15 gives
            // 700/15 = 46.67, truncated to 46. The clamp is needed because update lets progress
            // reach totalSteps + 1 before switching.
            int percent = (int)(((double)(progress * 100)) / (double)totalSteps);
            if (percent > 100) 
            {
                percent = 100;
            }
            
            GameMain.instance.smallFont.drawString(g, "Đang nạp " + percent + " %", textX, GameMain.screenHeight - GameMain.screenHeight/5, 0, 0xB3C118);
        }
        
    }

    /* texts */

    private String loadingText = "Đang tải game..."; 
    private int   textWidth;
    private int   textX;

    private Image[]   frames     = new Image[7];
    private int       frameIndex = 1;
    private Image     background;
    private boolean   finished;
    private short     nextScreen;
    private int       nextParam;
    private Counter   counter = new Counter(5);
    
    // icons
    private Image[]   icons;

    /* loading */

    private int loadSteps         = 3;
    private int progress          = 0;
    /**
     * totalSteps is fixed when the object is built, as loadSteps times Counter.DEFAULT_LIMIT.
     */
    private int totalSteps        = loadSteps * Counter.DEFAULT_LIMIT;


    /**
     * init reloads what this drops, since it is null again.
     */
    public final void release()
    {
        loadingText = null;
        background  = null;
        icons       = null;
        frames      = null;
    }


    public final void update() 
    {
        if (counter.next() == 0) {
            // The index counts down and wraps from 0 to frames.length − 1, so the cycle runs 6, 5,
            // … 1 and starts from 1.
            frameIndex -= 1;
            if (frameIndex <= 0)
                frameIndex = frames.length - 1;
        }

        if (!finished) {
        } else
        if (++progress > totalSteps) {
            // Once start has armed the screen, progress rises by one per update. When it exceeds
            // totalSteps, finished is cleared first so that the switch fires once, and then the
            // stored screen id and parameter go to changeScreenAt.
            finished = false;
            GameMain.instance.changeScreenAt(this.nextScreen, false, this.nextParam);
        }
    }


    public final void start(short nextScreen, int nextParam) 
    {
        // Resetting progress lets a reused screen start again from 0%.
        this.nextScreen = nextScreen;
        finished = true;
        progress = 0;
        this.nextParam = nextParam;
    }
    
}
