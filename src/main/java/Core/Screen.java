package Core;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen. GameMain creates a screen through TextPopup.createScreen and then calls,
 * in order, prepare, init (or initWith), start; afterwards update on every tick and paint on every
 * repaint, and the key and pointer hooks as events come. Every hook does nothing here.
 */
public abstract class Screen
{
    /** Screen id given to createScreen; 3 and 4 are stored as 5. */
    public short type;

    /** The screen this one was pushed over, and the screen pushed over this one. */
    public Screen parent;

    public Screen child;

    public int state;

    /** The area the screen draws in: the whole canvas. */
    public int x;

    public int y;

    public int width = GameMain.screenWidth;

    public int height = GameMain.screenHeight;

    public void init() {}

    public void initWith(int param) {}

    /** Takes the canvas size; runs after init and after every size change. */
    public void start()
    {
        this.x = 0;
        this.y = 0;
        this.width = GameMain.screenWidth;
        this.height = GameMain.screenHeight;
    }

    /** Registers the screen's touch zones; TouchState has been reset just before. */
    public void prepare() {}

    public void relayout() {}

    public void release() {}

    public void resume() {}

    public void update() {}

    public void paint(Graphics g) {}

    public void keyPressed(int key) {}

    public void pointerPressed(int zone, int x, int y) {}

    public void pointerDragged(int x, int y) {}

    public void pointerClicked(int zone, int x, int y) {}

    public void pointerSwiped(int zone, int x, int y, int duration, int startX, int startY) {}

    public void pointerReleased(int zone, int x, int y) {}

    /**
     * Closes this pushed screen and makes its parent current again.
     */
    public final void onHide()
    {
        release();
        this.parent.child = null;
        GameMain.instance.setScreen(this.parent, false);
    }

    public static void showOverlay(short screenType)
    {
        GameMain.instance.changeScreen(screenType, true);
    }

    public static void resetClip(Graphics g)
    {
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    }
}
