package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch command bar: a left and a right icon at the bottom of the screen, each running its
 * action when a press on it is released.
 */
public final class CommandMenu
{
    private boolean visible;

    private Image[] icons = new Image[3];

    private Callback[] actions = new Callback[2];

    private int top;

    private int pressed = -1;

    public void configure(int x, int y, boolean visible)
    {
        this.visible = visible;
    }

    /** Left, middle and right icons; the middle one may be null and has no action. */
    public void setIcons(Image left, Image middle, Image right)
    {
        this.icons[0] = left;
        this.icons[1] = middle;
        this.icons[2] = right;
    }

    public void setActions(Callback left, Callback right)
    {
        this.actions[0] = left;
        this.actions[1] = right;
    }

    /** -1 keeps the default for x, y and width; top is where the bar begins. */
    public void setLayout(int x, int y, int width, int top, byte align)
    {
        this.top = top;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public int getHeight()
    {
        int h = 0;
        for (int i = 0; i < 3; i++) {
            if (this.icons[i] != null && this.icons[i].getHeight() > h) {
                h = this.icons[i].getHeight();
            }
        }
        return h;
    }

    public void dismiss()
    {
        this.visible = false;
        this.pressed = -1;
    }

    public void paint(Graphics g)
    {
        if (!this.visible) {
            return;
        }
        if (this.icons[0] != null) {
            g.drawImage(this.icons[0], 5, this.top, Graphics.TOP | Graphics.LEFT);
        }
        if (this.icons[2] != null) {
            g.drawImage(this.icons[2], GameMain.screenWidth - 5, this.top, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public void pointerPressed(int px, int py)
    {
        this.pressed = -1;
        if (py < this.top || py >= this.top + getHeight()) {
            return;
        }
        if (this.icons[0] != null && px < 5 + this.icons[0].getWidth()) {
            this.pressed = 0;
        } else if (this.icons[2] != null && px >= GameMain.screenWidth - 5 - this.icons[2].getWidth()) {
            this.pressed = 1;
        }
    }

    public void pointerReleased()
    {
        int index = this.pressed;
        this.pressed = -1;
        if (index >= 0 && this.actions[index] != null) {
            this.actions[index].call();
        }
    }
}
