/*
 * Generates every bundled resource the game loads: each IMAGES row becomes a PNG filled with one
 * colour, the sounds are silent MIDI and WAV files, /code.dat gets one fixed line, and two bitmap
 * fonts are drawn from DejaVu Sans. The font glyph set is printable ASCII, the Vietnamese letters,
 * and every character found in string literals under src/main/java, so it has to be rerun after
 * texts change. Each output goes through out, which creates its directories first.
 */
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Writes the game's bundled resources into src/main/resources: blank placeholder images (one flat
 * colour each, sized for the 320x240 layout), silent sounds, /code.dat and the two bitmap fonts
 * rendered from DejaVu Sans (fonts-dejavu-core). Run from the project root:
 * java -Djava.awt.headless=true tools/GenResources.java
 */
public class GenResources
{
    /**
     * Resource paths in IMAGES start with '/', so they are appended directly to this folder name.
     */
    static final String OUT = "src/main/resources";

    /** path, width, height, ARGB colour (alpha below ff: drawn over another image). */
    static final Object[][] IMAGES = {
        // backgrounds, titles, menu
        {"/bg_main_menu.png", 320, 240, 0xff2b3a55}, {"/jamo.png", 160, 80, 0xffe0e0e0},
        {"/gameName.png", 200, 60, 0xffe8a317}, {"/fill.png", 40, 40, 0x99000000}, {"/fill2.png", 40, 40, 0x99000000},
        {"/bt1.png", 120, 36, 0xff3c6e47}, {"/bt2.png", 120, 36, 0xffd9822b}, {"/bb.png", 30, 30, 0xff6b4226},
        {"/sound_on.png", 20, 20, 0xff4caf50}, {"/sound_off.png", 20, 20, 0xffb71c1c},
        {"/txt_am_thanh.png", 100, 18, 0xfffff59d}, {"/txt_gioi_thieu.png", 100, 18, 0xff90caf9},
        {"/txt_diem_cao.png", 100, 18, 0xffce93d8}, {"/txt_back_menu.png", 100, 18, 0xffbcaaa4},
        {"/txt_game_khac.png", 100, 18, 0xff80deea}, {"/txt_choi_moi.png", 100, 18, 0xffa5d6a7},
        {"/txt_choitiep.png", 100, 18, 0xffffcc80}, {"/txt_luudiem.png", 100, 18, 0xfff48fb1},
        {"/txt_chon_man.png", 100, 18, 0xffb0bec5},
        {"/car.png", 60, 35, 0xffc62828}, {"/gasoline.png", 40, 50, 0xffffb300}, {"/tube.png", 60, 20, 0xff78909c},
        {"/popup/bang1.png", 15, 15, 0xffc8a165}, {"/popup/bang2.png", 15, 15, 0xffc8a165}, {"/popup/bang3.png", 15, 15, 0xffc8a165},
        // buttons (30 px icons: the result overlay's focus x positions fit 30 px wide icons)
        {"/icon/bt_play_menu.png", 70, 40, 0xff2e7d32}, {"/icon/focusPlay.png", 70, 40, 0x66ffffff},
        {"/icon/focus.png", 30, 30, 0x66ffffff}, {"/icon/bt_option_menu.png", 30, 30, 0xff1565c0},
        {"/icon/bt_quit.png", 30, 30, 0xffc62828}, {"/icon/back.png", 30, 30, 0xff6a1b9a},
        {"/icon/yes.png", 30, 30, 0xff43a047}, {"/icon/bt_cancel.png", 30, 30, 0xffd84315},
        {"/icon/shop.png", 30, 30, 0xfffdd835}, {"/icon/run.png", 30, 30, 0xff00c853},
        {"/icon/bt_again.png", 30, 30, 0xff00897b}, {"/icon/menu.png", 30, 30, 0xff8d6e63},
        {"/icon/next.png", 30, 30, 0xff3949ab},
        // pause
        {"/khungPause2.png", 180, 176, 0xff37474f}, {"/title_pause.png", 120, 24, 0xffffd54f},
        // level select
        {"/caro1.png", 21, 21, 0xff5b7f3a}, {"/caro2.png", 21, 21, 0xff4e6e31},
        {"/selectLv/do.png", 45, 30, 0xffb71c1c}, {"/selectLv/tim.png", 80, 28, 0xff7b1fa2},
        {"/selectLv/sao1.png", 10, 10, 0xffffd600}, {"/selectLv/sao2.png", 10, 10, 0xff616161},
        {"/selectLv/sao22.png", 12, 12, 0xffffd600}, {"/selectLv/sao.png", 14, 14, 0xffffea00},
        {"/selectLv/nextbut1.png", 20, 40, 0xff0288d1}, {"/selectLv/nextbut2.png", 20, 40, 0xff4fc3f7},
        {"/selectLv/khoa.png", 44, 44, 0xff455a64}, {"/selectLv/pass.png", 44, 44, 0xff8d6e63},
        {"/selectLv/focus.png", 48, 48, 0x66ffff00},
        // level: board items, car, exits, pump, movers, HUD
        {"/item/chan.png", 21, 21, 0xff795548}, {"/focusGame.png", 21, 21, 0x88ffff00},
        {"/car/xe1.png", 24, 18, 0xffd32f2f}, {"/car/xe2.png", 24, 18, 0xffc62828},
        {"/car/xe3.png", 24, 18, 0xffb71c1c}, {"/car/xe4.png", 24, 18, 0xffe53935},
        {"/car/khoi1.png", 10, 10, 0xffbdbdbd}, {"/car/khoi2.png", 10, 10, 0xff9e9e9e},
        {"/car/khoi3.png", 10, 10, 0xff757575}, {"/car/den.png", 8, 8, 0xffffff00},
        {"/item/sao.png", 20, 20, 0xffffc107}, {"/item/sao1.png", 20, 20, 0xffffca28}, {"/item/sao2.png", 20, 20, 0xffffd54f},
        {"/item/sao3.png", 20, 20, 0xffffe082}, {"/item/sao4.png", 20, 20, 0xffffd54f}, {"/item/sao5.png", 20, 20, 0xffffca28},
        {"/item/sao6.png", 20, 20, 0xffffc107},
        {"/item/gas.png", 21, 26, 0xff1976d2}, {"/item/sochay1.png", 14, 14, 0xffff9800}, {"/item/sochay2.png", 14, 14, 0xfff44336},
        {"/khoa1.png", 13, 13, 0xff9e9e9e}, {"/khoa2.png", 13, 13, 0xff757575}, {"/khoa3.png", 13, 13, 0xff616161},
        {"/xoay.png", 13, 13, 0xff00bcd4},
        {"/item/ctxanh.png", 19, 19, 0xff43a047}, {"/item/ctdo.png", 19, 19, 0xffe53935},
        {"/item/truxanh.png", 21, 21, 0xff66bb6a}, {"/item/trudo.png", 21, 21, 0xffef5350},
        {"/item/chan1.png", 42, 9, 0xff8d6e63}, {"/item/chan3.png", 9, 42, 0xff8d6e63},
        {"/item/chandoc1.png", 9, 42, 0xff6d4c41}, {"/item/chandoc2.png", 9, 42, 0xff5d4037},
        {"/item/ctxanh_on.png", 19, 19, 0xff00e676}, {"/item/ctxanh_off.png", 19, 19, 0xff1b5e20},
        {"/item/truxanh_xanh.png", 21, 21, 0xff81c784}, {"/item/truxanh_do.png", 21, 21, 0xffe57373},
        {"/item/outside1.png", 21, 21, 0xff33691e}, {"/item/outside2.png", 21, 21, 0xff558b2f},
        {"/item/outside3.png", 21, 21, 0xff689f38}, {"/item/outside4.png", 21, 21, 0xff7cb342},
        {"/item/outside5.png", 21, 21, 0xff8bc34a}, {"/item/gasSub.png", 21, 21, 0x8800acc1},
        {"/tg.png", 28, 12, 0xff26c6da}, {"/diem.png", 28, 12, 0xffffca28}, {"/man.png", 28, 12, 0xffab47bc},
        // level result overlay (passLv1 is also drawn over the credits text, so it is see-through)
        {"/quaman/passLv1.png", 240, 64, 0x40ffffff}, {"/quaman/passLv2.png", 120, 30, 0xff4e342e},
        {"/quaman/title_quaman.png", 180, 36, 0xffffb300},
        {"/quaman/sao.png", 40, 40, 0xff616161}, {"/quaman/sao1.png", 40, 40, 0xffffc107}, {"/quaman/sao2.png", 40, 40, 0xffffca28},
        {"/quaman/sao3.png", 40, 40, 0xffffd54f}, {"/quaman/sao4.png", 40, 40, 0xffffe082}, {"/quaman/sao5.png", 40, 40, 0xffffd54f},
        {"/quaman/sao6.png", 40, 40, 0xffffca28},
        // credits, high scores, result screen, shop, loading, digits
        {"/title_gioithieu.png", 140, 28, 0xff26a69a}, {"/bgTextHc1.png", 220, 22, 0xffd7ccc8},
        {"/title_highscore.png", 160, 30, 0xffff7043},
        {"/lose.png", 150, 120, 0xff8e24aa}, {"/win.png", 150, 120, 0xff43a047},
        {"/IGP/save.png", 60, 40, 0xff1e88e5}, {"/IGP/turn.png", 60, 40, 0xfff4511e}, {"/textbox.png", 150, 25, 0xffffffff},
        {"/focus_shop2.png", 200, 34, 0x55ffffff}, {"/star_shop.png", 12, 12, 0xffffd600}, {"/title_cuahang.png", 140, 28, 0xffff8f00},
        {"/load1.png", 80, 80, 0xff263238}, {"/load2.png", 40, 40, 0xffef5350}, {"/load3.png", 40, 40, 0xffffa726},
        {"/load4.png", 40, 40, 0xffffee58}, {"/load5.png", 40, 40, 0xff66bb6a}, {"/load6.png", 40, 40, 0xff42a5f5},
        {"/load7.png", 40, 40, 0xffab47bc},
        {"/playNumber.png", 80, 11, 0xffffffff}, {"/swhiteNumber2.png", 80, 11, 0xffffffff}, {"/byellowNumber.png", 100, 14, 0xffffeb3b},
    };

    /** Every precomposed Vietnamese letter, so texts added later find their glyphs too. */
    static final String VIETNAMESE = "ÀÁÂÃÈÉÊÌÍÒÓÔÕÙÚÝàáâãèéêìíòóôõùúýĂăĐđĨĩŨũƠơƯư"
        + "ẠạẢảẤấẦầẨẩẪẫẬậẮắẰằẲẳẴẵẶặẸẹẺẻẼẽẾếỀềỂểỄễỆệỈỉỊịỌọỎỏỐốỒồỔổỖỗỘộỚớỜờỞởỠỡỢợỤụỦủỨứỪừỬửỮữỰựỲỳỴỵỶỷỸỹ";

    public static void main(String[] args) throws Exception
    {
        for (Object[] im : IMAGES) {
            int w = (Integer) im[1], h = (Integer) im[2], argb = (Integer) im[3];
            // Alpha ff means fully opaque, so plain RGB is enough; any lower alpha needs
            // TYPE_INT_ARGB, because setRGB on an RGB image would drop it. For example, 0x99000000
            // becomes a half-dark image that is see-through.
            BufferedImage img = new BufferedImage(w, h, (argb >>> 24) == 0xff ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    img.setRGB(x, y, argb);
            // ImageIO.write overwrites an existing file, so running again replaces every image.
            File f = out((String) im[0]).toFile();
            ImageIO.write(img, "png", f);
        }
        // silent sounds: a Standard MIDI file whose one track only ends, and 50 ms of 8-bit PCM silence
        byte[] mid = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 4, 0x60, (byte) 0xff, 0x2f, 0};
        Files.write(out("/sound/bg.mid"), mid);
        // 400 samples at 8000 per second give the 50 ms stated above; the same bytes are written
        // to all five sound names.
        byte[] wav = wav(400);
        for (String s : new String[] {"confirm", "selectLv", "dat", "passLv", "fullGas"})
            Files.write(out("/sound/" + s + ".wav"), wav);
        // prefix#userId:field1:userInfo:price#smsNumber x 3 (invented values)
        Files.write(out("/code.dat"), "TX#8739:1:trom-xang-1.0:5000#8139:10000#8339:15000#8539\n".getBytes("UTF-8"));
        // fonts: every char of the string literals, printable ASCII and the Vietnamese letters
        TreeSet<Character> chars = new TreeSet<>();
        // Chars are kept in a TreeSet, so each one appears once and glyphs are written in
        // ascending code order.
        for (char c = 32; c < 127; c++) chars.add(c);
        for (char c : VIETNAMESE.toCharArray()) chars.add(c);
        // Matches a double-quoted literal whose body is any run of non-quote, non-backslash,
        // non-newline chars or backslash pairs, so an escaped quote does not end it. Literal
        // bodies are taken as written in the source text.
        Pattern lit = Pattern.compile("\"((?:[^\"\\\\\\n]|\\\\.)*)\"");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path p : (Iterable<Path>) files.filter(q -> q.toString().endsWith(".java"))::iterator) {
                Matcher m = lit.matcher(new String(Files.readAllBytes(p), "UTF-8"));
                // Chars below 32 are skipped, as the ASCII loop above starts at space.
                while (m.find())
                    for (char c : m.group(1).toCharArray())
                        if (c >= 32) chars.add(c);
            }
        }
        // The font has to exist at this path, or createFont throws and no font file is written;
        // the images and sounds are already written by then.
        Font dejavu = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        // Arguments are cell height then baseline: 11 pt plain in 14-pixel cells drawn on baseline
        // 11, and 13 pt bold in 17-pixel cells drawn on baseline 13, with outline.
        Files.write(out("/font/medium.pak"), font(dejavu.deriveFont(11f), chars, 14, 11, false));
        Files.write(out("/font/big.pak"), font(dejavu.deriveFont(Font.BOLD, 13f), chars, 17, 13, true));
    }

    /**
     * Creates any missing parent folders before handing back the path, so callers can write
     * straight away.
     */
    static Path out(String path) throws Exception
    {
        Path p = Paths.get(OUT + path);
        Files.createDirectories(p.getParent());
        return p;
    }

    /**
     * A mono 8-bit PCM WAV file at 8000 Hz: the RIFF header, a 16-byte fmt chunk, then a data
     * chunk of samples bytes.
     */
    static byte[] wav(int samples)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("RIFF".getBytes());
        // The RIFF size counts everything after these 8 bytes: 4 for "WAVE", 8 + 16 for the fmt
        // chunk, and 8 for the data header, giving 36, plus the samples; for 400 samples that is
        // 436.
        le(b, 36 + samples, 4);
        b.writeBytes("WAVEfmt ".getBytes());
        // Fields in order: fmt size 16, format 1 (PCM), 1 channel, 8000 Hz, byte rate 8000 (8000
        // samples of 1 byte), block align 1, and 8 bits per sample.
        le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, 8000, 4); le(b, 8000, 4); le(b, 1, 2); le(b, 8, 2);
        b.writeBytes("data".getBytes());
        le(b, samples, 4);
        // 8-bit PCM is unsigned, so 128 is the midpoint, which is silence; 0 would be full
        // negative amplitude.
        for (int i = 0; i < samples; i++) b.write(128);
        return b.toByteArray();
    }

    /**
     * Writes the n lowest bytes of v, least significant first; ByteArrayOutputStream.write keeps
     * only the low 8 bits. For example, 436 over 4 bytes gives B4 01 00 00.
     */
    static void le(ByteArrayOutputStream b, int v, int n)
    {
        for (int i = 0; i < n; i++) b.write(v >> (8 * i));
    }

    /**
     * PixelFont's layout: char count (16-bit LE), glyph height, bits per pixel, then per glyph
     * char (16-bit LE), width, (width * height >> rowShift) + 1 packed bytes, pixels row by row.
     * An outlined font has 2 bits per pixel: 1 the glyph, 2 the outline around it.
     */
    static byte[] font(Font f, TreeSet<Character> chars, int height, int baseline, boolean outline)
    {
        // The outlined font uses 2 bits per pixel and a 1-pixel left pad, which leaves room for
        // outline pixels left of the glyph, as the glyph is drawn at x = pad.
        int depth = outline ? 2 : 1, pad = outline ? 1 : 0;
        FontRenderContext frc = new FontRenderContext(null, false, false);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        le(b, chars.size(), 2);
        b.write(height);
        b.write(depth);
        for (char c : chars) {
            // The width comes from the string bounds of the single char, rounded up so that the
            // glyph is not clipped.
            int adv = (int) Math.ceil(f.getStringBounds(String.valueOf(c), frc).getWidth());
            // The width is capped at twice the cell height, which is 34 at most here, so it fits
            // in the single byte written for it below.
            int w = Math.min(adv + pad, 2 * height);
            BufferedImage img = new BufferedImage(w, height, BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(f);
            // A BufferedImage's Graphics2D starts with a black background and white colour, and
            // antialiasing is off, so each pixel reads back either black or white.
            g.drawString(String.valueOf(c), pad, baseline);
            g.dispose();
            int[] px = new int[w * height];
            // Pixels go in row-major order, index y * w + x, and any non-black pixel counts as
            // glyph (1).
            for (int y = 0; y < height; y++)
                for (int x = 0; x < w; x++)
                    px[y * w + x] = (img.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0;
            // Background pixels with a glyph pixel among their 8 neighbours become 2. near only
            // looks for 1, so outline pixels already set in this same scan don't grow the outline
            // further.
            if (outline)
                for (int y = 0; y < height; y++)
                    for (int x = 0; x < w; x++)
                        if (px[y * w + x] == 0 && near(px, w, height, x, y)) px[y * w + x] = 2;
            le(b, c, 2);
            // Each glyph stores its own width; the height is the one stored in the header.
            b.write(w);
            // per is pixels per byte (8 at depth 1, 4 at depth 2), and shift turns a pixel count
            // into a byte count: >> 3 divides by 8, >> 2 by 4.
            int shift = 4 - depth, per = 8 / depth;
            // The + 1 makes room for a last, partly filled byte. For example, at depth 1 a 6-wide,
            // 14-high glyph has 84 pixels, 84 >> 3 = 10, so 11 bytes; when the count divides
            // evenly, one spare zero byte is still written.
            byte[] packed = new byte[(w * height >> shift) + 1];
            // Pixel k goes to byte k / per at bit (k % per) * depth, starting from the low bits.
            // At depth 2, pixel 5 fills bits 2 and 3 of byte 1.
            for (int k = 0; k < px.length; k++)
                packed[k / per] |= px[k] << ((k % per) * depth);
            b.writeBytes(packed);
        }
        return b.toByteArray();
    }

    /**
     * True when any of the 3x3 cells around (x, y) that lie inside the w-by-h glyph is a glyph
     * pixel; the centre is checked too, but callers only pass background pixels.
     */
    static boolean near(int[] px, int w, int h, int x, int y)
    {
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++) {
                int nx = x + dx, ny = y + dy;
                if (nx >= 0 && ny >= 0 && nx < w && ny < h && px[ny * w + nx] == 1) return true;
            }
        return false;
    }
}
