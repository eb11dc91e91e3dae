package tellarix.gui.menu;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/**
 * Draws a panel into a screen title with the menu pack's fonts. Coordinates are panel pixels: the
 * panel art's top-left is (0, 0) and the title starts at ({@link #ORIGIN_X}, {@link #ORIGIN_Y}).
 * Each piece is moved across with the pack's space glyphs and down by the font of its row
 * ({@code tellarix:menu/y<row>}, which {@link MenuPack} builds for every row).
 */
public final class MenuUi {

    /** Where a container title starts, in panel pixels. */
    public static final int ORIGIN_X = 70;
    public static final int ORIGIN_Y = 12;
    /** Pixels per character in the menu font (the ascii sheet's cell width). */
    static final int CHAR_W = 6;
    /** Glyphs of the pack: the panel art, the highlight, the count pill and the two switch pills. */
    static final char PANEL = '\ue300';
    static final char PILL_ON = '\ue305';
    static final char PILL_OFF = '\ue306';
    /** Space glyphs: {@code NEG + k} moves back 2^k pixels, {@code POS + k} forward, k = 0..8. */
    static final char NEG = '\ue100';
    static final char POS = '\ue110';

    private final class_5250 out = class_2561.method_43473();
    private int pen = ORIGIN_X;

    /** Draws the panel art behind everything else. */
    public MenuUi panel() {
        art(0, 0, PANEL, 321);
        return this;
    }

    /** Text with its left edge at x and its top at y. */
    public void text(int x, int y, String s, int rgb) {
        put(x, y, s, width(s), rgb);
    }

    /** Text ending at {@code right}. */
    public void textRight(int right, int y, String s, int rgb) {
        text(right - width(s), y, s, rgb);
    }

    /** One pack glyph at (x, y) that takes {@code advance} pixels. */
    public void art(int x, int y, char glyph, int advance) {
        put(x, y, String.valueOf(glyph), advance, 0xFFFFFF);
    }

    /** The on/off switch of a BOOL row. */
    public void pill(int x, int y, boolean on) {
        art(x, y, on ? PILL_ON : PILL_OFF, 27);
    }

    /** The finished title. */
    public class_2561 build() {
        return out;
    }

    private void put(int x, int y, String s, int advance, int rgb) {
        String run = shift(x - pen) + s;
        out.method_10852(class_2561.method_43470(run).method_10862(class_2583.field_24360
                .method_27704(font(y)).method_36139(rgb)));
        pen = x + advance;
    }

    /** The font that draws a row's top at panel y. */
    static class_2960 font(int y) {
        return class_2960.method_60654("tellarix:menu/y" + Math.max(0, Math.min(MenuPack.ROWS - 1, y)));
    }

    /** Space glyphs that move the pen by {@code px}, largest step first. */
    static String shift(int px) {
        StringBuilder sb = new StringBuilder();
        char base = px < 0 ? NEG : POS;
        int left = Math.abs(px);
        for (int k = 8; k >= 0; k--) {
            while (left >= 1 << k) {
                sb.append((char) (base + k));
                left -= 1 << k;
            }
        }
        return sb.toString();
    }

    /** Cuts {@code s} to at most {@code maxPx} pixels, marking a cut with "..". */
    public static String fit(String s, int maxPx) {
        if (s == null) return "";
        if (width(s) <= maxPx) return s;
        int keep = Math.max(0, (maxPx - width("..")) / CHAR_W);
        return s.substring(0, Math.min(s.length(), keep)) + "..";
    }

    /** Pixel width of plain text in the menu font. */
    public static int width(String s) {
        return s == null ? 0 : s.length() * CHAR_W;
    }
}
