/*
 * Static drawing and data helpers. loadImages loads two digit strips, each ten equal glyphs wide,
 * records the glyph sizes and sets ResultScreen.gameCode from a Base64 string. drawWhiteNumber and
 * drawYellowNumber copy one glyph per decimal digit with drawRegion. split breaks a string on a
 * separator. signData builds a comma- and bar-separated record and encodes it through
 * Base64Decoder keyed by TextPopup.getLabel. loadImages must run before any draw, since the sizes
 * start at 0 and the strips at null.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import Core.Base64Decoder;

public final class NumberFont {

    public static void loadImages() {
        try {
            playImage = Image.createImage("/playNumber.png");
            whiteDigits = Image.createImage("/swhiteNumber2.png");
            yellowDigits = Image.createImage("/byellowNumber.png");
            whiteDigitHeight = (byte)whiteDigits.getHeight();
            // Glyph width is the strip width over 10, so a 100-px strip gives 10. The sizes are
            // stored as bytes, so they only hold values up to 127.
            whiteDigitWidth  = (byte)(whiteDigits.getWidth() / 10);
            yellowDigitHeight = (byte)yellowDigits.getHeight();
            yellowDigitWidth  = (byte)(yellowDigits.getWidth() / 10);
            playImage.getHeight();
            playImage.getWidth();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Each call overwrites gameCode, and an encoding failure is only printed, leaving the
            // old value.
            ResultScreen.gameCode = new String(new Base64Decoder().decode("AAAABojDVnBAp7W0".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void releaseImages() {
        // Only playImage is cleared; the digit strips and their sizes stay loaded.
        playImage = null;
    }

    private static byte yellowDigitHeight = 0;
    private static byte yellowDigitWidth;
    private static byte whiteDigitWidth = 0;
    private static byte whiteDigitHeight = 0;
    private static Image whiteDigits = null;
    private static Image yellowDigits = null;
    private static Image playImage = null;


    /**
     * Negative numbers are drawn as 0. An anchor of 0 means TOP|LEFT. Later checks win, so HCENTER
     * overrides LEFT or RIGHT. Example: 3 digits 8 px wide with RIGHT start at x-24.
     */
    public static void drawWhiteNumber(Graphics g, int number, int x, int y, int anchor, boolean y_ofs) {
        if (number < 0) {
            number = 0;
        }
        // Each character maps to a glyph by subtracting 48 ('0'), so for 305 the '3' is copied
        // from x = 3 × glyph width in the strip.
        String str = new StringBuffer().append(String.valueOf(number)).append("").toString();
        int drawX = x;
        int drawY = y;

        if (anchor == 0) {
            anchor = Graphics.TOP|Graphics.LEFT;
        }

        if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
            drawX = x;
        }
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            drawX = x - str.length() * whiteDigitWidth;
        }
        if ((anchor & Graphics.TOP) == Graphics.TOP) {
            drawY = y;
        }
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            drawY = y - whiteDigitHeight;
        }
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            drawX = x - str.length() * whiteDigitWidth / 2;
        }
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            drawY = y - whiteDigitHeight / 2;
        }
        int m;
        int k = m = number >= 0 ? 0 : 1;
        if (k < 0) {
            g.drawRegion(whiteDigits, 12 * whiteDigitWidth, 0, whiteDigitWidth, whiteDigitHeight, Sprite.TRANS_NONE, drawX, drawY, Graphics.TOP|Graphics.LEFT);
        }
        int n;
        for (n = str.length(); k < n; k++) {
            m = str.charAt(k) - 48;
            // Digit k is drawn at drawX + k × width, so with 8-px glyphs the third digit lands at
            // drawX + 16.
            g.drawRegion(whiteDigits, m * whiteDigitWidth, 0, whiteDigitWidth, whiteDigitHeight, Sprite.TRANS_NONE, drawX + whiteDigitWidth * k, drawY, Graphics.TOP|Graphics.LEFT);
        }
    }

    public static void drawYellowNumber(Graphics g, int number, int x, int y, int anchor, boolean t) {
        if (number < 0) {
            number = 0;
        }
        String str = new StringBuffer().append(String.valueOf(number)).append("").toString();

        int drawX = 0;
        int drawY = 0;
        // centred on a fixed point, the x and y arguments are not used
        drawX = 31 - (str.length() * yellowDigitWidth)/2;
        drawY = 17 - yellowDigitHeight/2 ;

        int k;
        int j = k = number >= 0 ? 0 : 1;

        if (k < 0) {
            g.drawRegion(yellowDigits, 12 * yellowDigitWidth, 0, yellowDigitWidth, yellowDigitHeight, Sprite.TRANS_NONE, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
        int l;
        for (l = str.length(); k < l; k++) {
            j = str.charAt(k) - 48;
            g.drawRegion(yellowDigits, j * yellowDigitWidth, 0, yellowDigitWidth, yellowDigitHeight, Sprite.TRANS_NONE, (drawX + yellowDigitWidth * k), drawY, Graphics.TOP | Graphics.LEFT);
        }

    }

    public static String[] split(String s, String p) {
        Vector vconnect = new Vector();

        // Each match cuts a piece and the search continues past the separator, and the remainder
        // is always added, so the result has at least one element. For example, "a,,b" on ","
        // gives "a", "", "b", "a," gives "a", "", and a string with no separator gives just
        // itself.
        for (int index = s.indexOf(p); index >= 0; s = s.substring(index + p.length()), index = s.indexOf(p)) {
            vconnect.addElement(s.substring(0, index));
        }

        vconnect.addElement(s);

        String returnVal[] = new String[vconnect.size()];

        if (vconnect.size() > 0) {
            for (int lp = 0; lp < vconnect.size(); lp++) {
                returnVal[lp] = (String) vconnect.elementAt(lp);
            }
        }
        return returnVal;

    }

    public static String signData(String data, int totalScore) {
        String str = "";
        long timeStamp = 0L;
        long timeStart = System.currentTimeMillis();
        // The record reads current millis, 0, totalScore, GameConfig.startValue, then |data| and
        // totalScore again; for time T, score 120, start S and data D it is "T,0,120,S|D|120".
        str = new StringBuffer().append(str).append(timeStart).append(",").toString();
        str = new StringBuffer().append(str).append(timeStamp).append(",").toString();
        str = new StringBuffer().append(str).append(totalScore).append(",").toString();
        str = new StringBuffer().append(str).append(GameConfig.startValue).toString();

        str = new StringBuffer().append(str).append("|").append(data).append("|").toString();
        str = new StringBuffer().append(str).append(totalScore).toString();
        String signedData = null;
        // The label's bytes configure the Base64Decoder and the record's bytes are passed to
        // encode, and the output bytes become the returned String.
        signedData = new String(new Base64Decoder(TextPopup.getLabel().getBytes()).encode(str.getBytes()));
        return signedData;
    }

}
