/*
 * Runs the main menu in three views: the play, option and quit buttons; a submenu list
 * (showingSubMenu); and a reset confirmation popup over that list (showingConfirm, set through
 * setConfirmMode). init loads the images and builds every button, handing each one an action
 * object that holds this screen. The two flags then decide which button set update ticks, paint
 * draws and the key and pointer handlers drive. The static helpers change screen, exit, toggle
 * confirm mode or show an overlay. init must run before paint, because paint reads its images
 * without null checks and its catch silently cuts the frame short.
 */
package unnamed;

import Core.GMain;
import Core.GameMain;
import Core.Screen;
import Core.SoundManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen
{
    /**
     * Replaced by a scaled copy the first time paint finds its size differs from the screen, and
     * cleared by release.
     */
    private Image backgroundImage;
    private Image titleImage;
    private Image bottomImage;

    private ButtonSprite playButton;
    private ButtonSprite optionButton;
    private ButtonSprite quitButton;

    /**
     * Holds 6 entries when extendedMenu was set at load time, otherwise 5. The last entry is
     * always the back action, and the input loops walk the whole array.
     */
    private ButtonSprite[] menuItems;
    /**
     * Keys keep it within 0 to menuItemCount - 1, but a touch can set it to any array index,
     * including 5 when menuItemCount is 5.
     */
    private int selectedIndex;
    /**
     * Set to 5 or 6 by init. On an extended menu with a screen shorter than 280 it is 5 while the
     * array holds 6, so keys 12 and 13 never reach the icon-only close entry at index 5.
     */
    private int menuItemCount;
    private Image selectedFocusImage;
    private Image itemBackgroundImage;

    /**
     * Loaded only while null, so it survives release and later init calls.
     */
    private Image[] vehicleImages;
    private Image soundOnImage;
    private Image soundOffImage;

    /**
     * Chooses between the main buttons (false) and the submenu (true); init resets it to false.
     */
    public boolean showingSubMenu;

    private Image[] popupImages;
    private MessagePanel popupDialog;
    private boolean showingConfirm;
    private Image fillImage;

    /**
     * Index 0 runs resetAction and sits bottom right. Index 1 runs closeAction and sits bottom
     * left. Keys 20 and 19 hold them in the same layout.
     */
    private ButtonSprite[] confirmButtons;

    /**
     * Read when resources load, which fixes the menu array at 6 or 5 entries. paint and keyPressed
     * read it again later, so changing it without calling init again can index
     * menuItems[5] in a 5-entry array.
     */
    public static boolean extendedMenu = false;

    @Override
    public final void init()
    {
        // Sound 0 is started with -1 only when sound is on, matching how the submenu's sound
        // toggle restarts it.
        if (SoundManager.instance.isEnabled())
            SoundManager.instance.play(0, -1);
        this.showingSubMenu = false;
        this.selectedIndex = 0;
        this.menuItemCount = 0;
        MenuSetStateAction playAction = new MenuSetStateAction(this);
        ShowFlagAction optionsAction = new ShowFlagAction(this);
        MenuExitAction quitAction = new MenuExitAction(this);
        ClearFlagAction backAction = new ClearFlagAction(this);
        ResetGameAction resetAction = new ResetGameAction(this);
        ClearScreenAction closeAction = new ClearScreenAction(this);
        NoOpAction noOpAction = new NoOpAction(this);
        IfOnlineAction onlineAction = new IfOnlineAction(this);
        MenuReloadAction introAction = new MenuReloadAction(this);
        MenuCodeAction highScoreAction = new MenuCodeAction(this);
        ConfirmModeAction newGameAction = new ConfirmModeAction(this);

        try
        {
            // The null check keeps these images across repeated init calls.
            if (this.vehicleImages == null)
            {
                this.vehicleImages = new Image[3];
                this.vehicleImages[0] = Image.createImage("/car.png");
                this.vehicleImages[1] = Image.createImage("/gasoline.png");
                this.vehicleImages[2] = Image.createImage("/tube.png");
            }

            this.fillImage = Image.createImage("/fill.png");
            this.titleImage = Image.createImage("/gameName.png");
            this.itemBackgroundImage = Image.createImage("/bt1.png");
            this.backgroundImage = Image.createImage("/bg_main_menu.png");

            Image playIcon = Image.createImage("/icon/bt_play_menu.png");
            Image playFocus = Image.createImage("/icon/focusPlay.png");
            // Coordinates are the icon's center. For a 320-high screen and a 40-high icon, y = 320
            // - 20 - 5 = 295, so the button ends 5 pixels above the bottom edge.
            this.playButton = new ButtonSprite(playIcon, playFocus,
                GameMain.screenWidth / 2,
                GameMain.screenHeight - (playIcon.getHeight() / 2) - 5, playAction);

            Image optionIcon = Image.createImage("/icon/bt_option_menu.png");
            Image genericFocus = Image.createImage("/icon/focus.png");
            // Centered one pixel in from the bottom-right corner. The quit button below mirrors it
            // in the bottom-left corner.
            this.optionButton = new ButtonSprite(optionIcon, genericFocus,
                GameMain.screenWidth - (optionIcon.getWidth() / 2) - 1,
                GameMain.screenHeight - (optionIcon.getHeight() / 2) - 1, optionsAction);

            Image quitIcon = Image.createImage("/icon/bt_quit.png");
            this.quitButton = new ButtonSprite(quitIcon, genericFocus,
                (quitIcon.getWidth() / 2) + 1,
                GameMain.screenHeight - (quitIcon.getHeight() / 2) - 1, quitAction);

            Image backIcon = Image.createImage("/icon/back.png");
            // The back button is created but never stored. backIcon itself is reused below for the
            // short-screen close entry.
            new ButtonSprite(backIcon, backIcon,
                GameMain.screenWidth - (backIcon.getWidth() / 2) - 1,
                GameMain.screenHeight - (backIcon.getHeight() / 2) - 1, backAction);

            this.selectedFocusImage = Image.createImage("/bt2.png");

            // The array size is fixed here from extendedMenu, which paint and keyPressed read
            // again later.
            if (extendedMenu)
                this.menuItems = new ButtonSprite[6];
            else
                this.menuItems = new ButtonSprite[5];

            Image audioIcon = Image.createImage("/txt_am_thanh.png");
            // Entries sit at y 30, 75, 120, 165, 210 and 255, a step of 45 pixels, all centered
            // horizontally.
            this.menuItems[0] = new ButtonSprite(audioIcon, audioIcon,
                GameMain.screenWidth / 2, 30, noOpAction);
            this.soundOnImage = Image.createImage("/sound_on.png");
            this.soundOffImage = Image.createImage("/sound_off.png");

            Image introIcon = Image.createImage("/txt_gioi_thieu.png");
            this.menuItems[1] = new ButtonSprite(introIcon, introIcon,
                GameMain.screenWidth / 2, 75, introAction);

            Image scoreIcon = Image.createImage("/txt_diem_cao.png");
            this.menuItems[2] = new ButtonSprite(scoreIcon, scoreIcon,
                GameMain.screenWidth / 2, 120, highScoreAction);

            Image backLabelIcon = Image.createImage("/txt_back_menu.png");
            if (extendedMenu)
            {
                Image otherGamesIcon = Image.createImage("/txt_game_khac.png");
                this.menuItems[3] = new ButtonSprite(otherGamesIcon, otherGamesIcon,
                    GameMain.screenWidth / 2, 165, onlineAction);

                Image newGameIcon = Image.createImage("/txt_choi_moi.png");
                this.menuItems[4] = new ButtonSprite(newGameIcon, newGameIcon,
                    GameMain.screenWidth / 2, 210, newGameAction);

                // Below 280 pixels of height, a sixth entry at y 255 would not fit. The back entry
                // becomes the icon-only close button 10 pixels in from the bottom-right corner and
                // is left out of menuItemCount. Otherwise it is a labelled entry at y 255 that
                // keys can reach.
                if (GameMain.screenHeight < 280)
                {
                    int closeX = GameMain.screenWidth - 10 - (backIcon.getWidth() / 2);
                    int closeY = GameMain.screenHeight - 10 - (backIcon.getHeight() / 2);
                    this.menuItems[5] = new ButtonSprite(backIcon, genericFocus, closeX, closeY, backAction);
                    this.menuItemCount = 5;
                }
                else if (GameMain.screenHeight >= 280 || !extendedMenu)
                {
                    this.menuItems[5] = new ButtonSprite(backLabelIcon, backLabelIcon, GameMain.screenWidth / 2, 255, backAction);
                    this.menuItemCount = 6;
                }
            }
            else
            {
                // Without the extra entry, new game moves up to y 165 and back to y 210, filling
                // indexes 3 and 4 of the 5-entry array.
                Image newGameIcon = Image.createImage("/txt_choi_moi.png");
                this.menuItems[3] = new ButtonSprite(newGameIcon, newGameIcon,
                    GameMain.screenWidth / 2, 165, newGameAction);
                this.menuItems[4] = new ButtonSprite(backLabelIcon, backLabelIcon,
                    GameMain.screenWidth / 2, 210, backAction);
                this.menuItemCount = 5;
            }

            // Loaded only once, like vehicleImages, and passed to the popup panel as its frame
            // images.
            if (this.popupImages == null)
            {
                this.popupImages = new Image[3];
                this.popupImages[0] = Image.createImage("/popup/bang1.png");
                this.popupImages[1] = Image.createImage("/popup/bang2.png");
                this.popupImages[2] = Image.createImage("/popup/bang3.png");
            }

            Image yesIcon = Image.createImage("/icon/yes.png");
            Image noIcon = Image.createImage("/icon/bt_cancel.png");

            this.confirmButtons = new ButtonSprite[2];
            // Both buttons sit 10 pixels in from the bottom corners. Both y values, and the no
            // button's x, use the yes icon's size.
            this.confirmButtons[0] = new ButtonSprite(yesIcon, genericFocus,
                GameMain.screenWidth - 10 - (yesIcon.getWidth() / 2),
                GameMain.screenHeight - 10 - (yesIcon.getHeight() / 2), resetAction);
            this.confirmButtons[1] = new ButtonSprite(noIcon, genericFocus,
                10 + (yesIcon.getWidth() / 2),
                GameMain.screenHeight - 10 - (yesIcon.getHeight() / 2), closeAction);

            // The confirmation message panel is built with 315 and 135. Its x centers a 320-pixel
            // span plus 2, giving x = 2 on a 320-wide screen, and its y starts 70 pixels above the
            // screen's middle.
            this.popupDialog = new MessagePanel(this.popupImages,
                "Mọi thành tích,màn chơi và điểm số sẽ được làm mới," +
                "bạn có chắc chắn không?", 315, 135,
                (GameMain.screenWidth - 320) / 2 + 2,
                GameMain.screenHeight / 2 - 70);

            this.bottomImage = Image.createImage("/bb.png");
        }
        catch (IOException ioEx)
        {
            // A failed load only prints the trace. Fields assigned before the failure keep their
            // new values, later ones stay null or keep older values, and paint's catch hides the
            // resulting errors.
            ioEx.printStackTrace();
        }
    }

    @Override
    public final void update()
    {
        // Only the view on screen is ticked. In confirm mode the list entries beneath the popup
        // are frozen.
        if (this.showingSubMenu)
        {
            if (this.showingConfirm)
            {
                if (this.confirmButtons != null)
                {
                    for (int i = 0; i < 2; i++)
                        this.confirmButtons[i].tick();
                }
            }
            else if (this.menuItems != null)
            {
                int count = this.menuItems.length;
                for (int i = 0; i < count; i++)
                    this.menuItems[i].tick();
            }
        }
        else
        {
            if (this.playButton != null)
                this.playButton.tick();
            if (this.optionButton != null)
                this.optionButton.tick();
            if (this.quitButton != null)
                this.quitButton.tick();
        }
    }

    @Override
    public final void paint(Graphics g)
    {
        try
        {
            // A black fill first, so a frame cut short by the catch below still clears the screen.
            g.setColor(0);
            g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);

            // Scaling replaces the field, so the check passes on later frames and the scaling runs
            // once per load.
            if (this.backgroundImage.getWidth() != GameMain.screenWidth
                || this.backgroundImage.getHeight() != GameMain.screenHeight)
            {
                this.backgroundImage = ImageScaler.scaleImage(this.backgroundImage,
                    GameMain.screenWidth, GameMain.screenHeight);
            }

            // After scaling, the image width equals the screen width, so bgX equals the screen
            // width. The RIGHT|BOTTOM anchor (8|32) then puts the image's bottom-right corner on
            // the screen's bottom-right corner.
            int bgX = GameMain.screenWidth + ((this.backgroundImage.getWidth() - GameMain.screenWidth) / 2);
            g.drawImage(this.backgroundImage, bgX, GameMain.screenHeight, 8 | 32);

            if (!this.showingSubMenu)
            {
                // The title is shown only in the main view, centered 5 pixels left of the middle
                // and 50 pixels above it.
                g.drawImage(this.titleImage, GameMain.screenWidth / 2 - 5,
                    (GameMain.screenHeight / 2) - 50, 1 | 2);
            }

            // Three decorative images are anchored to the bottom area: centered (1|2),
            // bottom-right (32|8) and bottom-left (32|4), at fixed offsets from the horizontal
            // middle.
            g.drawImage(this.vehicleImages[2], GameMain.screenWidth / 2 - 15,
                GameMain.screenHeight - 45, 1 | 2);
            g.drawImage(this.vehicleImages[0], GameMain.screenWidth / 2 + 160,
                GameMain.screenHeight - 25, 32 | 8);
            g.drawImage(this.vehicleImages[1], GameMain.screenWidth / 2 - 150,
                GameMain.screenHeight - 45, 32 | 4);

            if (this.showingSubMenu)
            {
                if (this.showingConfirm)
                {
                    // The loops run up to and including cols and rows, so the last partial tile is
                    // covered. Width 320 with 50-pixel tiles gives cols 6 and tiles at x 0 to 300,
                    // reaching 350.
                    int cols = GameMain.screenWidth / this.fillImage.getWidth();
                    int rows = GameMain.screenHeight / this.fillImage.getHeight();
                    for (int row = 0; row <= rows; row++)
                    {
                        for (int col = 0; col <= cols; col++)
                        {
                            g.drawImage(this.fillImage,
                                col * this.fillImage.getWidth(),
                                row * this.fillImage.getHeight(), 16 | 4);
                        }
                    }
                    this.popupDialog.paint(g);

                    if (this.confirmButtons != null)
                    {
                        for (int i = 0; i < 2; i++)
                            this.confirmButtons[i].paint(g);
                    }
                }
                else if (this.menuItems != null)
                {
                    // Every entry gets the item background and, when selected, the focus image 5
                    // pixels below its center. The one exception is the icon-only close entry on a
                    // short extended menu, which is drawn bare.
                    for (int i = 0; i < this.menuItems.length; i++)
                    {
                        if (i != this.menuItems.length - 1)
                        {
                            g.drawImage(this.itemBackgroundImage,
                                this.menuItems[i].x, this.menuItems[i].y + 5, 1 | 2);
                            if (this.selectedIndex == i)
                            {
                                g.drawImage(this.selectedFocusImage,
                                    this.menuItems[this.selectedIndex].x,
                                    this.menuItems[this.selectedIndex].y + 5, 1 | 2);
                            }
                            this.menuItems[i].paint(g);
                        }
                        else if (GameMain.screenHeight < 280 && extendedMenu)
                        {
                            this.menuItems[i].paint(g);
                        }
                        else
                        {
                            g.drawImage(this.itemBackgroundImage,
                                this.menuItems[i].x, this.menuItems[i].y + 5, 1 | 2);
                            if (this.selectedIndex == i)
                            {
                                g.drawImage(this.selectedFocusImage,
                                    this.menuItems[this.selectedIndex].x,
                                    this.menuItems[this.selectedIndex].y + 5, 1 | 2);
                            }
                            this.menuItems[i].paint(g);
                        }
                    }

                    // Drawn 76 pixels to the right of the first entry's center, on the same row.
                    g.drawImage(this.bottomImage,
                        this.menuItems[0].x + 76,
                        this.menuItems[0].y, 1 | 2);

                    // The sound on or off icon goes right of the first entry: its x is the entry's
                    // center plus half its width, plus the icon's width and 10 more.
                    if (SoundManager.instance.isEnabled())
                    {
                        g.drawImage(this.soundOnImage,
                            this.menuItems[0].x + (this.menuItems[0].width / 2)
                            + this.soundOnImage.getWidth() + 10,
                            this.menuItems[0].y + 3, 1 | 2);
                    }
                    else
                    {
                        g.drawImage(this.soundOffImage,
                            this.menuItems[0].x + (this.menuItems[0].width / 2)
                            + this.soundOffImage.getWidth() + 10,
                            this.menuItems[0].y + 3, 1 | 2);
                    }
                }
            }
            else
            {
                if (this.playButton != null)
                    this.playButton.paint(g);
                if (this.optionButton != null)
                    this.optionButton.paint(g);
                if (this.quitButton != null)
                    this.quitButton.paint(g);
            }
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public final void release()
    {
        // Only these fields are cleared. The menu entries, confirm buttons, popup panel and the
        // images shared across loads remain until init replaces them.
        this.backgroundImage = null;
        // With backgroundImage cleared, any paint before the next init fails at the size check and
        // shows only the black fill.
        this.playButton = null;
        this.optionButton = null;
        this.quitButton = null;
        this.selectedFocusImage = null;
        this.soundOnImage = null;
        this.soundOffImage = null;
        this.itemBackgroundImage = null;
        this.titleImage = null;
    }

    @Override
    public final void keyPressed(int key)
    {
        // The base screen handles the key first, then this screen maps it to the current view.
        super.keyPressed(key);
        if (this.showingSubMenu)
        {
            switch (key)
            {
                // Keys 12 and 13 step the selection back and forward by one and clamp it. If a
                // touch left it at 5 with menuItemCount 5, key 13 pulls it back to 4.
                case 12:
                    this.selectedIndex--;
                    if (this.selectedIndex < 0)
                        this.selectedIndex = 0;
                    break;

                case 13:
                    this.selectedIndex++;
                    if (this.selectedIndex >= this.menuItemCount)
                        this.selectedIndex = this.menuItemCount - 1;
                    break;

                case 19:
                    if (this.confirmButtons != null)
                        this.confirmButtons[1].startHold();
                    break;

                // Outside the confirm popup, key 20 only reaches the icon-only close entry of a
                // short extended menu, because that entry is out of the key selection range.
                // Inside the popup it holds the yes button.
                case 20:
                    if (!this.showingConfirm)
                    {
                        if (this.menuItems != null && extendedMenu && GameMain.screenHeight < 280)
                        {
                            this.menuItems[5].startHold();
                        }
                    }
                    else if (this.confirmButtons != null)
                    {
                        this.confirmButtons[0].startHold();
                    }
                    break;

                case 18:
                    // The entries under the confirm popup take no fire, as they take no touch.
                    if (this.menuItems != null && !this.showingConfirm)
                    {
                        this.menuItems[this.selectedIndex].startHold();
                        // Entry 0 toggles sound here and on pointer release in the same way:
                        // disabling stops all sounds, and enabling restarts sound 0 with -1.
                        if (this.selectedIndex == 0)
                        {
                            if (SoundManager.instance.isEnabled())
                            {
                                SoundManager.instance.setEnabled(false);
                                SoundManager.instance.stopAll();
                            }
                            else
                            {
                                SoundManager.instance.setEnabled(true);
                                SoundManager.instance.play(0, -1);
                            }
                        }
                    }
                    break;
            }
        }
        else
        {
            // In the main view, key 20 holds option, key 19 holds quit and key 18 holds play,
            // matching their right, left and center places.
            switch (key)
            {
                case 20:
                    if (this.optionButton != null)
                        this.optionButton.startHold();
                    break;

                case 19:
                    if (this.quitButton != null)
                        this.quitButton.startHold();
                    break;

                case 18:
                    if (this.playButton != null)
                        this.playButton.startHold();
                    break;
            }
        }
    }

    @Override
    public final void pointerPressed(int id, int x, int y)
    {
        super.pointerPressed(id, x, y);

        if (this.showingSubMenu)
        {
            if (this.showingConfirm)
            {
                if (this.confirmButtons != null)
                {
                    for (int i = 0; i < 2; i++)
                        this.confirmButtons[i].tryPress(x, y);
                }
            }
            else if (this.menuItems != null)
            {
                // Each entry is tested, and the last one that accepts the press becomes selected.
                for (int i = 0; i < this.menuItems.length; i++)
                {
                    if (this.menuItems[i].tryPress(x, y))
                        this.selectedIndex = i;
                }
            }
        }
        else
        {
            if (this.playButton != null)
                this.playButton.tryPress(x, y);
            if (this.optionButton != null)
                this.optionButton.tryPress(x, y);
            if (this.quitButton != null)
                this.quitButton.tryPress(x, y);
        }
    }

    @Override
    public final void pointerDragged(int x, int y)
    {
        super.pointerDragged(x, y);

        // The selection follows the drag to any entry whose tryTouch accepts the point.
        if (this.showingSubMenu)
        {
            if (this.menuItems != null)
            {
                for (int i = 0; i < this.menuItems.length; i++)
                {
                    if (this.menuItems[i].tryTouch(x, y))
                        this.selectedIndex = i;
                }
            }
        }
        else
        {
            if (this.playButton != null)
                this.playButton.tryTouch(x, y);
            if (this.optionButton != null)
                this.optionButton.tryTouch(x, y);
            if (this.quitButton != null)
                this.quitButton.tryTouch(x, y);
        }
    }

    @Override
    public final void pointerReleased(int id, int x, int y)
    {
        super.pointerReleased(id, x, y);

        if (this.showingSubMenu)
        {
            if (this.showingConfirm)
            {
                if (this.confirmButtons != null)
                {
                    for (int i = 0; i < 2; i++)
                        this.confirmButtons[i].tryHold(x, y);
                }
            }
            else if (this.menuItems != null)
            {
                for (int i = 0; i < this.menuItems.length; i++)
                {
                    // Each entry that accepts the release becomes selected. Entry 0 also flips
                    // sound on or off.
                    if (this.menuItems[i].tryHold(x, y))
                    {
                        if (i == 0)
                        {
                            if (SoundManager.instance.isEnabled())
                            {
                                SoundManager.instance.setEnabled(false);
                                SoundManager.instance.stopAll();
                            }
                            else
                            {
                                SoundManager.instance.setEnabled(true);
                                SoundManager.instance.play(0, -1);
                            }
                        }
                        this.selectedIndex = i;
                    }
                }
            }
        }
        else
        {
            if (this.playButton != null)
                this.playButton.tryHold(x, y);
            if (this.optionButton != null)
                this.optionButton.tryHold(x, y);
            if (this.quitButton != null)
                this.quitButton.tryHold(x, y);
        }
    }

    static void openLevelSelect(MenuScreen screen, short code)
    {
        // Switches the game to screen 10. The screen and code arguments are not read.
        GameMain.instance.changeScreen((short)10, false);
    }

    static void exitGame(MenuScreen screen)
    {
        GMain.gMidlet.destroyApp(true);
    }

    /**
     * Returns the value it stores, so a caller can set the flag and use the result in one
     * expression.
     */
    static boolean setConfirmMode(MenuScreen screen, boolean confirm)
    {
        screen.showingConfirm = confirm;
        return confirm;
    }

    static void openOtherGames(MenuScreen screen, short code)
    {
        GameMain.instance.changeScreen((short)2, false);
    }

    /**
     * Shows overlay 8 through Screen. The high-score helper below does the same with overlay 9.
     */
    static void showIntroduction(MenuScreen screen, short code)
    {
        Screen.showOverlay((short)8);
    }

    static void showHighScores(MenuScreen screen, short code)
    {
        Screen.showOverlay((short)9);
    }
}
