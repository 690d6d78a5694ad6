/*
 * Loads a packed bitmap font from a resource and draws text with it, one glyph image per
 * character. loadFont fills parallel arrays of character codes, widths and bit-packed bitmaps,
 * plus the masks that say how many pixels each byte holds. findChar searches those codes, and the
 * measuring, truncating and wrapping methods all go through charWidth, which gives zero for
 * characters the font lacks. drawString unpacks each glyph into the shared rgbBuffer, which every
 * call reuses, before drawing it.
 */
package Core;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PixelFont {

    public int glyphSize = 0;

    private int fontColor = 0xFF000000;

    private int outlineColor = 0xFFEEEEEE;

    public boolean hasOutline = false;

    private int charCount = 0;

    private char[] chars = null;

    /**
     * Sized in loadFont to twice glyphSize squared, so it can hold any glyph up to twice as wide
     * as it is tall.
     */
    private int[] rgbBuffer = null;

    private byte[] charWidths = null;

    private byte[][] charBitmaps = null;

    /**
     * Bits per pixel. Depth 1 packs eight pixels per byte (rowShift 3, pixelMask 7, valueMask 1);
     * depth 2 packs four (rowShift 2, pixelMask 3, valueMask 3, with bitShift 1 doubling the bit
     * offset).
     */
    private int depth = 1;

    private int rowShift = 0;

    private int pixelMask = 0;

    private int valueMask = 0;

    private int bitShift = 0;

    public PixelFont(String path) {
        loadFont(path);
    }

    // Layout: char count (16-bit little endian), glyph height, bits per pixel,
    // then per glyph: char code (16-bit little endian), width, packed bitmap.
    private boolean loadFont(String path) {
        // Made absolute so that getResourceAsStream does not resolve the path against this class's
        // package.
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        try {
            InputStream is = getClass().getResourceAsStream(path);
            if (is == null) {
                return false;
            }
            
            int val = is.read();
            if (val == -1) return false;
            charCount = val;
            
            val = is.read();
            if (val == -1) return false;
            // Example: the bytes 0x2C then 0x01 give 300 characters.
            charCount |= (val << 8);
            
            chars = new char[charCount];
            charWidths = new byte[charCount];
            charBitmaps = new byte[charCount][];
            
            glyphSize = is.read();
            if (glyphSize == -1) return false;
            
            rgbBuffer = new int[(glyphSize * glyphSize) << 1];
            
            depth = is.read();
            rowShift = 4 - depth;
            if (depth == 1) {
                pixelMask = 7;
                valueMask = 1;
                bitShift = 0;
            } else {
                pixelMask = 3;
                valueMask = 3;
                bitShift = 1;
            }
            
            byte[] buf = new byte[2];
            for (int i = 0; i < charCount; i++) {
                int read = is.read(buf, 0, 2);
                if (read == -1) return false;
                chars[i] = (char) ((buf[0] & 0xFF) | ((buf[1] & 0xFF) << 8));
                
                val = is.read();
                if (val == -1) return false;
                charWidths[i] = (byte) val;
                
                // Bytes per glyph: the pixel count shifted down by rowShift, plus one. Example:
                // width 5 and glyphSize 10 at depth 1 give 50 >> 3 = 6, so 7 bytes; at depth 2, 50
                // >> 2 = 12, so 13 bytes.
                int size = (charWidths[i] * glyphSize >> rowShift) + 1;
                charBitmaps[i] = new byte[size];
                
                read = is.read(charBitmaps[i], 0, size);
                if (read == -1) return false;
            }
            
            is.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private int charWidth(char ch) {
        int idx = findChar(ch);
        if (idx == -1) {
            return 0;
        }
        return charWidths[idx];
    }

    /**
     * Binary search, so the glyph table must be stored in ascending character order; returns -1
     * for a missing character.
     */
    private int findChar(char key) {
        int left = 0;
        int right = charCount - 1;
        
        while (left <= right) {
            int mid = (left + right) >> 1;
            if (chars[mid] == key) {
                return mid;
            }
            if (chars[mid] < key) {
                left = mid + 1;
            } else {
                right = mid - 1;
            }
        }
        return -1;
    }

    public final void drawString(Graphics g, String str, int x, int y, int align, int col) {
        if (str == null || str.length() == 0) {
            return;
        }
        
        // Align 2 centres the text on x and 3 right-aligns it; 1 and any other value leave x as
        // the left edge.
        if (align == 1) {
        } else if (align == 2) {
            x -= stringWidth(str) >> 1;
        } else if (align == 3) {
            x -= stringWidth(str);
        }
        
        col |= 0xFF000000;
        fontColor = col;
        
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            int idx = findChar(ch);
            if (idx != -1) {
                int [] pix = rgbBuffer;
                int len = glyphSize * charWidths[idx];
                if (pix == null) {
                    pix = new int[len];
                }
                
                for (int k = 0; k < len; k++) {
                    // Pixel k lives in byte k >> rowShift, lowest bits first. Example at depth 2:
                    // pixel 6 is in byte 1 at bits 4 and 5.
                    int row = k >> rowShift;
                    int b = (k & pixelMask) << bitShift;
                    int val = (charBitmaps[idx][row] >> b) & valueMask;
                    
                    // Value 1 is ink and value 2 is outline, drawn only when hasOutline is set;
                    // every other value becomes 0, which is transparent.
                    if (val == 1) {
                        pix[k] = 0x0F000000 | fontColor;
                    } else if (hasOutline && (((charBitmaps[idx][row] >> b) & valueMask) == 2)) {
                        pix[k] = 0x0F000000 | outlineColor;
                    } else {
                        pix[k] = 0;
                    }
                }
                
                int cw = charWidths[idx];
                // The pixels are read row by row, width pixels per row. They go through an RGB
                // image because the emulator's drawRGB ignores the clip and alpha and throws off
                // the screen.
                g.drawImage(javax.microedition.lcdui.Image.createRGBImage(rgbBuffer, cw, glyphSize, true), x, y, Graphics.TOP | Graphics.LEFT);
            }
            
            // Advances by the glyph width, plus three extra pixels after a space, the same rule
            // stringWidth uses.
            x += charWidth(ch);
            if (ch == ' ') {
                x += 3;
            }
        }
    }

    public final int stringWidth(String str) {
        int w = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            w += charWidth(ch);
            if (ch == ' ') {
                w += 3;
            }
        }
        return w;
    }

    public final String truncate(String str, int maxW) {
        // fitCharCount stops after the character that reaches maxW, so the count can include one
        // character past the limit. Example: characters 4 wide with maxW 10 give 3 (widths 4, 8,
        // 12).
        int count = fitCharCount(str, maxW);
        if (count == 0) {
            return "";
        }
        if (count >= str.length()) {
            return str;
        }
        if (count <= 3) {
            return str.substring(0, count);
        }
        // The last three counted characters are replaced by three dots.
        return str.substring(0, count - 3) + "...";
    }

    public final int fitCharCount(String str, int maxW) {
        int w = 0;
        int i = 0;
        while (i < str.length() && w < maxW) {
            char ch = str.charAt(i);
            w += charWidth(ch);
            if (ch == ' ') {
                w += 3;
            }
            i++;
        }
        return i;
    }

    public final String[] wrap(String str, int maxW) {
        // Null and empty text return null rather than an empty array.
        if (str == null || str.length() == 0) {
            return null;
        }
        
        Vector lines = new Vector();
        String current = "";
        int start = 0;
        int len = str.length();
        int i = 0;
        
        for (;;) {
            for (;;) {
                // Characters are added until the line is at least maxW wide or a newline is
                // reached.
                if (stringWidth(current) >= maxW || str.charAt(i) == '\n') {
                    break;
                }
                current += str.charAt(i);
                i++;
                if (i == len) break;
            }
            
            int end = i;
            // The cut fell inside a word, so end backs up to the start of that word. Example: in
            // "hello world" with a cut at index 8, end steps back to 5 and the line is "hello". If
            // the word began at start, the cut stays where it was.
            if (end < len && str.charAt(end) != ' ' && str.charAt(end) != '\n') {
                int lastSpace = end;
                while (end != start && (str.charAt(end - 1) == ' ' || str.charAt(end) != ' ')) {
                    end--;
                }
                if (end == start) end = lastSpace;
            }
            
            lines.addElement(str.substring(start, end));
            
            if (end == len) break;
            
            i = end > start && str.charAt(end) != ' ' && str.charAt(end) != '\n' ? end : end + 1;
            // Skips the break character and any spaces after it, so the next line never starts
            // with a space. A cut inside a word has no break character: the character at the cut
            // begins the next line.
            while (i < len && str.charAt(i) == ' ') {
                i++;
            }
            if (i == len) break;
            
            start = i;
            i = start;
            current = "";
        }
        
        String[] result = new String[lines.size()];
        for (int k = 0; k < lines.size(); k++) {
            result[k] = (String) lines.elementAt(k);
        }
        return result;
    }
}
