package tellarix.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.gui.menu.MenuPack;
import tellarix.gui.menu.MenuUi;
import tellarix.i18n.VexText;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.team.TeamManager;

/**
 * The settings screen: who opened it decides what it looks like.
 *
 * <ul>
 *   <li><b>Without the menu pack</b> you get the plain chest-inventory grid -
 *       category buttons down the left, values in the block beside them.</li>
 *   <li><b>With the menu pack</b> you get the drawn panel - category rail down
 *       the left, name + description + pill or value per row.</li>
 * </ul>
 */
public final class SettingsMenu extends VexMenu {

    // === shared ===

    private final class_1277 container;
    /** Null = global scope. */
    private final String teamScope;
    private final GameplaySettingsScope scope;
    private int category; // index into SettingCategories.ORDER (ignored while searching)
    private int page;
    private final String query; // search text; null = category browsing

    private final boolean drawn; // panel layout vs chest grid

    // === chest layout (no pack) ===

    private static final int ROWS = 6;
    private static final int SIZE = 54;
    private static final int SLOT_SEARCH = 0;
    /** Rows 1-5 hold the five categories; the rest of that column is spare. */
    private static final int[] SLOT_CATEGORY = { 9, 18, 27, 36, 45 };
    private static final int SLOT_INFO = 8;
    private static final int SLOT_PREV = 17;
    private static final int SLOT_NEXT = 26;
    private static final int SLOT_CLOSE = 53;
    /** The 6x7 block that holds values, left to right, top to bottom. */
    private static final int[] CONTENT = contentSlots();

    private static int[] contentSlots() {
        // This gives 42 slots, and columns 0 and 8 stay free for the controls. For example, row 2,
        // column 3 is slot 21, at index 2 * 7 + 2 = 16.
        int[] out = new int[ROWS * 7];
        int n = 0;
        for (int row = 0; row < ROWS; row++)
            for (int col = 1; col <= 7; col++)
                out[n++] = row * 9 + col;
        return out;
    }

    /** Settings never shown in the menu. */
    private static final Set<String> HIDDEN = Set.of("spread-out");

    // === panel layout (menu pack) ===

    /** Top y of each of the ten slot rows. */
    private static final int[] D_ROW_Y = { 27, 45, 63, 81, 99, 117, 149, 167, 185, 207 };
    private static final int D_SIDE_TEXT_X = 84;
    private static final int D_SIDE_LABEL_MAX = 47;
    private static final int D_NAME_X = 145;
    private static final int D_NAME_MAX = 155;
    private static final int D_DESC_MAX = 120;
    private static final int D_HEAD_DESC_MAX = 118;
    private static final int D_PILL_X = 274;
    private static final int D_CARD_RIGHT = 304;
    private static final int D_FOOTER_Y = 188;
    /** Last row that takes clicks. */
    private static final int D_LAST_ROW = 7;
    private static final int D_ROWS = D_ROW_Y.length;

    /** Columns 0-2 are the sidebar; setting rows fill the columns to the right. */
    private static final int D_SIDEBAR_COLS = 3;

    /** Row 0 is search, then categories 1-5, Prev 6, Next 7. */
    private static final int D_SEARCH_ROW = 0;
    private static final int D_PER_PAGE = 7; // rows 1-7, fixed

    // In the panel layout the container covers every row, including the locked
    // stand-ins where the player inventory would be.
    private static final int D_SIZE = D_ROWS * 9;

    // Click actions, resolved from a slot by the same arithmetic that placed it.
    private static final int A_NONE = -1;
    private static final int A_SEARCH = -2;
    private static final int A_PREV = -3;
    private static final int A_NEXT = -4;
    private static final int A_CLOSE = -5;
    /** {@code A_CATEGORY + i} opens category i. Room to spare: the sidebar
     *  only has five. */
    private static final int A_CATEGORY = 100;
    /** {@code A_SETTING + row} toggles page-row {@code row}. */
    private static final int A_SETTING = 1000;

    private static int nameY(int row) {
        return D_ROW_Y[row] + 1;
    }

    private static int descY(int row) {
        return D_ROW_Y[row] + 10;
    }

    private static int ctrlY(int row) {
        return D_ROW_Y[row] + 8;
    }

    /** Panel row of a slot: the 54 grid slots, then the three inventory rows, then the hotbar. */
    private static int rowOf(int slot) {
        // For example, slot 60 is row 6, column 6, and slot 85 is hotbar row 9, column 4. Rows 0-9
        // line up with the ten entries of D_ROW_Y.
        if (slot < SIZE) return slot / 9;
        if (slot < SIZE + 27) return ROWS + (slot - SIZE) / 9;
        return 9;
    }

    private static int colOf(int slot) {
        if (slot < SIZE) return slot % 9;
        if (slot < SIZE + 27) return (slot - SIZE) % 9;
        return slot - (SIZE + 27);
    }

    private int actionFor(int slot) {
        if (slot < 0 || slot >= field_7761.size()) return A_NONE;
        if (!drawn) {
            if (slot >= SIZE) return A_NONE;
            if (slot == SLOT_SEARCH) return A_SEARCH;
            for (int i = 0; i < SLOT_CATEGORY.length; i++) {
                if (slot == SLOT_CATEGORY[i]) return A_CATEGORY + i;
            }
            if (slot == SLOT_PREV) return A_PREV;
            if (slot == SLOT_NEXT) return A_NEXT;
            if (slot == SLOT_CLOSE) return A_CLOSE;
            int i = indexOfContent(slot);
            return i >= 0 ? A_SETTING + i : A_NONE;
        }
        int row = rowOf(slot);
        int col = colOf(slot);
        // Order matters here. Rows past D_LAST_ROW are dropped first, and the search row is
        // checked before the column test. Otherwise a click on row 0 right of the sidebar would
        // resolve to A_SETTING - 1 instead of the search.
        if (row > D_LAST_ROW) return A_NONE;
        if (row == D_SEARCH_ROW) return A_SEARCH;
        // Rows 1-7 map to page rows 0-6, matching D_PER_PAGE. For example, grid slot 22 is row 2,
        // column 4, so it acts on page row 1.
        if (col >= D_SIDEBAR_COLS) return A_SETTING + (row - 1);
        // Rows 1-5 give categories 0-4. vexClicked ignores any index that SettingCategories.ORDER
        // doesn't have.
        if (row <= 5) return A_CATEGORY + (row - 1);
        return row == 6 ? A_PREV : A_NEXT;
    }

    private int perPage() {
        return drawn ? D_PER_PAGE : CONTENT.length;
    }

    public SettingsMenu(int containerId, class_1661 playerInventory, String teamName, String query, int category,
                        int page, boolean drawn) {
        super(class_3917.field_17327, containerId, playerInventory);
        this.drawn = drawn;
        this.container = new class_1277(drawn ? D_SIZE : SIZE);
        BukkitCompat.setMenuPlayer(this, playerInventory);
        this.teamScope = teamName;
        this.scope = teamName != null ? GameplaySettingsScope.forTeam(teamName) : GameplaySettingsScope.global();
        // A query of only whitespace counts as no search.
        this.query = query == null || query.trim().isEmpty() ? null : query.trim();
        // The category is clamped into ORDER's range here. The page is only floored here and gets
        // its upper cap in render().
        this.category = Math.max(0, Math.min(SettingCategories.ORDER.size() - 1, category));
        this.page = Math.max(0, page);
        render();

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // The top six rows are container slots 0-53 in both layouts.
                method_7621(new LockedSlot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        // Player inventory below: real slots in the chest layout, locked
        // stand-ins in the panel.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int x = 8 + col * 18;
                int y = 140 + row * 18;
                // In the panel, only the inventory rows landing on panel rows 6 and 7 stay
                // enabled, since those carry Prev and Next. The third inventory row falls past
                // D_LAST_ROW and is disabled.
                method_7621(drawn
                        ? new LockedSlot(container, SIZE + col + row * 9, x, y, ROWS + row <= D_LAST_ROW)
                        : new class_1735(playerInventory, col + row * 9 + 9, x, y));
            }
        }
        for (int col = 0; col < 9; col++) {
            int x = 8 + col * 18;
            method_7621(drawn
                    ? new LockedSlot(container, SIZE + 27 + col, x, 198, false)
                    : new class_1735(playerInventory, col, x, 198));
        }
    }

    public static void open(class_3222 viewer, String teamName, String query, int category) {
        open(viewer, teamName, query, category, 0);
    }

    /** A menu open waiting on the player's resource pack answer. */
    private record Pending(String team, String query, int category, int page) {}

    /** A resource-pack prompt is a round trip to the client, so the menu it
     *  opens is built when the answer comes back rather than now.
     *  Thread-safe because a pack can resolve off the server thread. */
    private static final Map<UUID, Pending> WAITING = new ConcurrentHashMap<>();

    // === drawn panel ===

    private static final int C_TEXT = 0x00E6EAF2;
    private static final int C_DIM = 0x008A94A6;
    private static final int C_FAINT = 0x005A6475;
    private static final int C_ACCENT = 0x00F5C451;
    private static final int C_RED = 0x00E07A7A;

    private static final int NAME_X = 63;
    private static final int NAME_W = 84;
    private static final int PILL_X = 149;

    /** Offers the menu pack first when the viewer still needs it; the menu
     *  then opens once the answer comes back. */
    private static void open(class_3222 viewer, String teamName, String query, int category, int page) {
        if (MenuPack.needsOffer(viewer)) {
            // A newer request replaces one still waiting for the same player, so only the last one
            // asked for is opened.
            WAITING.put(viewer.method_5667(), new Pending(teamName, query, category, page));
            MenuPack.offer(viewer);
            tell(viewer, "§e[TellaRix] §7Opening the settings screen - say yes to the resource pack prompt and it will appear.");
            return;
        }
        openNow(viewer, teamName, query, category, page);
    }

    private static void openNow(class_3222 viewer, String teamName, String query, int category, int page) {
        // The layout is chosen once, at open time. A pack that loads later only shows up because
        // onPackResolved reopens the menu.
        boolean drawn = MenuPack.hasPack(viewer);
        viewer.method_17355(new class_747(
                (id, inv, p) -> new SettingsMenu(id, inv, teamName, query, category, page, drawn),
                titleFor(viewer, teamName, query, category, page, drawn)));
    }

    /** Shortens category names too long for the sidebar. */
    private static String shortCategory(String name) {
        // Only this one name is shortened; every other name is returned as is.
        return "Techniques".equals(name) ? "Techs" : name;
    }

    private static class_2561 titleFor(class_3222 viewer, String teamName, String query, int category, int page,
                                       boolean drawn) {
        // The chest layout keeps the skin's title; only the panel draws into the title.
        if (!drawn) {
            return MenuSkin.title(viewer, teamName);
        }
        // Recomputed the same way render() does: the title has to name the page
        // actually being shown, not the one asked for, for the query trimmed as the menu trims it.
        query = query == null || query.trim().isEmpty() ? null : query.trim();
        GameplaySettingsScope scope = teamName != null ? GameplaySettingsScope.forTeam(teamName) : GameplaySettingsScope.global();
        List<SettingsCli.Entry> shown = rowsFor(scope, query, category);
        int pages = pageCount(shown.size(), D_PER_PAGE);
        int pg = Math.max(0, Math.min(pages - 1, page));
        int cat = Math.max(0, Math.min(SettingCategories.ORDER.size() - 1, category));
        boolean searching = query != null && !query.isEmpty();
        MenuUi ui = new MenuUi().panel();

        // heading - "Settings" + section + count pill
        ui.text(70, 12, "Settings", C_TEXT);
        String head = MenuUi.fit(searching ? "Search" : SettingCategories.ORDER.get(cat), 90);
        ui.text(D_NAME_X, 12, head, C_TEXT);
        // The pill starts five past the end of the heading, so it follows however long the section
        // name is.
        int bx = D_NAME_X + MenuUi.width(head) + 5;
        ui.art(bx, 12, '\ue304', 21);
        // Centred by measurement so longer counts stay on the pill.
        String count = String.valueOf(shown.size());
        // The count is centred on the 20-wide pill. A count 6 wide sits at bx + (20 - 6) / 2 = bx
        // + 7.
        ui.text(bx + (20 - MenuUi.width(count)) / 2, 12, count, C_ACCENT);

        // left rail (3 cols x 8 rows). A search suppresses the category
        // highlight - a query isn't a category, and lighting one up implies it is.
        ui.text(D_SIDE_TEXT_X, nameY(D_SEARCH_ROW), MenuUi.fit(searching ? query : "Search...", D_SIDE_LABEL_MAX), searching ? C_ACCENT : C_FAINT);
        for (int i = 0; i < SettingCategories.ORDER.size(); i++) {
            int row = 1 + i;
            String name = SettingCategories.ORDER.get(i);
            boolean on = !searching && i == cat;
            if (on) ui.art(67, nameY(row), '\ue303', 73);
            ui.text(D_SIDE_TEXT_X, nameY(row), MenuUi.fit(shortCategory(name), D_SIDE_LABEL_MAX), on ? C_TEXT : C_DIM);
        }
        ui.text(D_SIDE_TEXT_X, nameY(6), "Prev", pg > 0 ? C_TEXT : C_FAINT);
        // Prev and Next are dimmed at the first and last page, but their slots still take clicks.
        ui.text(D_SIDE_TEXT_X, nameY(7), "Next", pg < pages - 1 ? C_TEXT : C_FAINT);

        ui.text(D_NAME_X, 31, searching ? "RESULTS" : "GENERAL", C_FAINT);

        // setting rows - name, desc, pill or value
        for (int i = 0; i < D_PER_PAGE; i++) {
            int row = 1 + i;
            int idx = pg * D_PER_PAGE + i;
            if (idx >= shown.size()) break;
            SettingsCli.Entry e = shown.get(idx);
            ui.text(D_NAME_X, nameY(row), MenuUi.fit(TellaRixSettingsMenu.displayName(e.key()), D_NAME_MAX), C_TEXT);
            if (e.description() != null) {
                ui.text(D_NAME_X, descY(row), MenuUi.fit(e.description(), D_DESC_MAX), C_FAINT);
            }
            if ("BOOL".equals(e.kind())) {
                ui.pill(D_PILL_X, ctrlY(row), "on".equalsIgnoreCase(e.value()));
            } else {
                // right-aligned value
                ui.textRight(D_CARD_RIGHT, descY(row), MenuUi.fit(String.valueOf(e.value()), 46), C_ACCENT);
            }
        }

        ui.text(70, D_FOOTER_Y, "Left-click toggles . Esc closes", C_FAINT);
        // The footer shows the 1-based page, such as "2/3", followed by the team name or "global".
        ui.textRight(D_CARD_RIGHT, D_FOOTER_Y, pg + 1 + "/" + pages + "  " + MenuUi.fit(teamName == null ? "global" : teamName, 50), C_FAINT);
        return ui.build();
    }

    /** The pack prompt came back. Runs off the server thread - a response can
     *  resolve on the network thread - so everything touching this menu or the
     *  viewer is pushed down onto it first. */
    public static void onPackResolved(class_3222 viewer, boolean loaded) {
        MinecraftServer server = viewer.method_51469().method_8503();
        if (server == null) return;
        // The entry is taken out before the hop to the server thread, so a second answer for the
        // same player finds nothing pending.
        Pending p = WAITING.remove(viewer.method_5667());
        server.execute(() -> {
            // A pending open goes ahead whatever the answer. openNow picks the layout from
            // MenuPack.hasPack at that moment, so the chest grid is used whenever that returns
            // false.
            if (p != null) {
                openNow(viewer, p.team(), p.query(), p.category(), p.page());
            } else if (loaded && viewer.field_7512 instanceof SettingsMenu menu) {
                // Arrived while this menu was on screen: redraw it into the new
                // layout on the page already being looked at.
                openNow(viewer, menu.teamScope, menu.query, menu.category, menu.page);
            }
        });
    }

    /** Drops any open still waiting on this player's pack answer. */
    public static void forget(UUID id) {
        if (id != null) WAITING.remove(id);
    }

    // === state ===

    private TeamManager.BotTeam scopedTeam() {
        return teamScope != null ? TeamManager.get(teamScope) : null;
    }

    private List<SettingsCli.Entry> rows() {
        return rowsFor(scope, query, category);
    }

    /** The chest layout's option set and the panel layout's must pick the same
     *  settings, or a setting shows up in one and not the other; this is the
     *  one place that set is decided. */
    private static List<SettingsCli.Entry> rowsFor(GameplaySettingsScope scope, String query, int category) {
        List<SettingsCli.Entry> all = SettingsCli.entries(scope);
        List<SettingsCli.Entry> out = new ArrayList<>();
        String want = SettingCategories.ORDER.get(Math.max(0, Math.min(SettingCategories.ORDER.size() - 1, category)));
        // Locale.ROOT keeps case-folding independent of the server's default locale, both here and
        // in matches.
        String q = query == null ? null : query.toLowerCase(Locale.ROOT);
        for (SettingsCli.Entry e : all) {
            if (HIDDEN.contains(e.key())) continue;
            // A search ignores the category and looks through every setting; otherwise only the
            // chosen category passes. Hidden keys are dropped either way.
            if (q != null ? !matches(e, q) : !SettingCategories.of(e.key()).equals(want)) continue;
            out.add(e);
        }
        return out;
    }

    /** Matches the key, the display name and the description, not just the label. */
    private static boolean matches(SettingsCli.Entry e, String q) {
        if (e.key().toLowerCase(Locale.ROOT).contains(q)) return true;
        if (TellaRixSettingsMenu.displayName(e.key()).toLowerCase(Locale.ROOT).contains(q)) return true;
        String d = e.description();
        return d != null && d.toLowerCase(Locale.ROOT).contains(q);
    }

    private int pageCount(int size) {
        return pageCount(size, perPage());
    }

    /** Static twin of {@link #pageCount(int)} for the static {@link #titleFor}. */
    private static int pageCount(int size, int per) {
        // This is ceiling division with a floor of one page, so an empty list still shows page 1
        // of 1. For example, 15 rows at 7 per page give (15 + 6) / 7 = 3 pages.
        return Math.max(1, (size + per - 1) / per);
    }

    private void render() {
        List<SettingsCli.Entry> shown = rows();
        int pages = pageCount(shown.size());
        // The page is capped here, not in the constructor, because the page count is only known
        // after the rows are filtered. A page past the end shows the last one.
        if (page >= pages) page = pages - 1;
        if (page < 0) page = 0;

        // Clearing is the whole render for a panel: it draws everything it shows.
        if (drawn) {
            for (int i = 0; i < container.method_5439(); i++) container.method_5447(i, class_1799.field_8037);
            return;
        }

        class_1799 filler = makeItem(McCompat.pane(class_1767.field_7944), " ");
        for (int i = 0; i < SIZE; i++) container.method_5447(i, filler.method_7972());

        container.method_5447(SLOT_SEARCH, makeItem(class_1802.field_8782, "§eSearch",
                "§7Find a setting by name or description.",
                query == null || query.isEmpty() ? "§8Click to type a search." : "§8Showing: §f" + query + " §8— click to search again."));

        // The active category is highlighted in place; the rail never reorders.
        // A search highlights none of them.
        for (int i = 0; i < SLOT_CATEGORY.length; i++) {
            String name = SettingCategories.ORDER.get(i);
            // The chest layout only checks for null, because the constructor already turns a blank
            // query into null. This loop reads ORDER.get(i) for all five slots, so ORDER needs at
            // least five entries.
            boolean active = query == null && i == category;
            container.method_5447(SLOT_CATEGORY[i], makeItem(categoryIcon(name),
                    (active ? "§a" : "§f") + name,
                    "§7" + SettingCategories.blurb(name),
                    "§8" + countIn(name) + " settings",
                    active ? "§8Showing this category." : "§8Click to open."));
        }

        // In the chest layout perPage() is 42, so page 1 starts at entry 42.
        int base = page * perPage();
        for (int i = 0; i < CONTENT.length; i++) {
            int idx = base + i;
            if (idx >= shown.size()) break;
            container.method_5447(CONTENT[i], render(shown.get(idx)));
        }

        container.method_5447(SLOT_INFO, makeItem(class_1802.field_8529, "§6Settings",
                teamScope == null ? "§7Scope: §fglobal" : "§7Scope: §e" + teamScope,
                query != null && !query.isEmpty() ? "§7Search: §f" + query : "§7Category: §f" + SettingCategories.ORDER.get(category),
                "§7Page §f" + (page + 1) + "§7 of §f" + pages + "§7 — §f" + shown.size() + "§7 shown",
                "§8Left-click: toggle / next value",
                "§8Right-click: previous value",
                "§8Shift: bigger step on numbers"));
        // Prev and Next are only drawn when usable; otherwise the filler stays. A click on that
        // slot still resolves to A_PREV or A_NEXT and is dropped when the page would not change.
        if (page > 0) container.method_5447(SLOT_PREV, makeItem(class_1802.field_8107, "§ePrevious page", "§7Page " + page + " of " + pages));
        if (page < pages - 1) container.method_5447(SLOT_NEXT, makeItem(class_1802.field_8107, "§eNext page", "§7Page " + (page + 2) + " of " + pages));
        container.method_5447(SLOT_CLOSE, makeItem(class_1802.field_8077, "§cClose",
                query == null || query.isEmpty() ? "§8Closes the menu." : "§8Clears the search."));
    }

    private int countIn(String name) {
        return countIn(scope, name);
    }

    private static int countIn(GameplaySettingsScope scope, String name) {
        int n = 0;
        for (SettingsCli.Entry e : SettingsCli.entries(scope)) {
            // This counts the whole category whatever the search, so the button counts stay put
            // while searching.
            if (!HIDDEN.contains(e.key()) && SettingCategories.of(e.key()).equals(name)) n++;
        }
        return n;
    }

    /** Icon for a category button; an unexpected name still gets a fallback. */
    private static class_1792 categoryIcon(String name) {
        return switch (name) {
            case "Combat" -> class_1802.field_22022;
            case "Survival" -> class_1802.field_8463;
            case "Movement" -> class_1802.field_8153;
            case "Techniques" -> class_1802.field_49814;
            default -> class_1802.field_8857;
        };
    }

    private class_1799 render(SettingsCli.Entry e) {
        String kind = e.kind();
        String value = e.value();
        boolean on = "on".equalsIgnoreCase(value);
        class_1792 icon = TellaRixSettingsMenu.iconFor(e.key());
        if (icon == null) {
            // Without a dedicated icon, the kind picks one, and a BOOL's pane follows its current
            // value.
            icon = switch (kind) {
                case "BOOL" -> on ? McCompat.pane(class_1767.field_7961) : McCompat.pane(class_1767.field_7964);
                case "ENUM" -> McCompat.pane(class_1767.field_7947);
                case "PERCENT" -> McCompat.pane(class_1767.field_7955);
                default -> class_1802.field_8407;
            };
        }
        String colour = switch (kind) {
            case "BOOL" -> on ? "§a" : "§c";
            case "ENUM" -> "§e";
            default -> "§b";
        };
        String hint = switch (kind) {
            case "BOOL" -> "§8Click to toggle.";
            case "ENUM" -> "§8Left/right-click to cycle: " + String.join(", ", e.values());
            case "PERCENT" -> "§8Left +5, right −5, shift ±25.";
            case "NUMBER" -> "§8Left/right-click to step, shift for bigger.";
            // Kinds the menu cannot step are pointed at the settings command instead.
            default -> "§8Set with /tellarix settings " + e.key() + " <value>.";
        };
        return makeItem(icon,
                colour + TellaRixSettingsMenu.displayName(e.key()),
                wrap(e.description()),
                "§8[Currently: " + colour + value + "§8]",
                "§8key: " + e.key(),
                hint);
    }

    private static String wrap(String description) {
        // Null passes through, and makeItem then leaves it out of the lore.
        if (description == null) return null;
        // Lore lines truncate rather than wrap; keep them short enough to fit.
        return description.length() <= 46 ? "§7" + description : "§7" + description.substring(0, 45) + "…";
    }

    // === clicks ===

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        // This is checked before anything else, so a deleted team's settings are never edited from
        // a menu left open.
        if (teamScope != null && scopedTeam() == null) {
            tell(player, "§c[TellaRix] Team '§e" + teamScope + "§c' no longer exists. Close this menu.");
            return;
        }
        // Only plain clicks act on the menu's slots.
        if (slotId >= 0 && slotId < field_7761.size() && !isPlainClick()) {
            return;
        }
        int action = actionFor(slotId);
        // In the chest layout this includes the player's own inventory slots, which actionFor
        // gives no action.
        if (action == A_NONE) {
            // A dead menu slot swallows the click; clicks outside the slots
            // get vanilla handling.
            if (slotId >= 0 && slotId < field_7761.size()) return;
            vanillaClick(slotId, button, player);
            return;
        }
        if (!(player instanceof class_3222 sp)) return;

        if (action == A_SEARCH) { startSearch(player); return; }
        if (action == A_CLOSE) {
            // With a search active, Close clears it and reopens the same category instead of
            // closing.
            if (query != null && !query.isEmpty()) { SettingsMenu.open(sp, teamScope, null, category); }
            else { player.method_7346(); }
            return;
        }
        // The upper bound keeps setting actions out and skips category indices beyond ORDER's
        // size.
        if (action >= A_CATEGORY && action < A_CATEGORY + SettingCategories.ORDER.size()) {
            int i = action - A_CATEGORY;
            // The panel is drawn into the screen title, which stays fixed once the screen is open,
            // so in that layout any change reopens the menu. The chest grid only reopens when a
            // search must be dropped, since query is final.
            if (query != null || drawn) { // a category click also leaves the search
                SettingsMenu.open(sp, teamScope, null, i);
            } else {
                category = i; page = 0;
                refresh();
            }
            return;
        }
        if (action == A_PREV || action == A_NEXT) {
            int pages = pageCount(rows().size());
            int want = action == A_NEXT ? Math.min(pages - 1, page + 1) : Math.max(0, page - 1);
            // At the first or last page there is nothing to do, so nothing is reopened or redrawn.
            if (want == page) return;
            // The panel turns a page by reopening. Its content lives in the title, and render()
            // only clears the slots.
            if (drawn) { SettingsMenu.open(sp, teamScope, query, category, want); }
            else { page = want; refresh(); }
            return;
        }
        if (action >= A_SETTING) {
            List<SettingsCli.Entry> shown = rows();
            int idx = page * perPage() + (action - A_SETTING);
            if (idx >= shown.size()) return;
            // Right-click (button 1) steps backwards and every other button forwards; quickMove
            // asks for the bigger step.
            String err = SettingsCli.click(scope, shown.get(idx).key(), button != 1, quickMove);
            if (err != null) tell(player, "§c[TellaRix] " + err);
            // Settings are saved even when click reported an error.
            persistSettings();
            // A changed value only shows in the panel once the title is rebuilt, so the panel
            // reopens on the same page.
            if (drawn) { SettingsMenu.open(sp, teamScope, query, category, page); } // redraw the panel
            else { refresh(); }
        }
    }

    // === clicks (chest layout) ===

    private void refresh() {
        render();
        method_34252();
    }

    private static int indexOfContent(int slotId) {
        for (int i = 0; i < CONTENT.length; i++) {
            if (CONTENT[i] == slotId) return i;
        }
        return -1;
    }

    private void startSearch(class_1657 player) {
        if (!(player instanceof class_3222 sp)) return;
        MinecraftServer server = sp.method_51469().method_8503();
        if (server == null) return;
        // The team and category are copied now, so the anvil callbacks open a fresh menu instead
        // of reading this one. Cancelling returns to the same category with no search.
        String team = teamScope;
        int cat = category;
        SearchAnvilMenu.open(sp, server, "Search settings",
                q -> SettingsMenu.open(sp, team, q, cat),
                () -> SettingsMenu.open(sp, team, null, cat));
    }

    private static void tell(class_1657 player, String message) {
        if (player instanceof class_3222 sp) sp.method_64398(VexText.literal(sp, message));
    }

    private void persistSettings() {
        // Saving is skipped while TellaRix.SERVER is null; the change then stays in memory only.
        if (TellaRix.SERVER != null) {
            scope.persist(TellaRix.SERVER);
        }
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    // === items ===

    private static class_1799 makeItem(class_1792 item, String name, String... loreLines) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49631,
                VexText.literal(name).method_10862(class_2583.field_24360.method_10978(false)));
        // Null lines are filtered out, so a missing description leaves no blank line. The lore is
        // only set when a line remains.
        List<class_2561> lines = Arrays.stream(loreLines)
                .filter(Objects::nonNull)
                .map(l -> (class_2561) VexText.literal(l).method_10862(class_2583.field_24360.method_10978(false)))
                .toList();
        if (!lines.isEmpty()) {
            stack.method_57379(class_9334.field_49632, new class_9290(lines));
        }
        return stack;
    }

    private static final class LockedSlot extends class_1735 {
        private final boolean active;
        LockedSlot(class_1277 container, int index, int x, int y) { this(container, index, x, y, true); }
        LockedSlot(class_1277 container, int index, int x, int y, boolean active) { super(container, index, x, y); this.active = active; }

        @Override
        public boolean method_7682() {
            // An inactive slot is disabled.
            return active;
        }

        @Override
        public boolean method_7674(class_1657 player) {
            // Nothing can be taken out of the menu.
            return false;
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            // Nothing can be placed into the menu either.
            return false;
        }
    }
}
