/*
 * Holds the global game state and passes platform events to the active screen. The constructor
 * registers itself as the shared instance, creates a muted sound manager, sets default progress
 * and then reads saved progress. saveData and resetData write progress back and recompute the
 * score totals and unlocked flags. Screens are swapped through changeScreen, changeScreenAt and
 * setScreen, which raise transitioning so that paint and onShow do nothing meanwhile. Key and
 * pointer events go to the current screen, and a screen change between press and release drops the
 * rest of that gesture.
 */
package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.LevelData;
import unnamed.NumberFont;
import unnamed.TextPopup;

public final class GameMain
{
    public static int platform = 0;

    public static int phoneModel = 0;

    public static int screenWidth;

    public static int screenHeight;

    public static boolean touchMode = false;

    public static boolean legacyInput = false;

    /**
     * Set by the constructor; loadData, saveData and releaseScreen reach the store and the screens
     * through it.
     */
    public static GameMain instance = null;

    public boolean active = true;

    public String version = "1.0";

    /**
     * One row per stage: column 0 adds to totalValue and column 1 adds to totalBonus, both when
     * loading and when saving.
     */
    public static int[][] stageScores = new int[60][2];

    public static int totalValue;

    /**
     * Sum of every stage's column 1 plus extraBonus, compared against LevelData.unlockThresholds
     * to set unlocked.
     */
    public static int totalBonus;

    public static int extraBonus;

    public static int[] levelIds;

    /**
     * Four flags; entry 0 starts true and each other entry turns true once totalBonus reaches its
     * matching threshold.
     */
    public static boolean[] unlocked;

    /**
     * Seven pairs of strings, each written and read in the order [0] then [1].
     */
    public static String[][] records;

    public Screen currentScreen = null;

    public Screen previousScreen = null;

    private SaveStore store = new SaveStore("GasolineTheft");

    public PixelFont smallFont = new PixelFont("/font/medium.pak");

    public PixelFont bigFont = new PixelFont("/font/big.pak");

    /**
     * Screen type seen at the last key or pointer press; a release or drag is ignored when the
     * current type differs. It holds -3 before any press.
     */
    private short lastScreenType = -3;

    /**
     * True while screens are swapped or torn down; paint and onShow return early, and onHide skips
     * its overlay.
     */
    private boolean transitioning = false;

    /**
     * Time of the last pointer press, used to measure how long the press lasted.
     */
    private long pressTime = 0L;

    public GameMain()
    {
        // Assigned first because loadData reaches the store through instance.
        instance = this;
        SoundManager.instance = new SoundManager();
        // Sound starts off, and onShow starts music only while it is enabled.
        SoundManager.instance.setEnabled(false);
        this.bigFont.hasOutline = true;

        levelIds = new int[]{1, 16, 31, 46};
        unlocked = new boolean[]{ true, false, false, false };
        records = new String[][]{{"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}};

        // Overwrites the defaults above only when the store opens; otherwise they remain.
        loadData();
    }

    protected final void shutdown()
    {
        // Raised so that paint and onShow return early while fonts, touch state and screens are
        // released.
        this.transitioning = true;
        NumberFont.releaseImages();
        TouchState.release();
        releaseScreen();
        this.store.close();
        this.store = null;
    }

    private static void loadData()
    {
        // Record layout, in order: four level ids, 60 pairs of stage ints, seven pairs of strings,
        // then extraBonus.
        SaveStore s = instance.store;
        if (s.open(false)) {
            levelIds[0] = s.readInt();
            // A first id of -1 or above 15 is treated as unusable data: progress returns to
            // defaults and nothing more is read, so the totals stay at zero and only unlocked[0]
            // remains set.
            if ((levelIds[0] == -1) || (levelIds[0] > 15)) {
                levelIds = new int[]{ 1, 16, 31, 46 };
                stageScores = new int[60][2];
                records = new String[][]{{"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}};
                extraBonus = 0;
                return;
            }

            for (int i = 1; i < 4; i++) levelIds[i] = s.readInt();

            for (int i = 0; i < 60; i++)
            {
                stageScores[i][0] = s.readInt();
                stageScores[i][1] = s.readInt();
                // Totals are added on top of their current values, so they depend on starting at
                // zero, as they do on this first load.
                totalValue += stageScores[i][0];
                totalBonus += stageScores[i][1];
            }
            for (int i = 0; i < 7; i++)
            {
                records[i][0] = s.readString();
                records[i][1] = s.readString();
            }
            extraBonus = s.readInt();
            totalBonus += extraBonus;
            // Example: if stage bonuses sum to 30 and extraBonus is 5, totalBonus is 35, and every
            // slot whose threshold is at most 35 gets unlocked.
            for (int i = 0; i < 4; i++) {
                if (totalBonus >= LevelData.unlockThresholds[i]) {
                    unlocked[i] = true;
                }
            }
        }
    }

    public static void saveData()
    {
        // Totals and unlock flags are rebuilt from scratch here, even if the store then fails to
        // open.
        totalValue = 0;
        totalBonus = 0;
        unlocked = new boolean[] { true, false, false, false };
        SaveStore s;
        if ((s = instance.store).open(true)) {
            for (int i = 0; i < 4; i++) {
                s.writeInt(levelIds[i]);
            }
            for (int i = 0; i < 60; i++) {
                s.writeInt(stageScores[i][0]);
                totalValue += stageScores[i][0];
                s.writeInt(stageScores[i][1]);
                totalBonus += stageScores[i][1];
            }
            for (int i = 0; i < 7; i++) {
                s.writeString(records[i][0]);
                s.writeString(records[i][1]);
            }
            s.writeInt(extraBonus);
            totalBonus += extraBonus;
            // Written after extraBonus; loadData stops before this value and recomputes the sum
            // from the scores.
            s.writeInt(totalBonus);
            for (int i = 0; i < 4; i++) {
                if (totalBonus >= LevelData.unlockThresholds[i]) {
                    unlocked[i] = true;
                }
            }
            // Nothing reaches storage until commit, which runs after all fields are written.
            s.commit();
        }
    }

    public static void resetData()
    {
        levelIds = new int[]{ 1, 16, 31, 46 };

        stageScores = new int[60][2];

        records = new String[][]{{"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}, {"0", "Unknow"}};

        totalBonus = extraBonus = 0;

        // Saving also recomputes totals and unlock flags from the cleared scores.
        saveData();
    }

    private static void releaseScreen()
    {
        // Releases the child first and then the current screen; only one level of child is
        // handled.
        if ((instance != null) && (instance.currentScreen != null))
        {
            if (instance.currentScreen.child != null) {
                instance.currentScreen.child.release();
            }
            instance.currentScreen.release();
            System.gc();
        }
    }

    /**
     * With pushStack the old screen stays alive as the parent and is painted underneath; otherwise
     * it is released first. pushStack requires an existing current screen. If no screen is
     * created, this returns with transitioning still true, so paint and onShow keep returning
     * early.
     */
    public final void changeScreen(short screenType, boolean pushStack)
    {
        this.transitioning = true;
        // Saved before anything is released, so that a pushed screen can link to it as parent.
        this.previousScreen = this.currentScreen;

        if (!pushStack) {
            releaseScreen();
        }

        // A null result ends the call through the early return below.
        this.currentScreen = TextPopup.createScreen(screenType);

        if (this.currentScreen == null) {
            return;
        }

        // Types 3 and 4 are stored as 5, so onHide treats all three alike.
        if ((screenType == 4) || (screenType == 3)) {
            screenType = 5;
        }

        this.currentScreen.type = screenType;

        if (pushStack)
        {
            this.previousScreen.child = this.currentScreen;
            this.currentScreen.parent = this.previousScreen;
        }

        // prepare runs before init, with key and touch state already cleared, so the new screen
        // starts without leftover input.
        resetState();
        this.currentScreen.init();
        this.currentScreen.start();
        this.transitioning = false;
    }

    public final void changeScreenAt(short screenType, boolean pushStack, int param)
    {
        this.transitioning = true;
        this.previousScreen = this.currentScreen;

        // The old screen is released whatever pushStack says, and no parent link is made.
        releaseScreen();

        this.currentScreen = TextPopup.createScreen(screenType);

        if (this.currentScreen == null) {
            return;
        }

        if ((screenType == 4) || (screenType == 3)) {
            screenType = 5;
        }

        this.currentScreen.type = screenType;

        resetState();
        // The caller's param goes to initWith in place of the plain init.
        this.currentScreen.initWith(param);
        this.currentScreen.start();
        this.transitioning = false;
    }

    /**
     * Installs an already built screen without releasing the old one, without init and without
     * setting its type; only prepare and start run.
     */
    public final void setScreen(Screen screen, boolean pushStack)
    {
        this.transitioning = true;
        this.previousScreen = this.currentScreen;
        this.currentScreen = screen;
        resetState();
        this.currentScreen.start();
        this.transitioning = false;
    }

    /**
     * Shared by every screen change: clears input, prepares the current screen and marks the game
     * active again after setInactive.
     */
    private void resetState()
    {
        KeyState.reset();
        TouchState.reset();
        this.currentScreen.prepare();
        this.active = true;
    }

    protected final void setPlatformInfo(boolean touch, String vendorName, int platformId, String version, boolean legacyDevice)
    {
        touchMode = touch;
        this.version = version;
        legacyInput = legacyDevice;

        // Uppercased so that the substring checks below match any letter case.
        String vendor = vendorName.toUpperCase();

        // Platform 5 survives only if the vendor string is non-empty and matches none of the names
        // below, because that chain reassigns platform.
        if (platformId == -20) {
            platform = 5;
        }

        if ((vendor == null) || (vendor.length() == 0)) {
            platform = 0;
        } else if (vendor.indexOf("NOKIA") != -1) {
            platform = 1;
        } else if ((vendor.indexOf("SAMSUNG") != -1) || (vendor.indexOf("S8300") != -1)) {
            platform = 7;
        } else if (vendor.indexOf("SONY") != -1) {
            platform = 2;
        } else if (vendor.indexOf("RIM") != -1) {
            platform = 3;
        } else if (vendor.indexOf("LG") != -1) {
            platform = 45;
        } else if (vendor.indexOf("SIE-EL71") != -1) {
            platform = 6;
        } else if (vendor.indexOf("MAUI") != -1) {
            platform = 4;
            legacyInput = true;
        }

        // Model checks run separately from the platform chain; a MAUI platform gets model 41
        // unless the vendor also contains NOKIAE63, and the NOKIAE61 check is reached only on
        // other platforms.
        if (vendor.indexOf("NOKIAE63") != -1) {
            phoneModel = 21;
        } else if (platform == 4) {
            phoneModel = 41;
        } else if (vendor.indexOf("NOKIAE61") != -1) {
            phoneModel = 22;
            legacyInput = true;
        } else if ((vendor.indexOf("NOKIA306") != -1) || (vendor.indexOf("NOKIA501") != -1)) {
            phoneModel = 23;
        }

        NumberFont.loadImages();
    }

    protected final void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
        // Every size report here rebuilds the screen as type 0 and releases the current one.
        changeScreen((short)0, false);
    }

    public final void setInactive()
    {
        this.active = false;
    }

    protected final void keyPressed(int keyCode)
    {
        // Records the screen type at press time; if handling this press changes screens, the
        // matching release is ignored.
        this.lastScreenType = this.currentScreen.type;
        this.currentScreen.keyPressed(KeyState.update(keyCode, (short)-2));
    }

    protected final void keyReleased(int keyCode)
    {
        if (this.lastScreenType != this.currentScreen.type) {
            return;
        }

        KeyState.update(keyCode, (short)-3);
    }

    protected final void pointerPressed(int x, int y)
    {
        TouchState.pressed = true;
        this.lastScreenType = this.currentScreen.type;
        this.pressTime = System.currentTimeMillis();
        TouchState.pressX = x;
        TouchState.pressY = y;
        TouchState.pressZone = TouchState.zoneAt(x, y);
        this.currentScreen.pointerPressed(TouchState.pressZone, x, y);
    }

    protected final void pointerDragged(int x, int y)
    {
        if (this.lastScreenType != this.currentScreen.type) {
            return;
        }
        this.currentScreen.pointerDragged(x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        // Cleared before the screen check, so the pressed flag is reset even when a screen change
        // drops the rest of the gesture.
        TouchState.pressed = false;

        if (this.lastScreenType != this.currentScreen.type) {
            return;
        }
        TouchState.releaseZone = TouchState.zoneAt(x, y);

        // Absolute movement since the press, in pixels, on each axis.
        int deltaX = x - TouchState.pressX;
        if (deltaX < 0) deltaX = -deltaX;
        int deltaY = y - TouchState.pressY;
        if (deltaY < 0) deltaY = -deltaY;

        TouchState.pressDuration = (int)(System.currentTimeMillis() - this.pressTime);

        // A click needs the same zone at press and release. Inside a zone any movement counts, but
        // outside all zones (-1) the pointer may move at most one pixel per axis. Example: press
        // at (10,10) and release at (40,12) in zone 2 is a click; the same move outside zones
        // gives deltaX 30 and becomes a swipe.
        if ((TouchState.releaseZone == TouchState.pressZone)
                && ((TouchState.releaseZone != -1) || ((TouchState.releaseZone == -1) && (deltaX <= 1) && (deltaY <= 1)))) {
            this.currentScreen.pointerClicked(TouchState.releaseZone, x, y);
        }
        else if ((deltaX > 1) || (deltaY > 1)) {
            this.currentScreen.pointerSwiped(TouchState.releaseZone, x, y, TouchState.pressDuration, TouchState.pressX, TouchState.pressY);
        }

        // Runs after the click or swipe call whenever the screen type is unchanged.
        this.currentScreen.pointerReleased(TouchState.releaseZone, x, y);
    }

    protected final void onHide()
    {
        if (SoundManager.instance != null) {
            SoundManager.instance.stopAll();
        }
        // The overlay is shown only for type 5 screens, and not while a transition is under way.
        if (!this.transitioning)
            if (this.currentScreen.type == 5)
                Screen.showOverlay((short)6);
    }

    protected final void sizeChanged(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
        if (this.currentScreen != null)
        {
            // The parent is relaid out as well, since paint draws it beneath the child.
            if (this.currentScreen.parent != null)
            {
                this.currentScreen.parent.prepare();
                this.currentScreen.parent.relayout();
            }
            TouchState.reset();
            this.currentScreen.prepare();
            this.currentScreen.relayout();
            TouchState.reset();
            this.currentScreen.start();
        }
    }

    protected final void paint(Graphics g)
    {
        if (this.transitioning) {
            return;
        }
        // A pushed screen is drawn over its parent.
        if (this.currentScreen.parent != null) {
            this.currentScreen.parent.paint(g);
        }
        this.currentScreen.paint(g);
    }

    protected final void onShow()
    {
        if (this.transitioning) {
            return;
        }
        KeyState.clear();
        this.currentScreen.resume();
        // Track 0 restarts looping without end (loop count -1) on return, unless the screen is
        // type 6, sound is off, or the track is already playing.
        if ((this.currentScreen.type != 6) && (SoundManager.instance.isEnabled()) && (!SoundManager.instance.isPlaying(0)))
            SoundManager.instance.play(0, -1);
    }
}
