/*
 * Serializes all access to the single GameMain on its monitor, which the loop thread and the
 * phone's event thread share. The constructor sets the game up before it starts the loop. Each
 * pass of the loop updates under the lock, then asks for a repaint and waits for it outside the
 * lock. stop ends the loop and shuts the game down.
 */
package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas the game draws on. It creates GameMain, hands it the phone's events and
 * runs the loop that updates the current screen and repaints, 24 times a second. Events, updates
 * and paints take turns on the GameMain.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * Integer division gives 41 ms a frame.
     */
    private static final int FRAME_MILLIS = 1000 / 24;

    private final GameMain game;

    /**
     * Volatile because stop clears it from a different thread than the loop that reads it.
     */
    private volatile boolean running = true;

    GameCanvas(String version)
    {
        this.game = new GameMain();
        // Set before getWidth and getHeight are read, so the game is sized to the whole screen.
        setFullScreenMode(true);
        String vendor = System.getProperty("microedition.platform");
        this.game.setPlatformInfo(hasPointerEvents(), vendor != null ? vendor : "", 0, version, false);
        this.game.setScreenSize(getWidth(), getHeight());
        // Started last, so the first update sees a game that already has its platform info and
        // size.
        new Thread(this).start();
    }

    public void run()
    {
        while (this.running) {
            long begin = System.currentTimeMillis();
            synchronized (this.game) {
                if (this.game.currentScreen != null) {
                    this.game.currentScreen.update();
                }
            }
            repaint();
            // Waits for paint outside the lock, because paint takes the same lock on the event
            // thread and holding it here could block both threads.
            serviceRepaints();
            // Sleeps for what is left of the frame, at least 1 ms: a 30 ms frame sleeps 11 ms, and
            // a 50 ms frame sleeps 1 ms.
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void stop()
    {
        this.running = false;
        synchronized (this.game) {
            this.game.shutdown();
        }
    }

    protected void paint(Graphics g)
    {
        synchronized (this.game) {
            if (this.running) {
                this.game.paint(g);
            }
        }
    }

    protected void keyPressed(int keyCode)
    {
        synchronized (this.game) {
            this.game.keyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode)
    {
        synchronized (this.game) {
            this.game.keyReleased(keyCode);
        }
    }

    protected void pointerPressed(int x, int y)
    {
        synchronized (this.game) {
            this.game.pointerPressed(x, y);
        }
    }

    protected void pointerDragged(int x, int y)
    {
        synchronized (this.game) {
            this.game.pointerDragged(x, y);
        }
    }

    protected void pointerReleased(int x, int y)
    {
        synchronized (this.game) {
            this.game.pointerReleased(x, y);
        }
    }

    protected void sizeChanged(int w, int h)
    {
        synchronized (this.game) {
            this.game.sizeChanged(w, h);
        }
    }

    /** Resumes the screen and the music. */
    protected void showNotify()
    {
        synchronized (this.game) {
            this.game.onShow();
        }
    }

    /** Stops the sound and pauses a level. */
    protected void hideNotify()
    {
        synchronized (this.game) {
            this.game.onHide();
        }
    }
}
