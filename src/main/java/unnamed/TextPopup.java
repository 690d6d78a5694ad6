/*
 * Creates a Screen for a numeric id and returns a Base64-decoded label that NumberFont.signData
 * uses as a key. Instances show word-wrapped text in a framed box over a Host. show sets a 50-tick
 * timer and lays the box out, tick counts the timer down, and paint draws while the timer is
 * non-zero. showTimed sets −1, which tick never decrements, so only dismiss hides that popup.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

import Core.Base64Decoder;
import Core.GameMain;
import Core.Screen;

public class TextPopup {
    public int timer;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private String text;
    private String[] lines;
    private Host game;

    public TextPopup() {}

    public static Screen createScreen(short id) {
        switch (id) {
            // Ids 3, 4 and 5 all build a LevelScreen given that id, and any id outside 0 to 12
            // returns null.
            case 0:
                return new SplashScreen();
            case 1:
                return new MenuScreen();
            case 2:
                return new Host();
            case 3:
            case 4:
            case 5:
                return new LevelScreen(id);
            case 6:
                return new PauseScreen();
            case 7:
                return new ResultScreen();
            case 8:
                return new CreditsScreen();
            case 9:
                return new HighScoreScreen();
            case 10:
                return new LevelSelectScreen();
            case 11:
                return new LoadingScreen();
            case 12:
                return new ShopPopup();
            default:
                return null;
        }
    }

    public static String getLabel() {
        try {
            return new String(new Base64Decoder().decode("AAAAECjkSwwxoWPlf8zoKxGPU3E=".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    TextPopup(Host game) {
        this.game = game;
        timer = 0;
    }

    public void show(String text) {
        this.text = text;
        timer = 50;
        layout();
    }

    // a negative timer keeps the popup open until it is dismissed
    public void showTimed(String text) {
        show(text);
        timer = -1;
    }

    public void dismiss() {
        timer = 0;
    }

    public void tick() {
        if (timer > 0) {
            timer--;
        }
    }

    public void paint(Graphics g) {
        if (timer != 0 && lines != null) {
            // Drawing is clipped to the host's area, and the frame uses the box computed by
            // layout.
            g.setClip(game.x, game.y, game.width, game.height);
            Host.drawFrame(game, g, game.popup.menuX, game.popup.menuY, game.popup.menuWidth, game.popup.menuHeight,
                    Host.getFrameImage(game), 18, 16, 11, 9, 20, 70, 16, 20, true);
            for (int i = 0; i < lines.length; i++) {
                // Lines are 18 px apart, which matches layout's height of 18 per line plus 20.
                Host.drawString(game, g, lines[i], GameMain.screenWidth >> 1, game.popup.menuY + 13 + i * 18, 2,
                        13056);
            }
        }
    }

    public void layout() {
        // Hidden popups and empty text skip layout and keep the previous lines.
        if (timer != 0 && text != null && text.length() != 0) {
            menuWidth = game.width - 50;
            lines = GameMain.instance.smallFont.wrap(text, menuWidth - 10);
            menuHeight = lines.length * 18 + 20;
            // Subtraction binds tighter than the shift, so this is (screenWidth − menuWidth)/2.
            // For a 240-wide host on a 240 screen, menuWidth is 190 and menuX is 25, and two lines
            // give a height of 56 placed 70 px above the bottom, adjusted by game.y.
            menuX = GameMain.screenWidth - menuWidth >> 1;
            menuY = GameMain.screenHeight - game.y - menuHeight - 70;
        }
    }
}
