/*
 * Fixed coordinates, sizes and ARGB colours for the settings panel, all in the panel's own
 * unscaled space with the origin at its top-left corner. Most positions are chained from earlier
 * constants, so moving an anchor such as TITLE_Y or SIDE_W shifts everything derived from it.
 * sectionY and entryY compute the sidebar rows, which depend on how many categories each section
 * holds.
 */
package tellarix.client;

public final class SettingsLayout {

    // The whole framed panel, before the client scales it to fit the window.
    public static final int W = 420;
    public static final int H = 250;

    public static final int SIDE_W = 100;
    /**
     * The content area starts exactly at the sidebar's right edge, and the renderer draws a
     * one-unit edge line at this x.
     */
    public static final int CONT_X = SIDE_W;

    // Card title
    public static final int TITLE_X = 14;
    public static final int TITLE_Y = 14;

    // Search field, on the sidebar.
    public static final int SEARCH_X0 = 10;
    /**
     * With TITLE_Y at 14, the search field spans y 32 to 48 and x 10 to 90, which leaves
     * SEARCH_TEXT_MAX at 70 units for the query text.
     */
    public static final int SEARCH_Y0 = TITLE_Y + 18;
    public static final int SEARCH_X1 = SIDE_W - 10;
    public static final int SEARCH_Y1 = SEARCH_Y0 + 16;
    public static final int SEARCH_TEXT_MAX = SEARCH_X1 - SEARCH_X0 - 10;
    public static final int SEARCH_TEXT_X = SEARCH_X0 + 6;
    public static final int SEARCH_TEXT_Y = SEARCH_Y0 + 4;

    // Categories, grouped into sections. A section's y follows from the
    // category counts of the sections above it; entry rows sit SIDE_ROW_H apart.
    public static final int SECTION_Y0 = SEARCH_Y1 + 12;
    public static final int SECTION_GAP = 10;
    /**
     * With ROW_H at 26, six rows take 156 of the 160 units between LIST_Y0 and LIST_Y1.
     */
    public static int rowsVisible() { return 6; }
    public static final int SIDE_ROW_H = 18;
    public static final int SIDE_TEXT_X = SEARCH_X0 + 6;
    public static final int SIDE_COUNT_RIGHT = SIDE_W - 8;
    public static final int SIDE_LABEL_MAX = 58;
    /**
     * Walks past each earlier section, adding a 12-unit heading band, its rows and SECTION_GAP. An
     * empty section still reserves one row. With counts {3, 2}, section 1 lands at 60 + 12 + 54 +
     * 10 = 136. The array must hold at least section entries.
     */
    public static int sectionY(int[] entriesPerSection, int section) {
        int y = SECTION_Y0;
        for (int s = 0; s < section; s++)
            y += 12 + Math.max(1, entriesPerSection[s]) * SIDE_ROW_H + SECTION_GAP;
        return y;
    }
    /**
     * Rows start 12 units below the heading, so entry 0 of a section at 60 sits at 72 and entry 2
     * sits at 108.
     */
    public static int entryY(int sectionY, int index) {
        return sectionY + 12 + index * SIDE_ROW_H;
    }

    // Content.
    public static final int HEAD_NAME_X = CONT_X + 14;
    public static final int HEAD_NAME_Y = TITLE_Y;
    public static final int HEAD_DESC_X = CONT_X + 14;
    public static final int HEAD_DESC_Y = HEAD_NAME_Y + 18;
    /**
     * With HEAD_DESC_X at 114, this leaves 286 units before a 20-unit right margin.
     */
    public static final int HEAD_DESC_MAX = W - HEAD_DESC_X - 20;

    /**
     * Both buttons share the row from y 10 to 26. Close covers x 366 to 406 and the per-team
     * button covers 302 to 362, leaving a 4-unit gap between them.
     */
    public static final int BTN_CLOSE_X0 = W - 54;
    public static final int BTN_CLOSE_X1 = W - 14;
    public static final int BTN_TEAM_X0 = W - 118;
    public static final int BTN_TEAM_X1 = W - 58;
    public static final int BTN_Y0 = TITLE_Y - 4;
    public static final int BTN_Y1 = TITLE_Y + 12;

    public static final int HEAD_RULE_Y = HEAD_DESC_Y + 16;
    public static final int PANE_LABEL_X = HEAD_NAME_X;
    public static final int PANE_LABEL_Y = HEAD_RULE_Y + 8;

    /**
     * The chained values put the list at y 68 to 228.
     */
    public static final int LIST_Y0 = PANE_LABEL_Y + 12;

    public static final int LIST_Y1 = LIST_Y0 + 160;

    public static final int ROW_H = 26;
    public static final int ROW_NAME_X = CONT_X + 14;
    public static final int ROW_NAME_DY = 4;
    public static final int ROW_DESC_DY = 14;
    public static final int ROW_DESC_MAX = 226;

    // Right-aligned control: the toggle pill for BOOL rows, [< value >] for
    // the other kinds.
    public static final int CTRL_RIGHT = W - 16;
    public static final int PILL_W = 26;
    public static final int PILL_H = 12;
    public static final int CTRL_W = 56;
    public static final int CTRL_H = 14;

    /**
     * The scroll track is 3 units wide and ends 4 units inside the right edge.
     */
    public static final int SCROLL_X = W - 7;

    public static final int FOOTER_Y = H - 14;

    // Colours, ARGB.
    public static final int C_BACKDROP = 0x96000000;
    public static final int C_CARD = 0xFF131620;
    public static final int C_SIDE = 0xFF0E1117;
    public static final int C_EDGE = 0xFF242B38;
    public static final int C_ROW_ALT = 0xFF181C25;
    public static final int C_SEL = 0xFF1C2636;
    public static final int C_SEL_BAR = 0xFF4A9EFF;
    public static final int C_TEXT = 0xFFE9EDF4;
    public static final int C_DIM = 0xFF8A94A6;
    public static final int C_FAINT = 0xFF5C6678;
    public static final int C_CHIP = 0xFF1F2531;
    public static final int C_CHIP_TEXT = 0xFF7A8498;
    public static final int C_ACCENT = 0xFFF5C451;
    public static final int C_BADGE = 0xFF2C2614; // "N settings" pill on the heading
    public static final int C_ON = 0xFF2F7FF0;
    public static final int C_OFF = 0xFF39404E;
    public static final int C_KNOB = 0xFFFFFFFF;
    public static final int C_KNOB_OFF = 0xFF969DAC;
    public static final int C_SCROLL_BG = 0xFF1A1F29;
    public static final int C_SCROLL = 0xFF343C4C;
    public static final int C_FIELD = 0xFF0A0C11; // search field interior

    private SettingsLayout() {
    }
}
