/*
 * Holds the field's text and edits it in two ways. handleKey types by multi-tap, and update counts
 * down the window in which the same key cycles the last letter. handlePointer swaps the display to
 * a native TextBox, and its OK command, through commandAction, copies the string back and restores
 * the previous screen. setBounds and then updateLayout must run before paint, which draws at the
 * vertical offset they compute.
 */
package Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field drawn on the canvas. Keys type by multi-tap (2 abc ... 9 wxyz, 0 space,
 * 1 punctuation; the same key again within a moment cycles the letter), left or '*' deletes. A tap
 * on the field opens the phone's text box instead.
 */
public final class TextInput implements CommandListener
{
    /**
     * Indexed by key number: the first press types the first character, and repeated presses step
     * through the rest.
     */
    private static final String[] LETTERS = { " 0", ".,-_1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

    /** Ticks a letter stays open for another press of its key. */
    private static final int CYCLE_TICKS = 20;

    private String text;

    private final int maxLength;

    public boolean edited = false;

    public int x;

    public int y;

    public int width;

    public int height;

    private int textY;

    /**
     * -1 when no letter is open for cycling.
     */
    private int lastKey = -1;

    private int cycle;

    private int ticks;

    private Displayable returnTo;

    public TextInput(String text, int maxLength, int mode)
    {
        this.text = text;
        this.maxLength = maxLength;
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setBounds(int x, int y, int width, int height, int mode)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void updateLayout()
    {
        // Centers the font's glyph height in the field: a height of 24 and a glyphSize of 12 put
        // the text 6 pixels below y.
        this.textY = this.y + (this.height - GameMain.instance.smallFont.glyphSize) / 2;
    }

    /** Key numbers as KeyState gives them; keys other than 0-9, 10 and 14 are ignored. */
    public void handleKey(int key)
    {
        if (key == 10 || key == 14) {
            if (this.text.length() > 0) {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
            // Deleting closes the open letter, so the next press starts a new one.
            this.lastKey = -1;
        } else if (key >= 0 && key <= 9) {
            String letters = LETTERS[key];
            if (key == this.lastKey && this.ticks > 0) {
                // If key 2 typed 'a' with cycle 0, a second press gives 'b', then 'c', then '2',
                // and the fifth wraps back to 'a'.
                this.cycle = (this.cycle + 1) % letters.length();
                this.text = this.text.substring(0, this.text.length() - 1) + letters.charAt(this.cycle);
            } else if (this.text.length() < this.maxLength) {
                this.cycle = 0;
                this.text = this.text + letters.charAt(0);
            } else {
                return;
            }
            this.lastKey = key;
            this.ticks = CYCLE_TICKS;
        }
    }

    public void update()
    {
        if (this.ticks > 0 && --this.ticks == 0) {
            this.lastKey = -1;
        }
    }

    public void paint(Graphics g)
    {
        GameMain.instance.smallFont.drawString(g, this.text, this.x + 10, this.textY, 0, 0);
    }

    public void handlePointer(int px, int py)
    {
        if (px < this.x || px >= this.x + this.width || py < this.y || py >= this.y + this.height) {
            return;
        }
        Display display = Display.getDisplay(GMain.gMidlet);
        // Kept so commandAction can bring back the screen that was showing.
        this.returnTo = display.getCurrent();
        TextBox box = new TextBox("", this.text, this.maxLength, TextField.ANY);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.setCommandListener(this);
        display.setCurrent(box);
    }

    public void commandAction(Command c, Displayable d)
    {
        this.text = ((TextBox) d).getString();
        this.edited = true;
        Display.getDisplay(GMain.gMidlet).setCurrent(this.returnTo);
    }
}
