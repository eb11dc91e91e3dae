// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed-width font, 6 px per character, § codes take no space.
package net.minecraft;

/** Measures and trims strings; a {@code §} and the code character after it are zero width. */
public class class_327 {
    /** Pixels per visible character. */
    public static final int CHAR_W = 6;
    /** fontHeight. */
    public final int field_2000 = 9;

    /** getWidth. */
    public int method_1727(String s) {
        return CHAR_W * visible(s, s.length());
    }

    /** trimToWidth: the longest prefix no wider than {@code max}. */
    public String method_27523(String s, int max) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\u00a7' && i + 1 < s.length()) {
                i++;
                continue;
            }
            if (w + CHAR_W > max) return s.substring(0, i);
            w += CHAR_W;
        }
        return s;
    }

    private static int visible(String s, int end) {
        int n = 0;
        for (int i = 0; i < end; i++) {
            if (s.charAt(i) == '\u00a7' && i + 1 < end) i++;
            else n++;
        }
        return n;
    }
}
