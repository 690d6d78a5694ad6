package Core;

import javax.microedition.lcdui.Display;

/**
 * Starts the real MIDlet in MicroEmulator without a window (320x240, RMS in memory) and drives it
 * through its canvas as a user would: key presses, taps and drags, then waits for the game's own
 * loop to act on them.
 */
public final class GameDriver
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static GameCanvas canvas;

    /** extra: more emulator options, such as --rms file, or --propertiesjad FILE (given after the MIDlet). */
    public static void start(String... extra) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        String[] base = { "--resizableDevice", "320", "240", "--appclassloader", "system", "--rms", "memory" };
        // a caller's own --rms replaces the memory store
        int baseLength = java.util.Arrays.asList(extra).contains("--rms") ? base.length - 2 : base.length;
        String[] args = new String[baseLength + extra.length + 1];
        System.arraycopy(base, 0, args, 0, baseLength);
        args[baseLength] = "Core.GMain";
        System.arraycopy(extra, 0, args, baseLength + 1, extra.length);
        GMain before = GMain.gMidlet;
        canvas = null;
        org.microemu.app.Headless.main(args);
        long end = System.currentTimeMillis() + 20000;
        while (canvas == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            if (GMain.gMidlet != before && Display.getDisplay(GMain.gMidlet).getCurrent() instanceof GameCanvas) {
                canvas = (GameCanvas) Display.getDisplay(GMain.gMidlet).getCurrent();
            }
        }
        if (canvas == null) {
            throw new IllegalStateException("the MIDlet did not show its canvas");
        }
    }

    public static GameMain game()
    {
        return GameMain.instance;
    }

    public static Screen screen()
    {
        return GameMain.instance.currentScreen;
    }

    public static void key(int keyCode) throws InterruptedException
    {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        ticks(4);
    }

    public static void tap(int x, int y) throws InterruptedException
    {
        canvas.pointerPressed(x, y);
        ticks(1);
        canvas.pointerReleased(x, y);
        ticks(4);
    }

    /** A press and a release with no wait between: hold GameMain's lock to land both between two frames. */
    public static void quickTap(int pressX, int pressY, int releaseX, int releaseY)
    {
        canvas.pointerPressed(pressX, pressY);
        canvas.pointerReleased(releaseX, releaseY);
    }

    public static void drag(int fromX, int fromY, int toX, int toY) throws InterruptedException
    {
        canvas.pointerPressed(fromX, fromY);
        ticks(1);
        int steps = 8;
        for (int i = 1; i <= steps; i++) {
            canvas.pointerDragged(fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
            ticks(1);
        }
        canvas.pointerReleased(toX, toY);
        ticks(4);
    }

    /** Waits about n frames of the game loop. */
    public static void ticks(int n) throws InterruptedException
    {
        Thread.sleep(n * 45L);
    }

    public interface Condition
    {
        boolean holds();
    }

    public static void waitFor(String what, Condition c, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static void waitForScreen(final Class type, long millis) throws InterruptedException
    {
        waitFor(type.getName(), new Condition() {
            public boolean holds()
            {
                return type.isInstance(screen());
            }
        }, millis);
        ticks(3);
    }
}
