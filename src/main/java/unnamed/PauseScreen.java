/*
 * Pause menu with four rows picked by keys or taps. Row 0 hides the screen and restarts sound 0
 * when sound is enabled. Row 1 toggles SoundManager. Row 2 switches to screen 7 and passes
 * GameMain.totalValue to ResultScreen.setResult. Row 3 opens screen 10 at a page worked out from
 * level. init stops all sound and loads every image and row position. NextScreenCallback calls
 * setLevel after the screen appears, and paint needs the images from init.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.Screen;
import Core.SoundManager;

public final class PauseScreen extends Screen {
    public void init() {
        selected = 0;
        SoundManager.instance.stopAll();

        try {
            soundIcons = new Image[2];
            soundIcons[0] = Image.createImage ("/sound_on.png");
            soundIcons[1] = Image.createImage ("/sound_off.png");

            // Screens taller than 240 use offset 0, and shorter ones centre a 202-px layout, so a
            // 220-high screen gives 9.
            if (GameMain.screenHeight > 240) {
                offsetY = 0;
            } else {
                offsetY = (GameMain.screenHeight - 202) / 2;
            }

            this.titles = new Image[4];
            this.titles[0] = Image.createImage("/txt_choitiep.png");
            this.titles[1] = Image.createImage("/txt_am_thanh.png");
            this.titles[2] = Image.createImage("/txt_luudiem.png");
            this.titles[3] = Image.createImage("/txt_chon_man.png");
            this.background = Image.createImage("/fill.png");
            
            this.buttons    = new Image[3];
            this.buttons[0] = Image.createImage ("/khungPause2.png");
            this.buttons[1]  = Image.createImage("/bt1.png");
            this.buttons[2]  = Image.createImage("/bt2.png");

            buttonY = new int[4];
            for (int i = 0; i < 4; i++) {
                // Rows start 75 px above the vertical centre and are 40 px apart, so a 320-high
                // screen with offset 0 gives 85, 125, 165 and 205.
                buttonY[i] = (GameMain.screenHeight >> 1) - 75 + i * 40 + offsetY;
            }

            pauseTitle = Image.createImage("/title_pause.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setLevel(int level) {
        this.level = level;
    }
    
    private int offsetY;
    private Image[] soundIcons;

    private int        selected;
    private Image      background;
    private Image[]    titles;
    private Image[]    buttons;
    private int[]      buttonY;
    private Image pauseTitle;
    private int         level;

    
    public void paint(Graphics g) {
     // tile the fill image over the screen
     for (int i = 0; i<=(GameMain.screenWidth/background.getWidth()); i++) {
         // Both loops use <= so one extra column and row cover any remaining width and height.
         for (int j = 0; j<=(GameMain.screenHeight/background.getHeight()); j++) {
                 g.drawImage(background, i * background.getWidth(), j * background.getHeight(), Graphics.TOP|Graphics.LEFT);
         }
     }
     
     // The panel is centred and shifted by the same offsetY as the rows.
     g.drawImage(buttons[0], GameMain.screenWidth/2, GameMain.screenHeight/2 + offsetY, Graphics.VCENTER|Graphics.HCENTER);
    
     for (int i=0; i<4; i++) {
         if(selected != i)
         {
             g.drawImage(buttons[1], GameMain.screenWidth/2, buttonY[i], Graphics.TOP|Graphics.HCENTER);
         }else{
             g.drawImage(buttons[2], GameMain.screenWidth/2, buttonY[i], Graphics.TOP|Graphics.HCENTER);
         }
         if(i == 1)
         {
            g.drawImage(titles[i], GameMain.screenWidth/2, buttonY[i] + 10, Graphics.VCENTER|Graphics.HCENTER);
            if (SoundManager.instance.isEnabled()) {
                // The sound row also shows an on or off icon 3 px past the right edge of the
                // button.
                g.drawImage(soundIcons[0], GameMain.screenWidth/2 + buttons[1].getWidth()/2 + 3, buttonY[i] + 3, Graphics.TOP|Graphics.LEFT);
            } else {
                g.drawImage(soundIcons[1], GameMain.screenWidth/2 + buttons[1].getWidth()/2 + 3, buttonY[i] + 3, Graphics.TOP|Graphics.LEFT);
            }
         }else {
            g.drawImage(titles[i], GameMain.screenWidth/2, buttonY[i] + 10, Graphics.VCENTER|Graphics.HCENTER);
         }
        
     }
     
     
     // The title's bottom edge sits 5 px below the panel's top edge, so the two overlap.
     g.drawImage(pauseTitle, GameMain.screenWidth/2, GameMain.screenHeight/2 - buttons[0].getHeight()/2 + offsetY + 5, Graphics.BOTTOM|Graphics.HCENTER);
    } 
    

    public final void keyPressed(int key) {
        if (key == 12) { // up
            // Up and down stop at rows 0 and 3 and do not wrap.
            if (selected > 0) {
                selected -= 1;
            }
        } else if (key == 13) { // down
            if (selected < 3) {
                selected += 1;
            }
        } else if (key == 18) { // fire
            activateSelected();
        }
        if (key == 20) { // back
            // Back hides the screen and stops sound; unlike row 0 it does not restart sound 0.
            this.onHide();
            SoundManager.instance.stopAll();
        }
    }

    @Override
    public final void pointerPressed(int type, int x, int y) {
        super.pointerPressed(type, x, y);
        // Taps before init has built the rows are ignored.
        if (buttonY == null) {
            return;
        }
        // Taps count only within 60 px of the horizontal centre.
        if(x < GameMain.screenWidth/2 - 60 || x > GameMain.screenWidth/2 + 60)
        {
            return;
        }
        for (int i = 0; i < 4; i++) {
            // Each row is hit-tested over 36 px from its top, so taps in the 4-px gaps between
            // rows do nothing. The first tap on a row selects it and a second tap activates it.
            if (y >= buttonY[i] && y < buttonY[i] + 36) {
                if (selected != i) {
                    selected = i;
                    return;
                }
                activateSelected();
                return;
            }
        }
    }

    private void activateSelected() {
            if(selected == 0)
            {
                this.onHide();
                
                if (SoundManager.instance.isEnabled()) {
                    // init stopped all sounds, so continuing replays sound 0 when sound is
                    // enabled.
                    SoundManager.instance.play(0, -1);
                }
                return;
            } else
            if(selected == 1)
            {
                if(SoundManager.instance.isEnabled())
                {
                    // Turning sound off also stops what is playing, while turning it on starts
                    // nothing.
                    SoundManager.instance.setEnabled(false);
                    SoundManager.instance.stopAll();
                }else
                {
                    SoundManager.instance.setEnabled(true);
                }
            } else
            if(selected == 2)
            {
                // luu diem
                GameMain.instance.changeScreen((short)7, false);
                ((ResultScreen)GameMain.instance.currentScreen).setResult(0, GameMain.totalValue);
            }else if(selected == 3)
            {
                // Levels 16–30 map to page 1, 31–45 to page 2 and 46–60 to page 3, and anything
                // else, including 1–15, maps to page 0; level 20 gives page 1. The page is passed
                // as the parameter to screen 10, which is LevelSelectScreen in
                // TextPopup.createScreen.
                int page = 0;
                
                if(level > 15 && level <=30)
                {
                    page = 1;
                }else
                if(level > 30 && level <= 45)
                {
                    page = 2;
                }else
                if(level > 45 && level <= 60)
                {
                    page = 3;
                }
                GameMain.instance.changeScreenAt((short)10, false, page);
            }
    }
}
