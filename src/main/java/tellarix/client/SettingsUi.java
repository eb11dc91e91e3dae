/*
 * Draws the settings panel and interprets clicks, wheel and keys against it, working only in
 * SettingsLayout's unscaled coordinates through the Canvas and Host interfaces. A SettingsSnapshot
 * supplies categories and rows. The selected category, search query, search focus and scroll
 * offset live here, and refilter rebuilds the shown list whenever these or the data change. draw
 * and clicked derive positions from the same constants and the same sidebar() computation, so hit
 * areas line up with what was drawn. Row clicks become SettingsClick messages handed to the Host;
 * no row value is changed here.
 */
package tellarix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tellarix.net.SettingsClick;
import tellarix.net.SettingsSnapshot;

public final class SettingsUi {

    /**
     * Drawing surface in panel coordinates; width and trim measure text in the same units, so fit
     * can truncate labels.
     */
    public interface Canvas {

        void fill(int x0, int y0, int x1, int y1, int argb);

        void text(int x, int y, String s, int argb);

        int width(String s);

        String trim(String s, int max);
    }

    /**
     * Actions the UI cannot perform itself: closing, running a command and sending a click.
     */
    public interface Host {

        void close();

        void runCommand(String command);

        void send(SettingsClick click);
    }

    private final Host host;

    private SettingsSnapshot data;
    private String category = "";
    private String query = "";
    private boolean searching;
    /**
     * Index of the first shown row drawn in the list. It is kept between 0 and shown.size() minus
     * rowsVisible(), or at 0 when everything fits.
     */
    private int scroll;

    // What is currently on the right: the category's settings, or - while a
    // search is live - every row whose key, name or description matches.
    private final List<SettingsSnapshot.Row> shown = new ArrayList<>();

    public SettingsUi(Host host, SettingsSnapshot data) {
        this.host = host;
        accept(data);
    }

    // Replaces the data without resetting the view - a change pushed back from
    // the server must not bounce the player to the first category.
    public void accept(SettingsSnapshot next) {
        this.data = next;
        if (category.isEmpty() && !next.categories().isEmpty())
            category = next.categories().get(0).name();
        refilter();
    }

    /**
     * With an empty query, only rows of the selected category match. Otherwise a row from any
     * category matches if its key, name or description contains the query, compared in lower case
     * under Locale.ROOT. The scroll is then clamped to the new list: 10 rows at scroll 8 become
     * scroll 4, and 6 or fewer rows force 0.
     */
    private void refilter() {
        shown.clear();
        String q = query.toLowerCase(Locale.ROOT);
        for (SettingsSnapshot.Row r : data.rows()) {
            boolean hit = q.isEmpty()
                    ? r.category().equals(category)
                    : r.key().toLowerCase(Locale.ROOT).contains(q)
                    || r.name().toLowerCase(Locale.ROOT).contains(q)
                    || r.description().toLowerCase(Locale.ROOT).contains(q);
            if (hit) shown.add(r);
        }
        scroll = Math.max(0, Math.min(scroll,
                Math.max(0, shown.size() - SettingsLayout.rowsVisible())));
    }

    /**
     * Builds rounded corners from stepped fills. The radius is clamped to half the shorter side
     * and a middle band is filled. Then r one-unit rows at the top and bottom are each inset by r
     * - 1 - d. For r 3 the insets run 2, 1, 0 from the outer edge inward, and a radius of 0 or
     * less gives a plain rectangle.
     */
    private void round(Canvas c, int x0, int y0, int x1, int y1, int argb, int r) {
        r = Math.max(0, Math.min(r, Math.min((x1 - x0) / 2, (y1 - y0) / 2)));
        c.fill(x0, y0 + r, x1, y1 - r, argb);
        for (int d = 0; d < r; d++) {
            int in = r - 1 - d;
            c.fill(x0 + in, y0 + d, x1 - in, y0 + d + 1, argb);
            c.fill(x0 + in, y1 - 1 - d, x1 - in, y1 - d, argb);
        }
    }

    /**
     * Reserves the ellipsis width before trimming, so the trimmed text plus the ellipsis aims to
     * fit within max.
     */
    private String fit(Canvas c, String s, int max) {
        if (c.width(s) <= max) return s;
        return c.trim(s, max - c.width("...")) + "...";
    }

    private void textRight(Canvas c, int right, int y, String s, int colour) {
        c.text(right - c.width(s), y, s, colour);
    }

    public void draw(Canvas c, int mx, int my) {
        int W = SettingsLayout.W, H = SettingsLayout.H;
        int SIDE = SettingsLayout.SIDE_W;

        // Each fill paints over the last, so the edge colour shows only as a one-unit rim around
        // the card, and the sidebar then covers the card's left part.
        round(c, 0, 0, W, H, SettingsLayout.C_EDGE, 5);
        round(c, 1, 1, W - 1, H - 1, SettingsLayout.C_CARD, 5);

        round(c, 1, 1, SIDE + 1, H - 1, SettingsLayout.C_SIDE, 5);
        c.fill(SettingsLayout.CONT_X, 1, SettingsLayout.CONT_X + 1, H - 1, SettingsLayout.C_EDGE);

        c.text(SettingsLayout.TITLE_X, SettingsLayout.TITLE_Y, "Settings", SettingsLayout.C_TEXT);

        // Search box. Outlined so you can see it is a field, tinted while live
        // so you can see you are typing into it.
        round(c, SettingsLayout.SEARCH_X0, SettingsLayout.SEARCH_Y0, SettingsLayout.SEARCH_X1, SettingsLayout.SEARCH_Y1, searching ? SettingsLayout.C_SEL_BAR : SettingsLayout.C_EDGE, 3);
        round(c, SettingsLayout.SEARCH_X0 + 1, SettingsLayout.SEARCH_Y0 + 1, SettingsLayout.SEARCH_X1 - 1, SettingsLayout.SEARCH_Y1 - 1, SettingsLayout.C_FIELD, 3);
        // A placeholder shows when the query is empty, and a trailing underscore marks focus. The
        // faint colour is used only when the query is empty and the field is not focused.
        String box = query.isEmpty() ? "Search..." : query;
        c.text(SettingsLayout.SEARCH_TEXT_X, SettingsLayout.SEARCH_TEXT_Y, fit(c, box + (searching ? "_" : ""), SettingsLayout.SEARCH_TEXT_MAX), query.isEmpty() && !searching ? SettingsLayout.C_FAINT : SettingsLayout.C_TEXT);

        for (Side s : sidebar()) {
            if (s.heading != null) {
                c.text(SettingsLayout.SIDE_TEXT_X, s.y, s.heading, SettingsLayout.C_FAINT);
                continue;
            }
            // The highlight follows the selected category only while no search is live, because
            // results then span all categories.
            boolean on = query.isEmpty() && s.cat.name().equals(category);
            if (on) {
                // The highlight spans s.y - 5 to s.y + 11, the same band that clicked() tests for
                // a category hit.
                round(c, 6, s.y - 5, SIDE - 8, s.y + 11, SettingsLayout.C_SEL, 3);
                c.fill(6, s.y - 3, 8, s.y + 9, SettingsLayout.C_SEL_BAR);
            }
            c.text(SettingsLayout.SIDE_TEXT_X, s.y, fit(c, s.cat.name(), SettingsLayout.SIDE_LABEL_MAX), on ? SettingsLayout.C_TEXT : SettingsLayout.C_DIM);
            textRight(c, SettingsLayout.SIDE_COUNT_RIGHT, s.y, String.valueOf(s.cat.count()), SettingsLayout.C_FAINT);
        }

        String head = query.isEmpty() ? category : "Search";
        c.text(SettingsLayout.HEAD_NAME_X, SettingsLayout.HEAD_NAME_Y, head, SettingsLayout.C_TEXT);
        // The badge counts the rows in shown, so during a search it reports the number of matches.
        // Its x follows the heading's measured width.
        String badge = shown.size() + " settings";
        int bx = SettingsLayout.HEAD_NAME_X + c.width(head) + 6;
        round(c, bx, SettingsLayout.HEAD_NAME_Y - 2, bx + c.width(badge) + 10, SettingsLayout.HEAD_NAME_Y + 10, SettingsLayout.C_BADGE, 4);
        c.text(bx + 5, SettingsLayout.HEAD_NAME_Y, badge, SettingsLayout.C_ACCENT);
        // blurb() looks up the selected category even while a search is live.
        c.text(SettingsLayout.HEAD_DESC_X, SettingsLayout.HEAD_DESC_Y, fit(c, blurb(), SettingsLayout.HEAD_DESC_MAX), SettingsLayout.C_DIM);

        button(c, SettingsLayout.BTN_TEAM_X0, SettingsLayout.BTN_TEAM_X1, "Per-team...", SettingsLayout.C_DIM, mx, my);
        button(c, SettingsLayout.BTN_CLOSE_X0, SettingsLayout.BTN_CLOSE_X1, "Close", SettingsLayout.C_ACCENT, mx, my);

        c.fill(SettingsLayout.PANE_LABEL_X - 6, SettingsLayout.HEAD_RULE_Y, W - 10, SettingsLayout.HEAD_RULE_Y + 1, SettingsLayout.C_EDGE);
        c.text(SettingsLayout.PANE_LABEL_X, SettingsLayout.PANE_LABEL_Y, query.isEmpty() ? "GENERAL" : "RESULTS", SettingsLayout.C_FAINT);

        for (int i = 0; i < SettingsLayout.rowsVisible(); i++) {
            int idx = scroll + i;
            if (idx >= shown.size()) break;
            row(c, shown.get(idx), SettingsLayout.LIST_Y0 + i * SettingsLayout.ROW_H, i, mx, my);
        }

        if (shown.size() > SettingsLayout.rowsVisible()) {
            c.fill(SettingsLayout.SCROLL_X, SettingsLayout.LIST_Y0, SettingsLayout.SCROLL_X + 3, SettingsLayout.LIST_Y1, SettingsLayout.C_SCROLL_BG);
            int span = SettingsLayout.LIST_Y1 - SettingsLayout.LIST_Y0;
            // The thumb length is proportional to the visible share, with a minimum of 12 units,
            // and its offset maps scroll over the remaining travel. With 10 rows, the 160-unit
            // span gives a 96-unit thumb, and scroll 4 of a maximum 4 puts it at 64, flush with
            // the bottom.
            int bar = Math.max(12, span * SettingsLayout.rowsVisible() / shown.size());
            int at = (span - bar) * scroll / Math.max(1, shown.size() - SettingsLayout.rowsVisible());
            c.fill(SettingsLayout.SCROLL_X, SettingsLayout.LIST_Y0 + at, SettingsLayout.SCROLL_X + 3, SettingsLayout.LIST_Y0 + at + bar, SettingsLayout.C_SCROLL);
        }

        c.text(SettingsLayout.PANE_LABEL_X, SettingsLayout.FOOTER_Y, "Click a row to change it \u00b7 Esc closes", SettingsLayout.C_FAINT);
        textRight(c, SettingsLayout.BTN_CLOSE_X1, SettingsLayout.FOOTER_Y, data.scope(), SettingsLayout.C_FAINT);
    }

    private void button(Canvas c, int x0, int x1, String label, int colour, int mx, int my) {
        // The bounds are inclusive, matching the button tests in clicked().
        boolean hot = mx >= x0 && mx <= x1 && my >= SettingsLayout.BTN_Y0 && my <= SettingsLayout.BTN_Y1;
        round(c, x0, SettingsLayout.BTN_Y0, x1, SettingsLayout.BTN_Y1, hot ? SettingsLayout.C_SEL_BAR : SettingsLayout.C_EDGE, 3);
        round(c, x0 + 1, SettingsLayout.BTN_Y0 + 1, x1 - 1, SettingsLayout.BTN_Y1 - 1, hot ? SettingsLayout.C_SEL : SettingsLayout.C_CARD, 3);
        c.text(x0 + (x1 - x0 - c.width(label)) / 2, SettingsLayout.BTN_Y0 + 4, label, colour);
    }

    private void row(Canvas c, SettingsSnapshot.Row r, int y, int i, int mx, int my) {
        int H = SettingsLayout.ROW_H;
        // The hover test covers the full ROW_H and any x from the content area rightwards.
        // Otherwise even slots get the alternate shade, so the stripes stay fixed on screen while
        // the rows scroll.
        boolean hot = my >= y && my < y + H && mx >= SettingsLayout.CONT_X;
        if (hot)
            round(c, SettingsLayout.CONT_X + 6, y, SettingsLayout.W - 10, y + H - 2, SettingsLayout.C_SEL, 3);
        else if (i % 2 == 0)
            round(c, SettingsLayout.CONT_X + 6, y, SettingsLayout.W - 10, y + H - 2, SettingsLayout.C_ROW_ALT, 3);

        int pen = SettingsLayout.ROW_NAME_X + c.width(r.name());
        c.text(SettingsLayout.ROW_NAME_X, y + SettingsLayout.ROW_NAME_DY, r.name(), SettingsLayout.C_TEXT);
        int cw = c.width(r.key()) + 8;
        // The key chip is placed after the measured name and is skipped when its right edge would
        // reach x 344.
        if (pen + 6 + cw < 344) {
            round(c, pen + 6, y + SettingsLayout.ROW_NAME_DY - 1, pen + 6 + cw, y + SettingsLayout.ROW_NAME_DY + 9, SettingsLayout.C_CHIP, 3);
            c.text(pen + 10, y + SettingsLayout.ROW_NAME_DY, r.key(), SettingsLayout.C_CHIP_TEXT);
        }
        c.text(SettingsLayout.ROW_NAME_X, y + SettingsLayout.ROW_DESC_DY, fit(c, r.description(), SettingsLayout.ROW_DESC_MAX), SettingsLayout.C_FAINT);

        // Controls are centred in a 24-unit band, which puts the pill at y + 6 and the value box
        // at y + 5.
        int band = 24;
        if ("BOOL".equals(r.kind())) {
            boolean on = "on".equalsIgnoreCase(r.value());
            int x0 = SettingsLayout.CTRL_RIGHT - SettingsLayout.PILL_W, t = y + (band - SettingsLayout.PILL_H) / 2;
            round(c, x0, t, SettingsLayout.CTRL_RIGHT, t + SettingsLayout.PILL_H, on ? SettingsLayout.C_ON : SettingsLayout.C_OFF, 5);
            // When the value is "on", ignoring case, the knob covers x0 + 16 to x0 + 24; otherwise
            // it covers x0 + 2 to x0 + 10.
            int kx = on ? x0 + SettingsLayout.PILL_W - SettingsLayout.PILL_H + 2 : x0 + 2;
            round(c, kx, t + 2, kx + SettingsLayout.PILL_H - 4, t + SettingsLayout.PILL_H - 2, on ? SettingsLayout.C_KNOB : SettingsLayout.C_KNOB_OFF, 3);
        } else {
            boolean num = "NUMBER".equals(r.kind()) || "PERCENT".equals(r.kind());
            // The value box spans x 348 to 404, the same range that clicked() treats as inBox. The
            // value text is trimmed to 32 units between the arrows.
            int w = SettingsLayout.CTRL_W, x0 = SettingsLayout.CTRL_RIGHT - w, t = y + (band - SettingsLayout.CTRL_H) / 2;
            round(c, x0, t, SettingsLayout.CTRL_RIGHT, t + SettingsLayout.CTRL_H, SettingsLayout.C_EDGE, 3);
            round(c, x0 + 1, t + 1, SettingsLayout.CTRL_RIGHT - 1, t + SettingsLayout.CTRL_H - 1, SettingsLayout.C_CARD, 3);
            int ty = t + 3;
            c.text(x0 + 5, ty, num ? "-" : "<", SettingsLayout.C_DIM);
            textRight(c, SettingsLayout.CTRL_RIGHT - 5, ty, num ? "+" : ">", SettingsLayout.C_DIM);
            String v = fit(c, r.value(), w - 24);
            c.text(x0 + (w - c.width(v)) / 2, ty, v, SettingsLayout.C_ACCENT);
        }
    }

    private String blurb() {
        for (SettingsSnapshot.Category c : data.categories())
            if (c.name().equals(category)) return c.blurb();
        return "";
    }

    private record Side(int y, String heading, SettingsSnapshot.Category cat) {
    }

    private List<Side> sidebar() {
        List<Side> out = new ArrayList<>();
        // Sections in first-seen order; counts first so every y is computed
        // from finished totals.
        List<String> sections = new ArrayList<>();
        for (SettingsSnapshot.Category c : data.categories())
            if (!sections.contains(c.section())) sections.add(c.section());
        int[] counts = new int[sections.size()];
        for (SettingsSnapshot.Category c : data.categories())
            counts[sections.indexOf(c.section())]++;
        // With categories A and C in section s1 and B in s2, counts are {2, 1}. s1's heading sits
        // at 60, with A at 72 and C at 90, and s2's heading sits at 118, with B at 130.
        for (int s = 0; s < sections.size(); s++) {
            int sy = SettingsLayout.sectionY(counts, s);
            out.add(new Side(sy, sections.get(s), null));
            int i = 0;
            for (SettingsSnapshot.Category c : data.categories())
                if (c.section().equals(sections.get(s)))
                    out.add(new Side(SettingsLayout.entryY(sy, i++), null, c));
        }
        return out;
    }

    // Whether the press landed on the panel at all, so the screen knows to
    // swallow it rather than fall through to the world behind.
    public boolean clicked(int mx, int my, int button, boolean shift) {
        // Every press first resets the search focus, so a click anywhere outside the field ends
        // typing but keeps the query.
        searching = mx >= SettingsLayout.SEARCH_X0 && mx <= SettingsLayout.SEARCH_X1 && my >= SettingsLayout.SEARCH_Y0 && my <= SettingsLayout.SEARCH_Y1;
        if (searching) return true;

        // The button row, y 10 to 26, lies above the list, and both buttons start at x 302 or
        // more, right of the sidebar.
        if (my >= SettingsLayout.BTN_Y0 && my <= SettingsLayout.BTN_Y1) {
            if (mx >= SettingsLayout.BTN_CLOSE_X0 && mx <= SettingsLayout.BTN_CLOSE_X1) {
                host.close();
                return true;
            }
            if (mx >= SettingsLayout.BTN_TEAM_X0 && mx <= SettingsLayout.BTN_TEAM_X1) {
                // Hand over to the team command.
                host.close();
                host.runCommand("tellarix team");
                return true;
            }
        }

        if (mx < SettingsLayout.SIDE_W) {
            // The hit bands match the drawn highlights. Choosing a category clears the query and
            // scroll, so the new category shows from its top.
            for (Side s : sidebar())
                if (s.cat != null && my >= s.y - 5 && my <= s.y + 11) {
                    category = s.cat.name();
                    query = "";
                    scroll = 0;
                    refilter();
                    return true;
                }
            return true; // sidebar chrome
        }

        if (my >= SettingsLayout.LIST_Y0 && my < SettingsLayout.LIST_Y1 && mx <= SettingsLayout.W) {
            // Rows are picked by y among the drawn rows. Here x is already at least SIDE_W.
            int slot = (my - SettingsLayout.LIST_Y0) / SettingsLayout.ROW_H;
            int i = slot + scroll;
            if (slot < SettingsLayout.rowsVisible() && i >= 0 && i < shown.size()) {
                SettingsSnapshot.Row r = shown.get(i);
                // Non-BOOL rows step back on a right-click or a click on the
                // left part of the value box. BOOL toggles either way.
                boolean inBox = mx >= SettingsLayout.CTRL_RIGHT - SettingsLayout.CTRL_W;
                // The step-back zone is the left 28 units of the value box, x 348 to 375. The
                // second argument is !back, so it is false only for a step back, and BOOL rows
                // always send true.
                boolean back = !"BOOL".equals(r.kind()) && (button == 1 || (inBox && mx < SettingsLayout.CTRL_RIGHT - SettingsLayout.CTRL_W + 28));
                host.send(new SettingsClick(r.key(), !back, shift));
                return true;
            }
            return true;
        }
        // Only presses outside the panel rectangle return false, so the screen can pass them on.
        return mx >= 0 && mx <= SettingsLayout.W && my >= 0 && my <= SettingsLayout.H;
    }

    public void scrolled(double dy) {
        int max = Math.max(0, shown.size() - SettingsLayout.rowsVisible());
        // signum makes each wheel event move one row whatever its magnitude, and a positive dy
        // scrolls towards the top.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(dy)));
    }

    // Typing goes to the search box only while it is open; otherwise it
    // passes through to the screen.
    public boolean typed(String s) {
        if (!searching) return false;
        // Each typed string is appended, and the view restarts at the top of the new matches.
        query = query + s;
        scroll = 0;
        refilter();
        return true;
    }

    public boolean key(int code) {
        if (!searching) return false;
        switch (code) {
            case 259: // backspace
                // Backspace on an empty query is still consumed, so it does not reach the screen.
                if (!query.isEmpty()) {
                    query = query.substring(0, query.length() - 1);
                    scroll = 0;
                    refilter();
                }
                return true;
            case 257, 335: // enter / numpad enter
                // Enter only drops focus; the query and its results stay on screen.
                searching = false;
                return true;
            case 256: // escape drops the search, not the screen
                searching = false;
                query = "";
                scroll = 0;
                refilter();
                return true;
            default:
                // Other keys are not consumed while typing, so the screen still receives them.
                return false;
        }
    }
}
