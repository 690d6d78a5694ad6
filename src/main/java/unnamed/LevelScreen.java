/*
 * Runs one level of a grid board game. resetLevel fills a per-level piece table, and loadMap reads
 * the level's tile bytes into the static grid and places coins, exits, hero, smoke sprite and up
 * to two movers; the pieces are then built from the table. Input selects a piece through
 * movePiece, whose breadth-first searches over the grid's flags decide whether other pieces bounce
 * instead, and a release or an off-board drag drops it. update advances the timer, pieces and
 * sprites, counts stars, then scores the level and switches to a three-option result panel. The
 * constructor must run first, since resetLevel uses its hero, sprites, buttons and images.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Callback;
import Core.GameMain;
import Core.Screen;
import Core.SoundManager;

/**
 * Extends Screen; update and the pointer handlers call the superclass first. Because grid, pieces,
 * selectedIndex and dragging are static, a second instance would share and overwrite the first
 * one's board and selection.
 */
public final class LevelScreen
extends Screen {
    // Per cell: screen x, screen y, tile type, piece index and a flag used by the path search.
    public static int[][][] grid;
    /**
     * Current level, from 1 to 60. It picks the case in resetLevel and the map resource name, and
     * stageScores is indexed with level - 1.
     */
    public int level = 1;
    /**
     * Static array that each resetLevel rebuilds with pieceCount entries; grid[r][c][3] and
     * selectedIndex hold indexes into it.
     */
    private static Piece[] pieces;
    private int pieceCount;
    private Image focusImage;
    /**
     * Pixel position of the cursor. A pointer press or drag sets it directly; an arrow key instead
     * starts a 21-pixel step that update spreads over three frames.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Pixels left in the current keyboard step. An arrow key sets it to 21, and update moves the
     * cursor 7 pixels and subtracts 7 per frame, so one cell takes three frames. keyPressed
     * ignores further arrows until it is 0 or less.
     */
    private int moveCountdown;
    /**
     * Direction of the keyboard step: 0 up, 1 down, 2 right; update treats every other value,
     * including 3, as left.
     */
    private int moveDirection;
    /**
     * cursorCol and cursorRow give the cursor's grid cell and are passed to every piece's tick
     * each frame. resetLevel puts them at column 11, row 8, which is the cell centred on screen by
     * the grid origin used in loadMap.
     */
    private int cursorCol;
    private int cursorRow;
    /**
     * Index in pieces of the selected piece, or -1 when none is selected. movePiece sets it, and a
     * successful drop in the pointer and key handlers sets it back to -1. paint draws this piece
     * after the hero, so it lies over the other pieces.
     */
    public static int selectedIndex;
    private Image[] cellImages;
    private Image[] carImages;
    private Image[] starImages;
    /**
     * Created once in the constructor; resetLevel resets it and loadMap moves it to the type-2
     * cell. Its state drives the level's end: state 1 swaps button 0 and, together with the smoke
     * sprite, leads to the jump; state 2 blocks input and, once settleCount reaches 36, finishes
     * the level.
     */
    private SpriteAnimator hero;
    /**
     * One sprite per exit cell, built in resetLevel with starImages. update turns the ones in
     * state 1 into state 2 as stars are collected, and paint hides those in state 3.
     */
    private Truck[] effectSprites;
    private int exitCount;
    /**
     * Row and column of each type-4 map cell, at most four, in row-major scan order; exitCount
     * says how many are filled.
     */
    private int[][] exitCells;
    private Image[] gasImages;
    /**
     * Sprite placed on the type-3 cell, which is the cell the path searches look for. While its
     * state is 1, input is ignored, its overlay frame animates and stars are counted.
     */
    private Truck smokeSprite;
    /**
     * Counts updates while the smoke sprite is in state 1. Every sixth one checks a star, and at
     * 24 the hero's jump is triggered. Only resetLevel sets it back to 0.
     */
    private int animTick;
    /**
     * Set once the hero has reached state 2 with a settleCount of at least 36; the same update
     * then builds the result panel.
     */
    private boolean finishing;
    /**
     * One image array per piece, made by loadBrickImages: the normal frames come first, then the
     * same number of frames from the brickgas folder.
     */
    private Image[][] brickImages;
    private Image[] lockImages;
    private Image[] pillarImages;
    private Image[] pillarSideImages;
    private Image[] outsideImages;
    private Image[] gasSubImages;
    /**
     * Number of pad cells (type 5 or 12) found by loadMap, from 0 to 2; it is also the number of
     * movers.
     */
    private int specialCount;
    /**
     * One mover per pad, created in loadMap; movePiece searches from each mover's tileX and tileY
     * and checks its blockCells.
     */
    private PathMover[] movers;
    private int coinCount;
    /**
     * One Tile per map cell of type 1 or 15, holding coinCount entries in scan order; resetLevel
     * replaces the vector before loadMap fills it.
     */
    private Vector coins;
    private Image[] starImagesAlt;
    private Image[] menuImages;
    /**
     * When true, input and painting switch to the result panel, and update only animates the
     * stars.
     */
    private boolean completed;
    private Image fillImage;
    /**
     * starsCollected counts exit sprites moved from state 1 to state 2; it feeds the score and the
     * number of animated stars. starIndex is the exit sprite checked next.
     */
    private int starsCollected;
    private int starIndex;
    /**
     * Left edge of each result-panel option. A press counts for an option from 10 pixels left of
     * its value to 40 pixels right of it.
     */
    private int[] optionX;
    /**
     * Highlighted result-panel option: 0 saves and changes to screen 10 for the level's group, 1
     * calls resetLevel, and 2 saves and moves on to the next level.
     */
    private int selectedOption;
    /**
     * Group of the level's type-9 cells. It is created only from level 31 on, when the map has any
     * such cells, and resetLevel clears it before loadMap. movePiece searches from its cells when
     * its blocked flag is set, and update calls lockIfTouching each frame.
     */
    private PieceGroup bonusGroup;
    /**
     * Frames left to play. It starts at 4320 and paint shows timeLeft / 24, so the HUD starts at
     * 180.
     */
    private int timeLeft;
    /**
     * Set when the level is completed; keyPressed compares it with the saved best for the level.
     */
    private int score;
    private Image[] hudImages;
    /**
     * True while button 0 shows runIcon with runAction; update flips it on hero state changes, so
     * each swap happens once.
     */
    private boolean optionIconSwapped = false;
    /**
     * Two on-screen buttons: index 0 at the bottom-right and index 1 at the bottom-left. Keys 20
     * and 19 press them directly.
     */
    private ButtonSprite[] buttons;
    private Callback runAction;
    private Callback pauseAction;
    private Image runIcon;
    private Image optionIcon;
    private Image focusIcon;
    /**
     * Static; it is true while the pointer is moving the selected piece and is set back to false
     * on a drop, a tap or a new press.
     */
    public static boolean dragging;
    private int dragRow;
    private int dragCol;
    /**
     * Counts updates since the last reset; pointerPressed ignores presses until it reaches 5.
     */
    private int frameCount;
    private int dragTicks;
    /**
     * Point where the last accepted press landed; pointerReleased measures the release against it
     * with a 10-pixel threshold.
     */
    private int pressX;
    private int pressY;
    private boolean busy;
    /**
     * Per-level arrays passed to the setup of mover 0 (startCells) and mover 1 (startCells2); they
     * are null for levels whose case sets none.
     */
    private int[][] startCells;
    private int[][] startCells2;
    /**
     * One row per piece: row offset and column offset from grid cell (4, 4), the brick type that
     * selects brickFrameCounts and the image names, then two values passed to Piece as they are.
     * The table is only valid between the switch in resetLevel and the end of that method.
     */
    private int[][] pieceDefs = null;
    /**
     * True from the start of movePiece until its end; the release handler also clears it.
     */
    private boolean moving = false;
    /**
     * Total shown on the result panel: totalValue plus the gain over the level's saved best score,
     * or 0 when the score does not beat that best.
     */
    private int bonusScore = 0;
    /**
     * Counts frames while the hero is in state 1, so paint can flash the focus icon on button 0.
     */
    private int blinkTick = 0;
    /**
     * Checkerboard image of 315 by 189 pixels, which is 15 by 9 cells of 21 pixels. It is built
     * once and reused for every level, since the pattern does not depend on the map.
     */
    private Image boardCache;
    /**
     * starX holds the horizontal centre of each result-panel star; starAnim holds a delay counter
     * and an image index per star. Both are built when the level finishes.
     */
    private int[] starX;
    private int[][] starAnim;
    private Image chanImage;

    /**
     * Loads the images used during play, builds the hero, the smoke sprite and the two buttons,
     * and fixes the three option positions. Level data is not touched until init or initWith calls
     * resetLevel.
     */
    public LevelScreen(int difficulty) {
        // The three options sit 75 pixels apart around the centre; on a screen 320 pixels wide
        // they start at 70, 145 and 220.
        this.optionX = new int[]{GameMain.screenWidth / 2 - 90, GameMain.screenWidth / 2 - 15, GameMain.screenWidth / 2 + 60};
        // All loads share one try block, so an IOException skips the images after the failing one,
        // leaving them null, and only prints the trace.
        try {
            this.chanImage = Image.createImage("/item/chan.png");
            this.focusImage = Image.createImage("/focusGame.png");
            if (this.cellImages == null) {
                this.cellImages = new Image[2];
                this.cellImages[0] = Image.createImage("/caro1.png");
                this.cellImages[1] = Image.createImage("/caro2.png");
            }
            if (this.carImages == null) {
                this.carImages = new Image[8];
                this.carImages[0] = Image.createImage("/car/xe1.png");
                this.carImages[1] = Image.createImage("/car/xe2.png");
                this.carImages[2] = Image.createImage("/car/xe3.png");
                this.carImages[3] = Image.createImage("/car/xe4.png");
                this.carImages[4] = Image.createImage("/car/khoi1.png");
                this.carImages[5] = Image.createImage("/car/khoi2.png");
                this.carImages[6] = Image.createImage("/car/khoi3.png");
                this.carImages[7] = Image.createImage("/car/den.png");
            }
            if (this.starImages == null) {
                this.starImages = new Image[7];
                this.starImages[0] = Image.createImage("/item/sao.png");
                this.starImages[1] = Image.createImage("/item/sao1.png");
                this.starImages[2] = Image.createImage("/item/sao2.png");
                this.starImages[3] = Image.createImage("/item/sao3.png");
                this.starImages[4] = Image.createImage("/item/sao4.png");
                this.starImages[5] = Image.createImage("/item/sao5.png");
                this.starImages[6] = Image.createImage("/item/sao6.png");
            }
            if (this.gasImages == null) {
                this.gasImages = new Image[3];
                this.gasImages[0] = Image.createImage("/item/gas.png");
                this.gasImages[1] = Image.createImage("/item/sochay1.png");
                this.gasImages[2] = Image.createImage("/item/sochay2.png");
            }
            if (this.lockImages == null) {
                this.lockImages = new Image[4];
                this.lockImages[0] = Image.createImage("/khoa1.png");
                this.lockImages[1] = Image.createImage("/khoa2.png");
                this.lockImages[2] = Image.createImage("/khoa3.png");
                this.lockImages[3] = Image.createImage("/xoay.png");
            }
            if (this.pillarImages == null) {
                this.pillarImages = new Image[8];
                this.pillarImages[0] = Image.createImage("/item/ctxanh.png");
                this.pillarImages[1] = Image.createImage("/item/ctdo.png");
                this.pillarImages[2] = Image.createImage("/item/truxanh.png");
                this.pillarImages[3] = Image.createImage("/item/trudo.png");
                this.pillarImages[4] = Image.createImage("/item/chan1.png");
                this.pillarImages[5] = Image.createImage("/item/chan3.png");
                this.pillarImages[6] = Image.createImage("/item/chandoc1.png");
                this.pillarImages[7] = Image.createImage("/item/chandoc2.png");
            }
            if (this.pillarSideImages == null) {
                this.pillarSideImages = new Image[8];
                this.pillarSideImages[0] = Image.createImage("/item/ctxanh_on.png");
                this.pillarSideImages[1] = Image.createImage("/item/ctxanh_off.png");
                this.pillarSideImages[2] = Image.createImage("/item/truxanh_xanh.png");
                this.pillarSideImages[3] = Image.createImage("/item/truxanh_do.png");
                // Slots 4 to 7 reuse the same Image objects as pillarImages, so only the first
                // four differ between the two movers' image sets.
                this.pillarSideImages[4] = this.pillarImages[4];
                this.pillarSideImages[5] = this.pillarImages[5];
                this.pillarSideImages[6] = this.pillarImages[6];
                this.pillarSideImages[7] = this.pillarImages[7];
            }
            if (this.outsideImages == null) {
                this.outsideImages = new Image[5];
                int i = 0;
                while (i < 5) {
                    // Builds the names outside1.png to outside5.png for indexes 0 to 4.
                    this.outsideImages[i] = Image.createImage(new StringBuffer().append("/item/outside").append(i + 1).append(".png").toString());
                    ++i;
                }
            }
            this.fillImage = Image.createImage("/fill.png");
            this.gasSubImages = new Image[1];
            this.gasSubImages[0] = Image.createImage("/item/gasSub.png");
            this.hudImages = new Image[3];
            this.hudImages[0] = Image.createImage("/tg.png");
            this.hudImages[1] = Image.createImage("/diem.png");
            this.hudImages[2] = Image.createImage("/man.png");
            this.runIcon = Image.createImage("/icon/run.png");
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        // Both take the loaded image arrays, so they must be built after the loads above;
        // resetLevel resets them instead of creating new ones.
        this.hero = new SpriteAnimator(this.carImages);
        this.smokeSprite = new Truck(0, this.gasImages);
        // Each callback receives this screen. update puts runAction on button 0 while the hero is
        // in state 1, and pauseAction at other times.
        this.runAction = new SoundToggleCallback(this);
        this.pauseAction = new NextScreenCallback(this);
        ResumeCallback restartAction = new ResumeCallback(this);
        try {
            this.optionIcon = Image.createImage("/icon/bt_option_menu.png");
            this.focusIcon = Image.createImage("/icon/focus.png");
            Image image = Image.createImage("/icon/bt_again.png");
            this.buttons = new ButtonSprite[2];
            // Each button is placed half its icon's size plus one pixel in from a corner: button 0
            // at the bottom-right with pauseAction, button 1 at the bottom-left with
            // restartAction. An IOException here leaves buttons null.
            this.buttons[0] = new ButtonSprite(this.optionIcon, this.focusIcon, GameMain.screenWidth - 1 - this.optionIcon.getWidth() / 2, GameMain.screenHeight - 1 - this.optionIcon.getHeight() / 2, this.pauseAction);
            this.buttons[1] = new ButtonSprite(image, this.focusIcon, 1 + image.getWidth() / 2, GameMain.screenHeight - 1 - image.getHeight() / 2, restartAction);
        }
        catch (IOException iOException) {
        }
    }

    /**
     * Restarts the current level without changing level.
     */
    public final void init() {
        this.resetLevel();
    }

    /**
     * Sets the level first, because resetLevel chooses the piece table and the map from it.
     */
    public final void initWith(int level) {
        this.level = level;
        this.resetLevel();
    }

    /**
     * For levels 1 to 59 it resets at the next level. At 60 it changes to screen 7 and reports
     * result 1 with totalValue; the time-out in update reports 0 instead.
     */
    private void advanceLevel() {
        if (this.level < 60) {
            ++this.level;
            this.resetLevel();
        } else {
            GameMain.instance.changeScreen((short)7, false);
            ((ResultScreen)GameMain.instance.currentScreen).setResult(1, GameMain.totalValue);
        }
    }

    /**
     * Returns the screen to a level's starting state, and the order matters. Counters, hero and
     * smoke sprite are reset and coins replaced before loadMap adds to them. pieceDefs is chosen
     * before loadBrickImages and the Piece loop read it, and effectSprites is sized only after
     * loadMap has counted the exits. Any exception other than an IOException from loadMap ends the
     * method at the outer catch, leaving the later steps undone.
     */
    public final void resetLevel() {
        try {
            this.busy = false;
            this.bonusScore = 0;
            this.frameCount = 0;
            this.bonusGroup = null;
            // Drops the result-panel images so that update loads them again when this attempt
            // completes.
            this.clearImages();
            dragging = false;
            // Rebuilding button 0 undoes a runIcon and runAction swap made by update during the
            // previous attempt.
            this.buttons[0] = new ButtonSprite(this.optionIcon, this.focusIcon, GameMain.screenWidth - 1 - this.optionIcon.getWidth() / 2, GameMain.screenHeight - 1 - this.optionIcon.getHeight() / 2, this.pauseAction);
            this.optionIconSwapped = false;
            // 4320 frames; divided by 24 this shows as 180 in the HUD.
            this.timeLeft = 4320;
            this.score = 0;
            this.selectedOption = 0;
            this.coins = new Vector();
            this.finishing = false;
            this.coinCount = 0;
            this.hero.reset();
            this.smokeSprite.reset();
            this.animTick = 0;
            this.starsCollected = 0;
            this.starIndex = 0;
            // No selection and no keyboard step direction at the start.
            selectedIndex = -1;
            this.moveDirection = -1;
            this.pieceCount = 0;
            // Levels without their own arrays pass null to the movers.
            this.startCells = null;
            this.startCells2 = null;
            // Each case sets pieceCount and one pieceDefs row per piece, and some also set
            // startCells for mover 0 and startCells2 for mover 1. pieceCount must match the number
            // of rows, since the Piece loop and loadBrickImages read one row per piece.
            switch (this.level) {
                case 1: {
                    this.pieceCount = 1;
                    // Level 1 example: row offset 0 and column offset 7 put the piece on grid row
                    // 4, column 11. The value 2 is its brick type, which selects
                    // brickFrameCounts[2] and the b2_ image files; 1 and 0 go to Piece unchanged.
                    this.pieceDefs = new int[][]{{0, 7, 2, 1, 0, 6}};
                    break;
                }
                case 2: {
                    this.pieceCount = 2;
                    this.pieceDefs = new int[][]{{5, 8, 1, 0, 0, 6}, {6, 4, 1, 1, 0, 6}};
                    break;
                }
                case 3: {
                    this.pieceCount = 1;
                    this.pieceDefs = new int[][]{{3, 4, 1, 1, 1, 8}};
                    break;
                }
                case 4: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{0, 8, 1, 1, 0, 6}, {1, 11, 0, 0, 0, 6}, {1, 13, 0, 0, 0, 6}, {2, 8, 2, 1, 2, 7}};
                    break;
                }
                case 5: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{2, 8, 1, 0, 0, 6}, {2, 10, 1, 0, 1, 8}, {2, 12, 1, 0, 1, 8}};
                    break;
                }
                case 6: {
                    this.pieceCount = 5;
                    this.pieceDefs = new int[][]{{0, 5, 2, 1, 2, 7}, {1, 7, 1, 0, 1, 8}, {0, 10, 0, 1, 0, 6}, {1, 12, 1, 0, 0, 6}, {5, 9, 1, 1, 0, 6}};
                    break;
                }
                case 7: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{2, 5, 5, 2, 0, 6}, {2, 8, 20, 3, 1, 7}, {3, 5, 6, 0, 0, 6}};
                    break;
                }
                case 8: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{1, 7, 1, 1, 0, 6}, {3, 5, 1, 0, 0, 6}, {3, 8, 5, 3, 0, 6}, {6, 7, 1, 1, 1, 7}};
                    break;
                }
                case 9: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{2, 3, 1, 0, 2, 7}, {2, 8, 2, 1, 0, 6}, {3, 10, 17, 0, 0, 6}, {4, 6, 6, 0, 0, 6}};
                    break;
                }
                case 10: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{0, 5, 11, 0, 0, 6}, {1, 7, 18, 1, 1, 8}, {5, 6, 5, 1, 0, 6}};
                    break;
                }
                case 11: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{0, 5, 6, 1, 0, 6}, {0, 8, 6, 2, 0, 6}, {0, 1, 5, 3, 0, 6}, {2, 7, 1, 1, 2, 7}};
                    break;
                }
                case 12: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{0, 3, 2, 1, 0, 6}, {3, 2, 3, 0, 0, 6}, {2, 9, 3, 3, 1, 6}, {2, 11, 4, 1, 0, 6}};
                    break;
                }
                case 13: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{4, 4, 5, 0, 0, 6}, {5, 6, 7, 2, 0, 6}, {3, 8, 5, 3, 0, 6}};
                    break;
                }
                case 14: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{4, 4, 1, 0, 1, 6}, {4, 4, 5, 2, 0, 6}, {5, 7, 27, 0, 0, 6}, {5, 10, 9, 1, 0, 6}};
                    break;
                }
                case 15: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{5, 3, 24, 0, 1, 6}, {5, 9, 12, 0, 0, 6}, {5, 12, 12, 2, 0, 6}};
                    break;
                }
                case 16: {
                    this.pieceCount = 2;
                    this.pieceDefs = new int[][]{{5, 5, 1, 1, 0, 6}, {6, 5, 1, 1, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 17: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{2, 4, 9, 2, 0, 6}, {4, 5, 2, 0, 0, 6}, {4, 11, 2, 1, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 18: {
                    this.pieceCount = 2;
                    this.pieceDefs = new int[][]{{3, 10, 19, 0, 1, 6}, {5, 10, 3, 2, 1, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 19: {
                    this.pieceCount = 2;
                    this.pieceDefs = new int[][]{{1, 10, 6, 1, 0, 6}, {5, 10, 6, 0, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 20: {
                    this.pieceCount = 3;
                    this.startCells = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    this.pieceDefs = new int[][]{{3, 8, 7, 3, 0, 6}, {4, 6, 27, 0, 0, 6}, {4, 6, 7, 1, 0, 6}};
                    break;
                }
                case 21: {
                    this.pieceCount = 3;
                    this.startCells = new int[][]{{1}, {0}};
                    this.pieceDefs = new int[][]{{1, 6, 6, 0, 0, 6}, {3, 5, 2, 0, 0, 6}, {6, 2, 6, 2, 0, 6}};
                    break;
                }
                case 22: {
                    this.pieceCount = 3;
                    this.startCells = new int[][]{{1}, {0}};
                    this.pieceDefs = new int[][]{{2, 6, 2, 0, 0, 6}, {1, 9, 1, 1, 0, 6}, {3, 7, 1, 0, 1, 6}};
                    break;
                }
                case 23: {
                    this.startCells = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    this.pieceCount = 6;
                    this.pieceDefs = new int[][]{{2, 11, 4, 0, 0, 6}, {3, 3, 9, 1, 2, 6}, {3, 8, 9, 2, 2, 6}, {4, 11, 0, 0, 0, 6}, {4, 13, 0, 0, 0, 6}, {5, 11, 4, 2, 0, 6}};
                    break;
                }
                case 24: {
                    this.startCells = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    this.pieceCount = 4;
                    // A row offset of -1 places these two pieces on grid row 3, one row above the
                    // rows read from the map.
                    this.pieceDefs = new int[][]{{-1, 5, 0, 1, 0, 6}, {-1, 8, 0, 1, 0, 6}, {4, 7, 12, 3, 0, 6}, {5, 7, 12, 1, 0, 6}};
                    break;
                }
                case 25: {
                    this.pieceCount = 4;
                    this.startCells = new int[][]{{1}, {0}};
                    this.pieceDefs = new int[][]{{2, 1, 7, 2, 0, 6}, {2, 5, 7, 3, 0, 6}, {4, 1, 7, 1, 0, 6}, {4, 5, 7, 0, 0, 6}};
                    break;
                }
                case 26: {
                    this.pieceCount = 4;
                    this.startCells = new int[][]{{1}, {0}};
                    this.startCells2 = new int[][]{{1}, {0}};
                    this.pieceDefs = new int[][]{{1, 1, 27, 0, 0, 6}, {2, 1, 16, 0, 0, 6}, {5, 2, 27, 0, 0, 6}, {3, 10, 0, 1, 0, 6}};
                    break;
                }
                case 27: {
                    this.startCells = new int[][]{{1}, {0}};
                    this.startCells2 = new int[][]{{1}, {0}};
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{1, 1, 3, 2, 0, 6}, {1, 11, 3, 2, 1, 6}, {4, 7, 1, 0, 1, 6}};
                    break;
                }
                case 28: {
                    this.startCells = new int[][]{{1}, {0}};
                    this.startCells2 = new int[][]{{1}, {0}};
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{0, 13, 9, 0, 0, 6}, {1, 11, 23, 0, 0, 6}, {2, 10, 23, 0, 0, 6}, {6, 6, 1, 1, 1, 6}};
                    break;
                }
                case 29: {
                    this.startCells = new int[][]{{1}, {0}, {3}, {2}};
                    this.startCells2 = new int[][]{{1}, {0}};
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{5, 2, 7, 1, 0, 6}, {6, 3, 5, 3, 0, 6}, {6, 8, 10, 0, 0, 6}, {6, 11, 12, 2, 0, 6}};
                    break;
                }
                case 30: {
                    this.startCells = new int[][]{{2}, {3}, {0}, {1}};
                    this.startCells2 = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    this.pieceCount = 5;
                    this.pieceDefs = new int[][]{{0, 10, 1, 1, 0, 6}, {3, 5, 1, 0, 0, 6}, {3, 13, 1, 0, 0, 6}, {5, 3, 1, 0, 1, 6}, {6, 9, 2, 1, 0, 6}};
                    break;
                }
                case 31: {
                    this.pieceCount = 2;
                    this.pieceDefs = new int[][]{{3, 5, 1, 0, 0, 6}, {3, 9, 1, 0, 0, 6}};
                    break;
                }
                case 32: {
                    this.pieceCount = 2;
                    this.pieceDefs = new int[][]{{1, 4, 25, 1, 1, 6}, {4, 9, 28, 0, 0, 6}};
                    break;
                }
                case 33: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{1, 4, 5, 2, 0, 6}, {1, 7, 1, 0, 1, 6}, {1, 8, 7, 2, 0, 6}};
                    break;
                }
                case 34: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{0, 7, 13, 1, 0, 6}, {3, 7, 1, 0, 1, 6}, {6, 7, 13, 3, 0, 6}};
                    break;
                }
                case 35: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{3, 4, 5, 3, 0, 6}, {3, 7, 7, 2, 0, 6}, {4, 10, 7, 3, 0, 6}};
                    break;
                }
                case 36: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{3, 3, 1, 0, 1, 6}, {4, 7, 1, 1, 0, 6}, {3, 11, 1, 0, 0, 6}};
                    break;
                }
                case 37: {
                    this.pieceCount = 2;
                    this.pieceDefs = new int[][]{{2, 11, 21, 3, 1, 6}, {5, 2, 6, 2, 0, 6}};
                    break;
                }
                case 38: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{5, 2, 23, 2, 1, 6}, {6, 6, 9, 3, 0, 6}, {5, 9, 24, 1, 1, 6}};
                    break;
                }
                case 39: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{2, 6, 7, 2, 0, 6}, {2, 8, 9, 1, 0, 6}, {4, 7, 5, 2, 0, 6}, {6, 8, 7, 3, 0, 6}};
                    break;
                }
                case 40: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{5, 4, 3, 3, 1, 6}, {6, 7, 1, 1, 1, 6}, {2, 10, 5, 0, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 41: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{4, 1, 9, 3, 0, 6}, {3, 5, 22, 1, 1, 6}, {3, 8, 22, 1, 1, 6}};
                    this.startCells = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    break;
                }
                case 42: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{3, 9, 7, 2, 0, 6}, {2, 12, 1, 1, 0, 6}, {4, 11, 5, 1, 0, 6}, {4, 12, 0, 1, 0, 6}};
                    this.startCells = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    break;
                }
                case 43: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{0, 5, 1, 1, 1, 6}, {1, 6, 9, 3, 0, 6}, {0, 8, 0, 1, 0, 6}};
                    this.startCells = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    this.startCells2 = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    break;
                }
                case 44: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{0, 4, 1, 1, 0, 6}, {1, 4, 1, 1, 1, 6}, {2, 4, 1, 1, 0, 6}, {6, 8, 9, 3, 0, 6}};
                    this.startCells = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    break;
                }
                case 45: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{1, 1, 5, 1, 0, 6}, {1, 2, 18, 1, 0, 6}, {3, 1, 10, 0, 0, 6}};
                    this.startCells = new int[][]{{2}, {2}, {0, 1}};
                    break;
                }
                case 46: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{2, 5, 23, 2, 1, 6}, {2, 10, 6, 2, 0, 6}, {5, 4, 3, 2, 0, 6}, {6, 11, 0, 1, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 47: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{3, 9, 23, 0, 1, 6}, {4, 7, 2, 0, 0, 6}, {4, 3, 7, 1, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 48: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{1, 3, 1, 0, 1, 6}, {5, 3, 1, 0, 1, 6}, {3, 10, 5, 0, 0, 6}, {3, 10, 5, 2, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    this.startCells2 = new int[][]{{1}, {0}};
                    break;
                }
                case 49: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{5, 4, 7, 2, 0, 6}, {5, 7, 5, 2, 0, 6}, {6, 4, 5, 3, 0, 6}, {6, 7, 7, 1, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 50: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{6, 3, 15, 0, 0, 6}, {3, 10, 13, 2, 0, 6}, {-1, 12, 13, 1, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 51: {
                    this.pieceCount = 4;
                    this.startCells = new int[][]{{1}, {0}};
                    this.pieceDefs = new int[][]{{5, 1, 3, 2, 1, 6}, {5, 5, 9, 1, 0, 6}, {3, 6, 5, 2, 0, 6}, {3, 11, 23, 3, 1, 6}};
                    break;
                }
                case 52: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{1, 5, 3, 0, 1, 6}, {5, 10, 19, 1, 1, 6}, {5, 3, 6, 3, 0, 1}};
                    break;
                }
                case 53: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{2, 4, 0, 0, 0, 6}, {1, 7, 6, 2, 0, 6}, {4, 8, 6, 3, 0, 6}, {5, 4, 10, 1, 0, 6}};
                    this.startCells = new int[][]{{1, 2}, {0, 3}, {0, 3}, {2, 1}};
                    break;
                }
                case 54: {
                    this.pieceCount = 4;
                    this.pieceDefs = new int[][]{{2, 6, 7, 2, 0, 6}, {1, 7, 4, 2, 0, 6}, {4, 7, 4, 0, 0, 6}, {2, 8, 5, 2, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 55: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{0, 5, 14, 1, 0, 6}, {2, 10, 18, 0, 1, 6}, {6, 5, 19, 0, 1, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 56: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{1, 10, 7, 3, 0, 6}, {3, 10, 1, 1, 1, 6}, {5, 8, 18, 0, 1, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 57: {
                    this.pieceCount = 3;
                    this.pieceDefs = new int[][]{{0, 6, 26, 3, 0, 6}, {3, 8, 1, 1, 1, 6}, {6, 6, 4, 3, 0, 6}};
                    this.startCells = new int[][]{{1}, {0}};
                    break;
                }
                case 58: {
                    this.pieceCount = 3;
                    this.startCells = new int[][]{{1}, {0}};
                    this.startCells2 = new int[][]{{1}, {0}};
                    this.pieceDefs = new int[][]{{2, 9, 7, 2, 0, 6}, {2, 11, 6, 2, 0, 6}, {3, 9, 10, 1, 0, 6}};
                    break;
                }
                case 59: {
                    this.pieceCount = 4;
                    this.startCells = new int[][]{{1}, {0}};
                    this.startCells2 = new int[][]{{1}, {0}};
                    this.pieceDefs = new int[][]{{1, 8, 9, 0, 0, 6}, {0, 10, 25, 0, 1, 6}, {4, 8, 9, 0, 0, 6}, {6, 10, 25, 2, 1, 6}};
                    break;
                }
                case 60: {
                    this.pieceCount = 4;
                    this.startCells = new int[][]{{1}, {0}};
                    this.pieceDefs = new int[][]{{0, 2, 12, 1, 0, 6}, {1, 11, 23, 0, 1, 6}, {5, 1, 5, 0, 0, 6}, {5, 13, 1, 0, 1, 6}};
                }
            }
            // An IOException from loadMap is swallowed, and setup continues with whatever grid it
            // left.
            try {
                this.loadMap(this.level);
            }
            catch (IOException iOException) {
            }
            // Must run before pieceDefs is cleared below, since it sizes and names the images from
            // that table.
            this.loadBrickImages();
            pieces = new Piece[this.pieceCount];
            int i = 0;
            while (i < this.pieceCount) {
                // The row and column offsets gain 4 to become grid coordinates. The frame argument
                // is brickFrameCounts for the brick type minus 1, and every piece receives the
                // shared lockImages.
                LevelScreen.pieces[i] = new Piece(this.brickImages[i], this.pieceDefs[i][2], this.pieceDefs[i][3], this.pieceDefs[i][0] + 4, this.pieceDefs[i][1] + 4, this.pieceDefs[i][4], i, LevelData.brickFrameCounts[this.pieceDefs[i][2]] - 1, this.lockImages);
                ++i;
            }
            // Sized from exitCount, which loadMap has just counted; each sprite is placed on an
            // exit cell in scan order.
            this.effectSprites = new Truck[this.exitCount];
            int j = 0;
            while (j < this.exitCount) {
                this.effectSprites[j] = new Truck(2, this.starImages);
                this.effectSprites[j].setGridPosition(this.exitCells[j][0], this.exitCells[j][1]);
                ++j;
            }
            // The cursor returns to the screen centre; given the grid origin, row 8, column 11 is
            // the cell centred there.
            this.cursorX = GameMain.screenWidth / 2;
            this.cursorY = GameMain.screenHeight / 2;
            this.cursorRow = 8;
            this.cursorCol = 11;
            // The table is not needed once the pieces exist, and the switch sets it again before
            // the next reset.
            this.pieceDefs = null;
            this.completed = false;
        }
        catch (Exception exception) {
        }
    }

    /**
     * Reads the level's map resource and fills the grid. Each of the 135 playable cells takes one
     * byte; a positive byte becomes the cell's type, and some types also record positions for the
     * hero, smoke sprite, exits, coins, pads, and the key, gate, lock, wall and gas lists. After
     * the scan it trims the key and gate lists, builds the bonus group and the movers from those
     * lists, and lets every coin tile look at its neighbours.
     */
    private void loadMap(int level) throws IOException {
        // The resource name is /map/map, the level number and .dat, so level 12 reads
        // /map/map12.dat.
        InputStream input = getClass().getResourceAsStream(new StringBuffer().append("/map/map").append(level).append(".dat").toString());
        int keyCount = 0;
        int gateCount = 0;
        int[][] keyCells = new int[4][2];
        int[][] gateCells = new int[4][2];
        int[][] padCells = new int[2][2];
        int[][] lockCells = new int[30][2];
        int[][] wallCells = new int[30][2];
        int[][] gasCells = new int[4][2];
        int gasCount = 0;
        int lockCount = 0;
        int wallCount = 0;
        try {
            // The whole stream is copied into memory first, so the scan can index the bytes
            // directly.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int value;
            while ((value = input.read()) != -1) {
                buffer.write(value);
            }
            // A new grid means every cell starts with type 0 and flags 0 for the new level.
            grid = new int[17][23][5];
            this.exitCells = new int[4][2];
            this.exitCount = 0;
            this.smokeSprite.reset();
            // Temporary two-slot array; after the scan it is replaced by one sized to the pads
            // actually found.
            this.movers = new PathMover[2];
            this.specialCount = 0;
            this.coinCount = 0;
            byte[] data = buffer.toByteArray();
            // The map file holds one byte per playable cell (rows 4-12, columns 4-18).
            int index = 0;
            int row = 0;
            while (row < 17) {
                int col = 0;
                while (col < 23) {
                    // Cells are 21 pixels apart, and the origin keeps row 8, column 11 centred. On
                    // a 320 by 240 screen, column 4 starts at x 3 and row 4 at y 26, the top-left
                    // corner of the board.
                    LevelScreen.grid[row][col][0] = GameMain.screenWidth / 2 - 10 - 231 + col * 21;
                    LevelScreen.grid[row][col][1] = GameMain.screenHeight / 2 - 10 - 168 + row * 21;
                    LevelScreen.grid[row][col][3] = -1;
                    if (row >= 4 && row < 13 && col >= 4 && col < 19) {
                        // Java bytes are signed, so zero and any byte above 127 (read as negative)
                        // leave the cell at type 0.
                        if (data[index] > 0) {
                            LevelScreen.grid[row][col][2] = data[index];
                            // Capacity of each list: exits 4, pads 2, keys, gates and gas cells 4
                            // each, locks and walls 30 each. A map with more entries would index
                            // past its array and throw out of loadMap.
                            if (data[index] == 1 || data[index] == 15) {
                                ++this.coinCount;
                                Tile tile = new Tile(this.outsideImages, this.chanImage);
                                tile.gridX = row;
                                tile.gridY = col;
                                this.coins.addElement(tile);
                            } else if (data[index] == 2) {
                                this.hero.row = row;
                                this.hero.column = col;
                                this.hero.x = LevelScreen.grid[row][col][0];
                                // offsetY is the bottom edge of the hero's cell, which matches the
                                // bottom-anchored draw in paint.
                                this.hero.offsetY = LevelScreen.grid[row][col][1] + 21;
                            } else if (data[index] == 4) {
                                this.exitCells[this.exitCount][0] = row;
                                this.exitCells[this.exitCount][1] = col;
                                ++this.exitCount;
                            } else if (data[index] == 3) {
                                this.smokeSprite.setGridPosition(row, col);
                            } else if (data[index] == 5 || data[index] == 12) {
                                padCells[this.specialCount][0] = row;
                                padCells[this.specialCount][1] = col;
                                ++this.specialCount;
                            } else if (data[index] == 10) {
                                keyCells[keyCount][0] = row;
                                keyCells[keyCount][1] = col;
                                ++keyCount;
                            } else if (data[index] == 11) {
                                gateCells[gateCount][0] = row;
                                gateCells[gateCount][1] = col;
                                ++gateCount;
                            } else if (data[index] == 13) {
                                lockCells[lockCount] = new int[]{row, col};
                                ++lockCount;
                            } else if (data[index] == 14) {
                                wallCells[wallCount] = new int[]{row, col};
                                ++wallCount;
                            } else if (data[index] == 9) {
                                gasCells[gasCount][0] = row;
                                gasCells[gasCount][1] = col;
                                ++gasCount;
                            }
                        }
                        // index advances only for playable cells, so the file needs at least 9 x
                        // 15 = 135 bytes; a shorter file throws when the scan reads past the
                        // array.
                        ++index;
                    }
                    ++col;
                }
                ++row;
            }
            buffer.close();
        }
        finally {
            if (input != null) {
                input.close();
            }
        }
        // Copies the key and gate cells into arrays with exactly keyCount and gateCount rows for
        // the mover setup.
        int[][] keyPath = new int[keyCount][2];
        int i = 0;
        while (i < keyCount) {
            keyPath[i][0] = keyCells[i][0];
            keyPath[i][1] = keyCells[i][1];
            ++i;
        }
        int[][] gatePath = new int[gateCount][2];
        i = 0;
        while (i < gateCount) {
            gatePath[i][0] = gateCells[i][0];
            gatePath[i][1] = gateCells[i][1];
            ++i;
        }
        // Gas cells form a bonus group only from level 31 on; earlier levels record them but build
        // nothing from them.
        if (level >= 31 && gasCount > 0) {
            this.bonusGroup = new PieceGroup(this.gasSubImages, gasCells, gasCount);
        }
        // One mover per pad, in scan order. Mover 0 uses pillarImages, the key cells, startCells,
        // the lock cells and the value 5; mover 1 uses pillarSideImages, the gate cells,
        // startCells2, the wall cells and 12. Those two values equal the pad tile types the scan
        // accepts.
        this.movers = new PathMover[this.specialCount];
        i = 0;
        while (i < this.specialCount) {
            if (i == 0) {
                this.movers[i] = new PathMover(this.pillarImages, i);
                this.movers[i].setup(padCells[i][0], padCells[i][1], keyPath, this.startCells, lockCells, lockCount, 5);
            } else if (i == 1) {
                this.movers[i] = new PathMover(this.pillarSideImages, i);
                this.movers[i].setup(padCells[i][0], padCells[i][1], gatePath, this.startCells2, wallCells, wallCount, 12);
            }
            ++i;
        }
        // The level's startCells were only needed for the setup call.
        this.startCells = null;
        i = 0;
        while (i < this.coinCount) {
            ((Tile)this.coins.elementAt(i)).updateOpenSides();
            ++i;
        }
    }

    /**
     * On the result panel a press picks an option. During play it ignores the first five frames
     * after a reset and the smoke and hero animations. It then turns the press into a cell and,
     * when that cell belongs to a selectable piece and nothing is selected, hands it to movePiece.
     * Finally the buttons get the press.
     */
    public final void pointerPressed(int id, int x, int y) {
        int row;
        super.pointerPressed(id, x, y);
        if (this.completed) {
            int i = 0;
            while (i < this.optionX.length) {
                // Each option's hit box runs from 10 pixels left of optionX to 40 pixels right of
                // it, and from 70 to 110 pixels below the vertical centre.
                if (x >= this.optionX[i] - 10 && x <= this.optionX[i] + 40 && y >= GameMain.screenHeight / 2 + 70 && y <= GameMain.screenHeight / 2 + 110) {
                    this.selectedOption = i;
                    // Same as confirming with the keyboard, so the option's action runs at once.
                    this.keyPressed(18);
                    break;
                }
                ++i;
            }
        } else {
            // frameCount is 0 after resetLevel, so presses in the first five updates are dropped,
            // including those meant for the buttons.
            if (this.frameCount < 5) {
                return;
            }
            if (this.smokeSprite != null && this.hero != null && (this.smokeSprite.state == 1 || this.hero.state == 2)) {
                return;
            }
            if (this.busy) {
                return;
            }
            this.moving = false;
            this.dragTicks = 0;
            this.cursorX = x;
            this.cursorY = y;
            this.pressX = x;
            this.pressY = y;
            LevelScreen.dragging = false;
            // Same origin as loadMap. On a 320 by 240 screen the origin is (-81, -58), so a press
            // at (100, 110) gives column 181 / 21 = 8 and row 168 / 21 = 8.
            int originX = GameMain.screenWidth / 2 - 10 - 231;
            int originY = GameMain.screenHeight / 2 - 10 - 168;
            int col = (this.cursorX - originX) / 21;
            // Only playable cells count; a press left of or above the origin gives a negative
            // quotient or 0 and fails these checks.
            if ((row = (this.cursorY - originY) / 21) >= 4 && row < 13 && col >= 4 && col < 19) {
                if (grid[row][col][2] == 6 || grid[row][col][2] == 7 || grid[row][col][2] == 8) {
                    this.busy = true;
                    // A piece cell is taken only when it has a piece index, that piece is not
                    // being dragged, and no other piece is selected.
                    if (LevelScreen.grid[row][col][3] >= 0 && !pieces[LevelScreen.grid[row][col][3]].dragging && LevelScreen.selectedIndex == -1) {
                        this.cursorRow = row;
                        this.cursorCol = col;
                        if (pieces[grid[row][col][3]].dragging || pieces[grid[row][col][3]].turning) {
                            this.busy = false;
                            return;
                        }
                        // A piece of kind 2 does not start a move from a press.
                        if (pieces[grid[row][col][3]].kind != 2 && !pieces[grid[row][col][3]].turning && !pieces[grid[row][col][3]].dragging) {
                            this.dragRow = row;
                            this.dragCol = col;
                            this.movePiece();
                        }
                    }
                    // busy only covers this method's own call; it is cleared before every return.
                    this.busy = false;
                }
            }
        }
        // The buttons receive the press both in play and on the result panel, but not after the
        // early returns above.
        if (this.buttons != null) {
            int i = 0;
            while (i < 2) {
                if (this.buttons[i] != null) {
                    this.buttons[i].tryPress(x, y);
                }
                ++i;
            }
        }
    }

    /**
     * Breadth-first search from start over cells whose flag [4] is 1 and whose type is neither 3
     * nor 9. It returns true when a neighbouring cell has type 3 (or type 9 with flag 1), and
     * false when no cell is left to expand. A cell joins visited after its neighbours are
     * examined, and a neighbour is queued only if it is not yet in visited.
     */
    private static boolean hasPathToExit(int[] start) {
        Vector<int[]> pending = new Vector<int[]>();
        Vector<int[]> visited = new Vector<int[]>();
        pending.addElement(start);
        while (pending.size() > 0) {
            int[] node = pending.elementAt(0);
            pending.removeElementAt(0);
            // The row and column bounds keep the search inside rows 4 to 12 and columns 4 to 18,
            // the cells read from the map.
            if (node[0] > 4) {
                if (grid[node[0] - 1][node[1]][4] == 1 && grid[node[0] - 1][node[1]][2] != 3 && grid[node[0] - 1][node[1]][2] != 9) {
                    boolean seen = false;
                    int j = 0;
                    while (j < visited.size()) {
                        if (visited.elementAt(j)[0] == node[0] - 1 && visited.elementAt(j)[1] == node[1]) {
                            seen = true;
                            break;
                        }
                        ++j;
                    }
                    if (!seen) {
                        pending.addElement(new int[]{node[0] - 1, node[1]});
                    }
                } else if (grid[node[0] - 1][node[1]][2] == 3 || grid[node[0] - 1][node[1]][2] == 9 && grid[node[0] - 1][node[1]][4] == 1) {
                    return true;
                }
            }
            if (node[0] < 12) {
                if (grid[node[0] + 1][node[1]][4] == 1 && grid[node[0] + 1][node[1]][2] != 3 && grid[node[0] + 1][node[1]][2] != 9) {
                    boolean seen = false;
                    int j = 0;
                    while (j < visited.size()) {
                        if (visited.elementAt(j)[0] == node[0] + 1 && visited.elementAt(j)[1] == node[1]) {
                            seen = true;
                            break;
                        }
                        ++j;
                    }
                    if (!seen) {
                        pending.addElement(new int[]{node[0] + 1, node[1]});
                    }
                } else if (grid[node[0] + 1][node[1]][2] == 3 || grid[node[0] + 1][node[1]][2] == 9 && grid[node[0] + 1][node[1]][4] == 1) {
                    return true;
                }
            }
            if (node[1] > 4) {
                if (grid[node[0]][node[1] - 1][4] == 1 && grid[node[0]][node[1] - 1][2] != 3 && grid[node[0]][node[1] - 1][2] != 9) {
                    boolean seen = false;
                    int j = 0;
                    while (j < visited.size()) {
                        if (visited.elementAt(j)[0] == node[0] && visited.elementAt(j)[1] == node[1] - 1) {
                            seen = true;
                            break;
                        }
                        ++j;
                    }
                    if (!seen) {
                        pending.addElement(new int[]{node[0], node[1] - 1});
                    }
                } else if (grid[node[0]][node[1] - 1][2] == 3 || grid[node[0]][node[1] - 1][2] == 9 && grid[node[0]][node[1] - 1][4] == 1) {
                    return true;
                }
            }
            if (node[1] < 18) {
                if (grid[node[0]][node[1] + 1][4] == 1 && grid[node[0]][node[1] + 1][2] != 3 && grid[node[0]][node[1] + 1][2] != 9) {
                    boolean seen = false;
                    int j = 0;
                    while (j < visited.size()) {
                        if (visited.elementAt(j)[0] == node[0] && visited.elementAt(j)[1] == node[1] + 1) {
                            seen = true;
                            break;
                        }
                        ++j;
                    }
                    if (!seen) {
                        pending.addElement(new int[]{node[0], node[1] + 1});
                    }
                } else if (grid[node[0]][node[1] + 1][2] == 3 || grid[node[0]][node[1] + 1][2] == 9 && grid[node[0]][node[1] + 1][4] == 1) {
                    return true;
                }
            }
            visited.addElement(node);
        }
        return false;
    }

    /**
     * Handles a press on the piece at dragRow, dragCol. The piece's own cells are removed from the
     * passable set, the bonus group's flags are recomputed, and each mover that is not returning
     * is checked for a path to the type-3 cell. If a mover is cut off, other pieces on its
     * blockCells bounce. The pressed piece is selected only when nothing bounced; then every flag
     * of movers, pieces and bonus cells is cleared and their counters restart.
     */
    private void movePiece() {
        this.moving = true;
        boolean[] blocked = new boolean[]{true, true};
        int i = 0;
        // Clearing the pressed piece's flags first makes the searches below treat its cells as
        // closed.
        while (i < pieces[grid[this.dragRow][this.dragCol][3]].blockCount) {
            grid[pieces[grid[this.dragRow][this.dragCol][3]].cells[i][0]][pieces[grid[this.dragRow][this.dragCol][3]].cells[i][1]][4] = 0;
            ++i;
        }
        // Runs only when the bonus group reports blocked. Each cell in turn starts a search like
        // hasPathToExit, but aimed only at type 3. A cell without a path is closed (flag 0), so
        // searches from the following cells cannot pass through it.
        if (this.bonusGroup != null && this.bonusGroup.blocked) {
            boolean allClear = false;
            int startIdx = 0;
            while (startIdx < this.bonusGroup.size) {
                int[] startCell = this.bonusGroup.cells[startIdx];
                boolean foundPath = false;
                Vector<int[]> queue = new Vector<int[]>();
                Vector<int[]> visited = new Vector<int[]>();
                queue.addElement(startCell);
                while (queue.size() > 0) {
                    int[] node = queue.elementAt(0);
                    queue.removeElementAt(0);
                    if (node[0] > 4) {
                        if (grid[node[0] - 1][node[1]][4] == 1 && grid[node[0] - 1][node[1]][2] != 3) {
                            boolean visitedAlready = false;
                            int j = 0;
                            while (j < visited.size()) {
                                if (visited.elementAt(j)[0] == node[0] - 1 && visited.elementAt(j)[1] == node[1]) {
                                    visitedAlready = true;
                                    break;
                                }
                                ++j;
                            }
                            if (!visitedAlready) {
                                queue.addElement(new int[]{node[0] - 1, node[1]});
                            }
                        } else if (grid[node[0] - 1][node[1]][2] == 3) {
                            foundPath = true;
                            break;
                        }
                    }
                    if (node[0] < 12) {
                        if (grid[node[0] + 1][node[1]][4] == 1 && grid[node[0] + 1][node[1]][2] != 3) {
                            boolean visitedAlready = false;
                            int j = 0;
                            while (j < visited.size()) {
                                if (visited.elementAt(j)[0] == node[0] + 1 && visited.elementAt(j)[1] == node[1]) {
                                    visitedAlready = true;
                                    break;
                                }
                                ++j;
                            }
                            if (!visitedAlready) {
                                queue.addElement(new int[]{node[0] + 1, node[1]});
                            }
                        } else if (grid[node[0] + 1][node[1]][2] == 3) {
                            foundPath = true;
                            break;
                        }
                    }
                    if (node[1] > 4) {
                        if (grid[node[0]][node[1] - 1][4] == 1 && grid[node[0]][node[1] - 1][2] != 3) {
                            boolean visitedAlready = false;
                            int j = 0;
                            while (j < visited.size()) {
                                if (visited.elementAt(j)[0] == node[0] && visited.elementAt(j)[1] == node[1] - 1) {
                                    visitedAlready = true;
                                    break;
                                }
                                ++j;
                            }
                            if (!visitedAlready) {
                                queue.addElement(new int[]{node[0], node[1] - 1});
                            }
                        } else if (grid[node[0]][node[1] - 1][2] == 3) {
                            foundPath = true;
                            break;
                        }
                    }
                    if (node[1] < 18) {
                        if (grid[node[0]][node[1] + 1][4] == 1 && grid[node[0]][node[1] + 1][2] != 3) {
                            boolean visitedAlready = false;
                            int j = 0;
                            while (j < visited.size()) {
                                if (visited.elementAt(j)[0] == node[0] && visited.elementAt(j)[1] == node[1] + 1) {
                                    visitedAlready = true;
                                    break;
                                }
                                ++j;
                            }
                            if (!visitedAlready) {
                                queue.addElement(new int[]{node[0], node[1] + 1});
                            }
                        } else if (grid[node[0]][node[1] + 1][2] == 3) {
                            foundPath = true;
                            break;
                        }
                    }
                    visited.addElement(node);
                }
                // One cell reaching type 3 is enough, and the remaining cells are not tried.
                if (foundPath) {
                    allClear = true;
                    break;
                }
                grid[this.bonusGroup.cells[startIdx][0]][this.bonusGroup.cells[startIdx][1]][4] = 0;
                ++startIdx;
            }
            // On success every bonus cell is reopened, including those closed while trying;
            // otherwise all stay closed. Example with two cells: cell 0 finds no path and is
            // closed, cell 1 finds one, and both end with flag 1.
            if (allClear) {
                int j = 0;
                while (j < this.bonusGroup.size) {
                    grid[this.bonusGroup.cells[j][0]][this.bonusGroup.cells[j][1]][4] = 1;
                    ++j;
                }
            }
        }
        // blocked[i] starts true and becomes false only when mover i has no path and a different
        // piece's cell of type 6, 7 or 8 lies on one of its blockCells. Those pieces get
        // startBounce. The array holds two entries, matching the two pad slots in loadMap.
        int moverIndex = 0;
        while (moverIndex < this.specialCount) {
            boolean occupied = false;
            // A mover whose returning flag is set is not searched, so it causes no bounce.
            if (!this.movers[moverIndex].returning) {
                boolean hasPath = hasPathToExit(new int[]{this.movers[moverIndex].tileX, this.movers[moverIndex].tileY});
                occupied = !hasPath;
            }
            if (occupied) {
                int k = 0;
                while (k < this.movers[moverIndex].blockCells.length) {
                    if (grid[this.movers[moverIndex].blockCells[k][0]][this.movers[moverIndex].blockCells[k][1]][2] == 6 || grid[this.movers[moverIndex].blockCells[k][0]][this.movers[moverIndex].blockCells[k][1]][2] == 7 || grid[this.movers[moverIndex].blockCells[k][0]][this.movers[moverIndex].blockCells[k][1]][2] == 8) {
                        int pieceIndex = grid[this.movers[moverIndex].blockCells[k][0]][this.movers[moverIndex].blockCells[k][1]][3];
                        // The pressed piece is excluded, so it cannot bounce itself; a piece lying
                        // on several block cells gets startBounce once per cell.
                        if (pieceIndex != grid[this.dragRow][this.dragCol][3]) {
                            pieces[pieceIndex].startBounce();
                            blocked[moverIndex] = false;
                        }
                    }
                    ++k;
                }
            }
            ++moverIndex;
        }
        // Selection happens only when no other piece bounced. With one mover that bounced a piece,
        // blocked[0] is false and the pressed piece is not selected; with no movers the piece is
        // always selected.
        if (blocked[0] && blocked[1] && this.specialCount == 2 || blocked[0] && this.specialCount == 1 || this.specialCount == 0) {
            if (SoundManager.instance.isEnabled() && GameMain.phoneModel != 23) {
                SoundManager.instance.startPlayer(3);
            }
            // selectAt receives the pressed cell, and setting selectedIndex makes paint draw this
            // piece on top and lets the drag and release handlers work on it.
            pieces[grid[this.dragRow][this.dragCol][3]].selectAt(this.dragRow, this.dragCol);
            selectedIndex = grid[this.dragRow][this.dragCol][3];
            if (this.movers != null) {
                int j = 0;
                while (j < this.specialCount) {
                    // From here on, every flag the searches read is cleared for movers, pieces and
                    // bonus cells, and the counters of movers, pieces and exit sprites restart at
                    // 0.
                    grid[this.movers[j].tileX][this.movers[j].tileY][4] = 0;
                    this.movers[j].counter = 0;
                    ++j;
                }
            }
            if (pieces != null) {
                int j = 0;
                while (j < this.pieceCount) {
                    pieces[j].tickCounter = 0;
                    int k = 0;
                    while (k < pieces[j].blockCount) {
                        grid[pieces[j].cells[k][0]][pieces[j].cells[k][1]][4] = 0;
                        ++k;
                    }
                    ++j;
                }
            }
            if (this.effectSprites != null) {
                int j = 0;
                while (j < this.exitCount) {
                    this.effectSprites[j].stepCount = 0;
                    ++j;
                }
            }
            if (this.bonusGroup != null) {
                int j = 0;
                while (j < this.bonusGroup.size) {
                    grid[this.bonusGroup.cells[j][0]][this.bonusGroup.cells[j][1]][4] = 0;
                    ++j;
                }
            }
        }
        this.moving = false;
    }

    /**
     * Moves the selected piece with the pointer. If the pointer goes outside rows 3 to 13 or
     * columns 2 to 20, which is one row beyond the playable rows and two columns beyond its
     * columns, the piece is dropped as on a release.
     */
    public final void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        if (this.smokeSprite != null && this.hero != null && (this.smokeSprite.state == 1 || this.hero.state == 2)) {
            return;
        }
        // Nothing happens without a valid selection or while the piece is turning.
        if (selectedIndex != -1 && selectedIndex <= this.pieceCount - 1 && !pieces[selectedIndex].turning) {
            this.cursorX = x;
            this.cursorY = y;
            dragging = true;
            int originX = GameMain.screenWidth / 2 - 10 - 231;
            int originY = GameMain.screenHeight / 2 - 10 - 168;
            this.cursorRow = (this.cursorY - originY) / 21;
            this.cursorCol = (this.cursorX - originX) / 21;
            pieces[selectedIndex].dragging = true;
            boolean blockDetected = false;
            if (this.cursorRow < 3) {
                blockDetected = true;
            } else if (this.cursorRow > 13) {
                blockDetected = true;
            }
            if (this.cursorCol < 2) {
                blockDetected = true;
            } else if (this.cursorCol > 20) {
                blockDetected = true;
            }
            if (blockDetected) {
                // Drop sequence shared with pointerReleased. tryRotate is called first; if it
                // fails, nextCells is set to the current cells and tryRotate is called again, and
                // on success the piece updates its draw position and stops dragging. If both calls
                // fail, selectedIndex stays set.
                if (pieces[selectedIndex].tryRotate()) {
                    selectedIndex = -1;
                } else {
                    int i = 0;
                    while (i < pieces[selectedIndex].blockCount) {
                        pieces[selectedIndex].nextCells[i][0] = pieces[selectedIndex].cells[i][0];
                        pieces[selectedIndex].nextCells[i][1] = pieces[selectedIndex].cells[i][1];
                        ++i;
                    }
                    if (pieces[selectedIndex].tryRotate()) {
                        pieces[selectedIndex].updateDrawPos();
                        pieces[selectedIndex].dragging = false;
                        selectedIndex = -1;
                    }
                }
                if (SoundManager.instance.isEnabled()) {
                    SoundManager.instance.startPlayer(3);
                }
                dragging = false;
            }
        }
    }

    /**
     * Releases the buttons, then finishes a selection. A release more than 10 pixels from the
     * press point on either axis drops the piece; a shorter one counts as a tap.
     */
    public final void pointerReleased(int id, int x, int y) {
        super.pointerReleased(id, x, y);
        if (this.buttons != null) {
            int i = 0;
            while (i < 2) {
                if (this.buttons[i] != null) {
                    // This runs before every early return, so the buttons see the release even
                    // during animations or on the result panel.
                    this.buttons[i].tryHold(x, y);
                }
                ++i;
            }
        }
        if (this.smokeSprite != null && this.hero != null && (this.smokeSprite.state == 1 || this.hero.state == 2)) {
            return;
        }
        if (this.completed) {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex < this.pieceCount) {
            int dx = Math.abs(this.pressX - x);
            int dy = Math.abs(this.pressY - y);
            // Example: a press at (100, 100) and a release at (105, 112) give dy 12, so this
            // counts as a drag release even though dx is only 5.
            if (dx > 10 || dy > 10) {
                this.moving = false;
                if (selectedIndex >= 0) {
                    if (pieces[selectedIndex].tryRotate()) {
                        selectedIndex = -1;
                    } else {
                        int i = 0;
                        while (i < pieces[selectedIndex].blockCount) {
                            pieces[selectedIndex].nextCells[i][0] = pieces[selectedIndex].cells[i][0];
                            pieces[selectedIndex].nextCells[i][1] = pieces[selectedIndex].cells[i][1];
                            ++i;
                        }
                        if (pieces[selectedIndex].tryRotate()) {
                            pieces[selectedIndex].updateDrawPos();
                            pieces[selectedIndex].dragging = false;
                            selectedIndex = -1;
                        }
                    }
                    if (SoundManager.instance.isEnabled() && GameMain.phoneModel != 23) {
                        SoundManager.instance.startPlayer(3);
                    }
                    dragging = false;
                }
            } else {
                this.moving = false;
                dragging = false;
                // On a tap, a kind-1 piece rotates and keeps its selection; other kinds go through
                // the drop sequence, without the sound.
                if (pieces[selectedIndex].kind == 1) {
                    pieces[selectedIndex].rotate();
                } else if (pieces[selectedIndex].tryRotate()) {
                    selectedIndex = -1;
                } else {
                    int j = 0;
                    while (j < pieces[selectedIndex].blockCount) {
                        pieces[selectedIndex].nextCells[j][0] = pieces[selectedIndex].cells[j][0];
                        pieces[selectedIndex].nextCells[j][1] = pieces[selectedIndex].cells[j][1];
                        ++j;
                    }
                    if (pieces[selectedIndex].tryRotate()) {
                        pieces[selectedIndex].updateDrawPos();
                        pieces[selectedIndex].dragging = false;
                        selectedIndex = -1;
                    }
                }
            }
        }
    }

    /**
     * Advances one frame. On the result panel only the star animation runs. During play it counts
     * time down, ticks buttons, movers, pieces and exit sprites, steps the keyboard cursor, and
     * runs the hero and smoke sequence that collects stars; when finishing is set it builds the
     * result panel. Exceptions are swallowed.
     */
    public final void update() {
        super.update();
        ++this.frameCount;
        if (this.moving) {
            ++this.dragTicks;
        }
        try {
            if (this.completed) {
                // Each collected star has a delay counter and an image index. The counter rises by
                // one per update and, once above 1, advances the index through 1 to 6 and restarts
                // at 0. Star 0 starts at -10, so its first change comes after 12 updates, and star
                // 1 after 22; stars not collected keep index 0.
                if (this.exitCount > 0 && this.starAnim != null) {
                    int i = 0;
                    while (i < this.starsCollected) {
                        ++this.starAnim[i][0];
                        if (this.starAnim[i][0] > 1) {
                            ++this.starAnim[i][1];
                            if (this.starAnim[i][1] > 6) {
                                this.starAnim[i][1] = 1;
                            }
                            this.starAnim[i][0] = 0;
                        }
                        ++i;
                    }
                }
            } else {
                int i;
                --this.timeLeft;
                // At zero the screen changes to 7 with result 0; the rest of this update still
                // runs.
                if (this.timeLeft <= 0) {
                    this.timeLeft = 0;
                    GameMain.instance.changeScreen((short)7, false);
                    ((ResultScreen)GameMain.instance.currentScreen).setResult(0, GameMain.totalValue);
                }
                if (this.buttons != null) {
                    int button = 0;
                    while (button < 2) {
                        if (this.buttons[button] != null) {
                            this.buttons[button].tick();
                        }
                        ++button;
                    }
                }
                i = 0;
                while (i < this.specialCount) {
                    // Movers update before the pieces tick in the loop below.
                    this.movers[i].update();
                    ++i;
                }
                // One loop ticks all pieces and all exit sprites and runs until both counts are
                // used up; it is skipped if either array is missing.
                int exit = i = 0;
                if (pieces != null && this.effectSprites != null) {
                    while (i < this.pieceCount || exit < this.exitCount) {
                        if (i < this.pieceCount) {
                            LevelScreen.pieces[i].tick(this.cursorRow, this.cursorCol);
                            ++i;
                        }
                        if (exit < this.exitCount) {
                            this.effectSprites[exit].update();
                            ++exit;
                        }
                    }
                }
                // Moves the cursor 7 pixels in moveDirection; three frames complete a 21-pixel
                // cell.
                if (this.moveCountdown > 0) {
                    if (this.moveDirection == 0) {
                        this.cursorY -= 7;
                    } else if (this.moveDirection == 1) {
                        this.cursorY += 7;
                    } else if (this.moveDirection == 2) {
                        this.cursorX += 7;
                    } else {
                        this.cursorX -= 7;
                    }
                    this.moveCountdown -= 7;
                }
                if (this.bonusGroup != null) {
                    // Runs every frame during play, whether or not a piece is selected.
                    this.bonusGroup.lockIfTouching();
                }
                if (this.hero != null) {
                    this.hero.update();
                }
                if (this.smokeSprite != null) {
                    // The overlay frame alternates between 1 and 2, changing every second update.
                    if (this.smokeSprite.state == 1) {
                        ++this.smokeSprite.tickCount;
                        if (this.smokeSprite.tickCount > 1) {
                            ++this.smokeSprite.frame;
                            if (this.smokeSprite.frame > 2) {
                                this.smokeSprite.frame = 1;
                            }
                            this.smokeSprite.tickCount = 0;
                        }
                    }
                    // While the hero is in state 1, button 0 shows runIcon and runs runAction.
                    // It switches back to optionIcon and pauseAction as soon as the hero returns
                    // to state 0.
                    if (this.hero.state == 1 && !this.optionIconSwapped) {
                        this.optionIconSwapped = true;
                        this.buttons[0].onRelease = this.runAction;
                        this.buttons[0].image = this.runIcon;
                        this.blinkTick = 0;
                    } else if (this.hero.state == 0 && this.optionIconSwapped) {
                        this.optionIconSwapped = false;
                        this.buttons[0].onRelease = this.pauseAction;
                        this.buttons[0].image = this.optionIcon;
                    }
                    // paint flashes the focus icon when this is a multiple of 4, so the swapped
                    // button blinks every fourth frame.
                    if (this.hero.state == 1) {
                        ++this.blinkTick;
                    }
                    // finishing is set once, after the hero has been in state 2 with a settleCount
                    // of 36 or more; the block below then runs in the same update.
                    if (this.hero.settleCount >= 36 && !this.finishing && this.hero.state == 2) {
                        this.finishing = true;
                    }
                    if (this.smokeSprite.state == 1) {
                        // Every sixth tick checks the exit sprite at starIndex: one in state 1
                        // becomes state 2 and counts as a star. starIndex stops at the last exit,
                        // so later checks revisit that sprite without counting it twice. With two
                        // exits, ticks 6 and 12 check sprites 0 and 1, and tick 18 checks sprite 1
                        // again.
                        ++this.animTick;
                        if (this.exitCount > 0 && this.animTick % 6 == 0) {
                            if (this.effectSprites[this.starIndex].state == 1) {
                                this.effectSprites[this.starIndex].state = 2;
                                ++this.starsCollected;
                            }
                            if (this.starIndex < this.exitCount - 1 && this.exitCount > 1) {
                                ++this.starIndex;
                            }
                        }
                        // At 24 ticks, after up to four checks, the hero jumps and the smoke
                        // sprite returns to state 0, which lets input through again.
                        if (this.animTick >= 24 && this.hero.state == 1) {
                            if (SoundManager.instance.isEnabled() && GameMain.phoneModel != 23) {
                                SoundManager.instance.startPlayer(5);
                            }
                            this.hero.startJump();
                            this.smokeSprite.state = 0;
                        }
                    }
                }
                // Runs once, since completed is set at its end.
                if (this.finishing && !this.completed) {
                    if (this.exitCount == 1) {
                        // Star slots are centred by count: one star at the centre, two at ±50,
                        // three at -70, 0 and +70, four at ±28 and ±83. The start counters -10,
                        // -20, -30 and -40 stagger when each star begins to animate. With no
                        // exits, both arrays keep their earlier values.
                        this.starX = new int[]{GameMain.screenWidth / 2};
                        this.starAnim = new int[][]{{-10, 0}};
                    } else if (this.exitCount == 2) {
                        this.starX = new int[]{GameMain.screenWidth / 2 - 50, GameMain.screenWidth / 2 + 50};
                        this.starAnim = new int[][]{{-10, 0}, {-20, 0}};
                    } else if (this.exitCount == 3) {
                        this.starX = new int[]{GameMain.screenWidth / 2 - 70, GameMain.screenWidth / 2, GameMain.screenWidth / 2 + 70};
                        this.starAnim = new int[][]{{-10, 0}, {-20, 0}, {-30, 0}};
                    } else if (this.exitCount == 4) {
                        this.starX = new int[]{GameMain.screenWidth / 2 - 83, GameMain.screenWidth / 2 - 28, GameMain.screenWidth / 2 + 28, GameMain.screenWidth / 2 + 83};
                        this.starAnim = new int[][]{{-10, 0}, {-20, 0}, {-30, 0}, {-40, 0}};
                    }
                    try {
                        // resetLevel cleared these through clearImages, so they load here the
                        // first time a level completes after each reset; fillImage is loaded again
                        // on every completion.
                        if (this.menuImages == null) {
                            this.menuImages = new Image[7];
                            this.menuImages[0] = Image.createImage("/quaman/passLv1.png");
                            this.menuImages[1] = Image.createImage("/quaman/passLv2.png");
                            this.menuImages[2] = Image.createImage("/quaman/title_quaman.png");
                            this.menuImages[3] = Image.createImage("/icon/menu.png");
                            this.menuImages[4] = Image.createImage("/icon/bt_again.png");
                            this.menuImages[5] = Image.createImage("/icon/next.png");
                            this.menuImages[6] = Image.createImage("/icon/focus.png");
                        }
                        if (this.starImagesAlt == null) {
                            this.starImagesAlt = new Image[7];
                            this.starImagesAlt[0] = Image.createImage("/quaman/sao.png");
                            this.starImagesAlt[1] = Image.createImage("/quaman/sao1.png");
                            this.starImagesAlt[2] = Image.createImage("/quaman/sao2.png");
                            this.starImagesAlt[3] = Image.createImage("/quaman/sao3.png");
                            this.starImagesAlt[4] = Image.createImage("/quaman/sao4.png");
                            this.starImagesAlt[5] = Image.createImage("/quaman/sao5.png");
                            this.starImagesAlt[6] = Image.createImage("/quaman/sao6.png");
                        }
                        this.fillImage = Image.createImage("/fill.png");
                    }
                    catch (IOException iOException) {}
                    // 50 points per star plus 5 per displayed time unit. Example: 2 stars with
                    // timeLeft 2400 give 100 + (2400 / 24) * 5 = 600.
                    this.score = 50 * this.starsCollected + this.timeLeft / 24 * 5;
                    // bonusScore counts only the gain over the saved best. Example: best 400,
                    // score 600 and totalValue 1000 give 1200. The best itself is saved in
                    // keyPressed when any option other than replay is taken.
                    if (GameMain.stageScores[this.level - 1][0] < this.score) {
                        this.bonusScore = GameMain.totalValue + (this.score - GameMain.stageScores[this.level - 1][0]);
                    }
                    this.completed = true;
                }
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * Draws from back to front: background, cached board, unselected pieces, movers, coins, exit
     * sprites, smoke sprite, bonus cells, hero, the selected piece, the cursor and the HUD, then
     * either the result panel or the buttons. Any exception ends the frame's drawing silently.
     */
    public final void paint(Graphics g) {
        g.setColor(4804209);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        try {
            int j;
            int i;
            if (this.boardCache == null) {
                this.boardCache = Image.createImage(315, 189);
                Graphics graphics = this.boardCache.getGraphics();
                i = 0;
                while (i < 9) {
                    j = 0;
                    while (j < 15) {
                        // Checkerboard: cellImages[0] where row plus column is even, cellImages[1]
                        // where it is odd.
                        if (i % 2 == 0) {
                            if (j % 2 == 0) {
                                graphics.drawImage(this.cellImages[0], j * 21, i * 21, 20);
                            } else {
                                graphics.drawImage(this.cellImages[1], j * 21, i * 21, 20);
                            }
                        } else if (j % 2 == 0) {
                            graphics.drawImage(this.cellImages[1], j * 21, i * 21, 20);
                        } else {
                            graphics.drawImage(this.cellImages[0], j * 21, i * 21, 20);
                        }
                        ++j;
                    }
                    ++i;
                }
            } else {
                // Anchor 20 is TOP|LEFT, which places the board's corner on grid cell (4, 4).
                g.drawImage(this.boardCache, grid[4][4][0], grid[4][4][1], 20);
            }
            i = 0;
            while (i < this.pieceCount) {
                // The selected piece is skipped here and drawn after the hero.
                if (i != selectedIndex) {
                    LevelScreen.pieces[i].draw(g);
                }
                ++i;
            }
            i = 0;
            while (i < this.specialCount) {
                this.movers[i].draw(g);
                ++i;
            }
            i = 0;
            while (i < this.coinCount) {
                Tile tile = (Tile)this.coins.elementAt(i);
                // Anchor 33 is BOTTOM|HCENTER: x + 10 is the cell's centre and y + 20 its last
                // pixel row, so the tile image stands on the cell's bottom edge.
                g.drawImage(tile.image, grid[tile.gridX][tile.gridY][0] + 10, grid[tile.gridX][tile.gridY][1] + 21 - 1, 33);
                ++i;
            }
            i = 0;
            while (i < this.exitCount) {
                Truck truck = this.effectSprites[i];
                // Exit sprites in state 3 are hidden; the others are drawn 6 pixels below their
                // stored position.
                if (truck.state != 3) {
                    g.drawImage(truck.frames[truck.frame], truck.screenX, truck.screenY + 6, 33);
                }
                ++i;
            }
            Truck truck = this.smokeSprite;
            // Base frame 0 is drawn in every state; in state 1 the animated frame is also drawn,
            // centred 20 pixels higher.
            g.drawImage(truck.frames[0], truck.screenX, truck.screenY, 33);
            if (truck.state == 1) {
                g.drawImage(truck.frames[truck.frame], truck.screenX, truck.screenY - 20, 3);
            }
            // Bonus cells are drawn only from level 31 on, matching where loadMap creates the
            // group.
            if (this.bonusGroup != null && this.level >= 31) {
                PieceGroup group = this.bonusGroup;
                i = 0;
                while (i < group.size) {
                    g.drawImage(group.images[0], grid[group.cells[i][0]][group.cells[i][1]][0] + 10, grid[group.cells[i][0]][group.cells[i][1]][1] + 21, 33);
                    ++i;
                }
            }
            SpriteAnimator h = this.hero;
            // Anchor 36 is BOTTOM|LEFT, so offsetY is the hero's bottom edge. Once the hero is in
            // state 2 with no jump steps left, frame 7 and two copies of the stage frame are drawn
            // on top.
            g.drawImage(h.frames[h.frame], h.x - 1, (int)h.offsetY, 36);
            if (h.state == 2 && h.jumpSteps <= 0) {
                g.drawImage(h.frames[7], h.x - 2, (int)h.offsetY, 36);
                g.drawImage(h.frames[h.stage], h.x - 3, (int)h.offsetY - 19, 36);
                g.drawImage(h.frames[h.stage], h.x + 10, (int)h.offsetY - 19, 36);
            }
            if (LevelScreen.selectedIndex >= 0) {
                pieces[LevelScreen.selectedIndex].draw(g);
            }
            // The cursor image appears only in key mode.
            if (!GameMain.touchMode) {
                g.drawImage(this.focusImage, this.cursorX, this.cursorY, 3);
            }
            // HUD row: the time as timeLeft / 24 at x 80, totalValue from the centre, and the
            // level at the left edge.
            g.drawImage(this.hudImages[0], 80, 4, 20);
            NumberFont.drawWhiteNumber(g, this.timeLeft / 24, 80 + this.hudImages[0].getWidth() + 2, 4, 20, false);
            g.drawImage(this.hudImages[1], GameMain.screenWidth / 2, 3, 20);
            NumberFont.drawWhiteNumber(g, GameMain.totalValue, GameMain.screenWidth / 2 + this.hudImages[1].getWidth() + 2, 4, 20, false);
            g.drawImage(this.hudImages[2], 1, 4, 20);
            NumberFont.drawWhiteNumber(g, this.level, 1 + this.hudImages[2].getWidth() + 2, 4, 20, false);
            if (this.completed) {
                i = 0;
                // Tiles fillImage every 40 pixels, using <= so the last column and row cover any
                // remainder; on a screen 320 pixels wide, i runs from 0 to 8.
                while (i <= GameMain.screenWidth / 40) {
                    j = 0;
                    while (j <= GameMain.screenHeight / 40) {
                        g.drawImage(this.fillImage, i * 40, j * 40, 20);
                        ++j;
                    }
                    ++i;
                }
                g.drawImage(this.menuImages[0], GameMain.screenWidth / 2, GameMain.screenHeight / 2 - 20, 3);
                g.drawImage(this.menuImages[1], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + 50, 3);
                g.drawImage(this.menuImages[2], GameMain.screenWidth / 2, GameMain.screenHeight / 2 - 90, 3);
                // menuImages[4], [3] and [5] sit roughly over the option hit boxes, and the focus
                // image is drawn at the optionX of the selected option.
                g.drawImage(this.menuImages[4], GameMain.screenWidth / 2 - this.menuImages[3].getWidth() / 2, GameMain.screenHeight / 2 + 80, 20);
                g.drawImage(this.menuImages[3], GameMain.screenWidth / 2 - 60 - this.menuImages[4].getWidth(), GameMain.screenHeight / 2 + 80, 20);
                g.drawImage(this.menuImages[5], GameMain.screenWidth / 2 + 60, GameMain.screenHeight / 2 + 80, 20);
                g.drawImage(this.menuImages[6], this.optionX[this.selectedOption], GameMain.screenHeight / 2 + 80, 20);
                if (this.exitCount > 0) {
                    j = 0;
                    while (j < this.exitCount) {
                        // Each exit gets a star slot, whose image comes from that star's starAnim
                        // index.
                        g.drawImage(this.starImagesAlt[this.starAnim[j][1]], this.starX[j], GameMain.screenHeight / 2 - 25, 3);
                        ++j;
                    }
                }
                NumberFont.drawWhiteNumber(g, this.bonusScore, GameMain.screenWidth / 2, GameMain.screenHeight / 2 + 50, 3, false);
            } else if (this.buttons != null) {
                i = 0;
                while (i < 2) {
                    if (this.buttons[i] != null) {
                        this.buttons[i].paint(g);
                    }
                    ++i;
                }
                // While the hero is in state 1 and the smoke sprite is idle, the focus icon blinks
                // on button 0.
                if (this.hero.state == 1 && this.blinkTick % 4 == 0 && this.smokeSprite.state == 0 && this.buttons[0] != null) {
                    g.drawImage(this.focusIcon, this.buttons[0].x, this.buttons[0].y, 3);
                }
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * Only the three result-panel image references are dropped; update loads them again.
     */
    private void clearImages() {
        this.menuImages = null;
        this.starImagesAlt = null;
        this.fillImage = null;
    }

    /**
     * Drops the screen's image references, including the board cache and the result-panel images,
     * so they can be garbage collected.
     */
    public final void release() {
        this.cellImages = null;
        this.brickImages = null;
        this.pillarSideImages = null;
        this.optionIcon = null;
        this.runIcon = null;
        this.carImages = null;
        this.fillImage = null;
        this.focusImage = null;
        this.gasImages = null;
        this.lockImages = null;
        this.outsideImages = null;
        this.hudImages = null;
        this.runIcon = null;
        this.starImages = null;
        this.gasSubImages = null;
        this.pillarImages = null;
        this.boardCache = null;
        this.menuImages = null;
        this.starImagesAlt = null;
        this.fillImage = null;
    }

    /**
     * On the result panel, keys 14 and 15 move the highlight, 19 saves and leaves for the group's
     * screen, 20 saves and moves on, and 18 runs the highlighted option. During play, 12, 13, 15
     * and 14 step the cursor up, down, right and left in key mode, 1 rotates the selection, 20 and
     * 19 press buttons 0 and 1, and 18 selects or drops a piece.
     */
    public final void keyPressed(int key) {
        if (this.completed) {
            if (key == 15) {
                if (this.selectedOption < 2) {
                    ++this.selectedOption;
                }
            } else if (key == 14) {
                if (this.selectedOption > 0) {
                    --this.selectedOption;
                }
            } else if (key == 19) {
                // Best score and best star count per level are kept separately, and each is only
                // ever raised.
                if (GameMain.stageScores[this.level - 1][0] < this.score) {
                    GameMain.stageScores[this.level - 1][0] = this.score;
                }
                if (GameMain.stageScores[this.level - 1][1] < this.starsCollected) {
                    GameMain.stageScores[this.level - 1][1] = this.starsCollected;
                }
                int group = 0;
                // Levels 1-15 form group 0, 16-30 group 1, 31-45 group 2 and 46-60 group 3.
                if (this.level > 15 && this.level <= 30) {
                    group = 1;
                } else if (this.level > 30 && this.level <= 45) {
                    group = 2;
                } else if (this.level > 45 && this.level <= 60) {
                    group = 3;
                }
                // The group's levelIds entry is raised only when this level is at or past it.
                // Inside a group it becomes the next level; at the group's last level it stays on
                // that level. So level 7 sets 8 and level 15 keeps 15, while level 60 changes
                // nothing.
                if (this.level >= GameMain.levelIds[group] && this.level < 60) {
                    if (this.level < 15 * (group + 1)) {
                        GameMain.levelIds[group] = this.level + 1;
                    } else {
                        GameMain.levelIds[group] = this.level;
                    }
                }
                GameMain.saveData();
                // After saving, the screen changes to 10 for this level's group.
                GameMain.instance.changeScreenAt((short)10, false, group);
            } else if (key == 20) {
                int nextGroup;
                int group;
                if (GameMain.stageScores[this.level - 1][0] < this.score) {
                    GameMain.stageScores[this.level - 1][0] = this.score;
                }
                if (GameMain.stageScores[this.level - 1][1] < this.starsCollected) {
                    GameMain.stageScores[this.level - 1][1] = this.starsCollected;
                }
                group = 0;
                if (this.level > 15 && this.level <= 30) {
                    group = 1;
                } else if (this.level > 30 && this.level <= 45) {
                    group = 2;
                } else if (this.level > 45 && this.level <= 60) {
                    group = 3;
                }
                if (this.level >= GameMain.levelIds[group] && this.level < 60) {
                    if (this.level < 15 * (group + 1)) {
                        GameMain.levelIds[group] = this.level + 1;
                    } else {
                        GameMain.levelIds[group] = this.level;
                    }
                }
                GameMain.saveData();
                nextGroup = 0;
                // level is increased to find the next group. If totalBonus meets that group's
                // unlockThreshold, level is restored and advanceLevel moves on, or at 60 shows the
                // result screen. Otherwise level stays increased and screen 10 opens on the next
                // group. Example: from level 15, level becomes 16 and group 1's threshold is
                // checked.
                this.level = this.level + 1;
                if (this.level > 15 && this.level <= 30) {
                    nextGroup = 1;
                } else if (this.level > 30 && this.level <= 45) {
                    nextGroup = 2;
                } else if (this.level > 45 && this.level <= 60) {
                    nextGroup = 3;
                }
                if (GameMain.totalBonus >= LevelData.unlockThresholds[nextGroup]) {
                    this.level = this.level - 1;
                    this.advanceLevel();
                } else {
                    GameMain.instance.changeScreenAt((short)10, false, nextGroup);
                }
            } else if (key == 18) {
                int group;
                if (this.selectedOption == 0) {
                    if (GameMain.stageScores[this.level - 1][0] < this.score) {
                        GameMain.stageScores[this.level - 1][0] = this.score;
                    }
                    if (GameMain.stageScores[this.level - 1][1] < this.starsCollected) {
                        GameMain.stageScores[this.level - 1][1] = this.starsCollected;
                    }
                    group = 0;
                    if (this.level > 15 && this.level <= 30) {
                        group = 1;
                    } else if (this.level > 30 && this.level <= 45) {
                        group = 2;
                    } else if (this.level > 45 && this.level <= 60) {
                        group = 3;
                    }
                    if (this.level >= GameMain.levelIds[group] && this.level < 60) {
                        if (this.level < 15 * (group + 1)) {
                            GameMain.levelIds[group] = this.level + 1;
                        } else {
                            GameMain.levelIds[group] = this.level;
                        }
                    }
                    GameMain.saveData();
                    GameMain.instance.changeScreenAt((short)10, false, group);
                } else if (this.selectedOption == 1) {
                    this.resetLevel();
                } else if (this.selectedOption == 2) {
                    int nextGroup;
                    if (GameMain.stageScores[this.level - 1][0] < this.score) {
                        GameMain.stageScores[this.level - 1][0] = this.score;
                    }
                    if (GameMain.stageScores[this.level - 1][1] < this.starsCollected) {
                        GameMain.stageScores[this.level - 1][1] = this.starsCollected;
                    }
                    group = 0;
                    if (this.level > 15 && this.level <= 30) {
                        group = 1;
                    } else if (this.level > 30 && this.level <= 45) {
                        group = 2;
                    } else if (this.level > 45 && this.level <= 60) {
                        group = 3;
                    }
                    if (this.level >= GameMain.levelIds[group] && this.level < 60) {
                        if (this.level < 15 * (group + 1)) {
                            GameMain.levelIds[group] = this.level + 1;
                        } else {
                            GameMain.levelIds[group] = this.level;
                        }
                    }
                    GameMain.saveData();
                    nextGroup = 0;
                    this.level = this.level + 1;
                    if (this.level > 15 && this.level <= 30) {
                        nextGroup = 1;
                    } else if (this.level > 30 && this.level <= 45) {
                        nextGroup = 2;
                    } else if (this.level > 45 && this.level <= 60) {
                        nextGroup = 3;
                    }
                    if (GameMain.totalBonus >= LevelData.unlockThresholds[nextGroup]) {
                        this.level = this.level - 1;
                        this.advanceLevel();
                    } else {
                        GameMain.instance.changeScreenAt((short)10, false, nextGroup);
                    }
                }
            }
        } else {
            // Input waits for the smoke and hero animations, as the pointer handlers do.
            if (this.smokeSprite != null && this.hero != null && (this.smokeSprite.state == 1 || this.hero.state == 2)) {
                return;
            }
            if (key == 12 && !GameMain.touchMode) {
                // A step needs the previous one finished, a grid row to move to, and a cursor
                // still within roughly the board's pixel area. On a screen 240 pixels high, the up
                // step needs y of at least 26, and the down step below needs y of at most 215, the
                // board's top and bottom edges.
                if (this.moveCountdown <= 0 && this.cursorRow > 0 && this.cursorY >= 26 + (GameMain.screenHeight - 240) / 2) {
                    this.moveDirection = 0;
                    this.moveCountdown = 21;
                    --this.cursorRow;
                }
            } else if (key == 13 && !GameMain.touchMode) {
                if (this.moveCountdown <= 0 && this.cursorRow < 16 && this.cursorY <= (GameMain.screenHeight - 240) / 2 + 26 + 189) {
                    this.moveDirection = 1;
                    this.moveCountdown = 21;
                    ++this.cursorRow;
                }
            } else if (key == 15 && !GameMain.touchMode) {
                if (this.moveCountdown <= 0 && this.cursorCol < 22 && this.cursorX <= 317 + (GameMain.screenWidth - 320) / 2) {
                    this.moveDirection = 2;
                    this.moveCountdown = 21;
                    ++this.cursorCol;
                }
            } else if (key == 14 && !GameMain.touchMode) {
                if (this.moveCountdown <= 0 && this.cursorCol > 0 && this.cursorX >= 2 + (GameMain.screenWidth - 320) / 2) {
                    this.moveDirection = 3;
                    this.moveCountdown = 21;
                    --this.cursorCol;
                }
            } else if (key == 1 && !GameMain.touchMode && selectedIndex >= 0) {
                pieces[selectedIndex].rotate();
            }
            // These keys also work in touch mode and press the buttons as if they were tapped.
            if (key == 20) {
                this.buttons[0].forcePress();
            } else if (key == 19) {
                this.buttons[1].forcePress();
            } else if (key == 18 && !GameMain.touchMode) {
                if (this.hero != null && this.smokeSprite != null && (this.smokeSprite.state == 1 || this.hero.state == 2)) {
                    return;
                }
                if (selectedIndex == -1) {
                    LevelScreen.dragging = false;
                    int originX = GameMain.screenWidth / 2 - 10 - 231;
                    int originY = GameMain.screenHeight / 2 - 10 - 168;
                    int col = (this.cursorX - originX) / 21;
                    int row = (this.cursorY - originY) / 21;
                    // cursorRow and cursorCol are recomputed from the pixel position before the
                    // checks.
                    this.cursorRow = row;
                    this.cursorCol = col;
                    if (row >= 4 && row < 13 && col >= 4 && col < 19) {
                        if (grid[row][col][2] == 6 || grid[row][col][2] == 7 || grid[row][col][2] == 8) {
                            if (grid[row][col][3] >= 0 && !pieces[grid[row][col][3]].dragging && LevelScreen.selectedIndex == -1 && !pieces[grid[row][col][3]].dragging && !pieces[grid[row][col][3]].turning) {
                                if (pieces[grid[row][col][3]].kind != 2 && !pieces[grid[row][col][3]].turning && !pieces[grid[row][col][3]].dragging) {
                                    this.dragRow = row;
                                    this.dragCol = col;
                                    this.moving = true;
                                    this.movePiece();
                                }
                                return;
                            }
                        }
                    }
                    return;
                }
                if (SoundManager.instance.isEnabled() && GameMain.phoneModel != 23) {
                    SoundManager.instance.startPlayer(3);
                }
                if (pieces[selectedIndex].tryRotate()) {
                    selectedIndex = -1;
                }
            }
        }
    }

    /**
     * Loads each piece's frames from its brick type t = pieceDefs[i][2]. With n =
     * brickFrameCounts[t], the array has 2n slots: slots 0 to n-1 come from /bricks/b<t>_<j>.png
     * and slots n to 2n-1 from /brickgas/b<t>_<j>.png, with j restarting at 0. Example: n = 3 for
     * type 2 loads b2_0 to b2_2 from each folder. A type whose n is 0 leaves a null array.
     */
    private void loadBrickImages() {
        try {
            this.brickImages = null;
            this.brickImages = new Image[this.pieceDefs.length][];
            int i = 0;
            while (i < this.brickImages.length) {
                if (LevelData.brickFrameCounts[this.pieceDefs[i][2]] > 0) {
                    this.brickImages[i] = new Image[LevelData.brickFrameCounts[this.pieceDefs[i][2]] << 1];
                    int j = 0;
                    while (j < this.brickImages[i].length) {
                        if (j < LevelData.brickFrameCounts[this.pieceDefs[i][2]]) {
                            this.brickImages[i][j] = Image.createImage(new StringBuffer().append("/bricks/b").append(this.pieceDefs[i][2]).append("_").append(j).append(".png").toString());
                        } else {
                            this.brickImages[i][j] = Image.createImage(new StringBuffer().append("/brickgas/b").append(this.pieceDefs[i][2]).append("_").append(j - LevelData.brickFrameCounts[this.pieceDefs[i][2]]).append(".png").toString());
                        }
                        ++j;
                    }
                }
                ++i;
            }
        }
        catch (IOException iOException) {
        }
    }

    /**
     * Static accessor for the private hero field, callable by other classes in the package that
     * hold a LevelScreen.
     */
    static SpriteAnimator getHero(LevelScreen screen) {
        return screen.hero;
    }

    /**
     * Static accessor for the private smoke sprite, in the same way as getHero.
     */
    static Truck getSmokeSprite(LevelScreen screen) {
        return screen.smokeSprite;
    }

    /**
     * Shows overlay 6 through Screen.showOverlay, whatever screen and id are passed.
     */
    static void showMenu(LevelScreen screen, short id) {
        Screen.showOverlay((short)6);
    }
}
