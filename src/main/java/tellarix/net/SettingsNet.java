package tellarix.net;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2170;
import net.minecraft.class_3222;

import tellarix.TellaRix;
import tellarix.gui.SettingCategories;
import tellarix.gui.TellaRixSettingsMenu;
import tellarix.i18n.VexText;
import tellarix.platform.Internals;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;

/**
 * Server-side glue between {@link TellaRixSettingsMenu} and the networking layer.
 *
 * <p>A row's value is read straight from the live scope via {@code SettingsCli}. Players without
 * the settings client are skipped by {@link #send}.
 */
public final class SettingsNet {
    private SettingsNet() {}

    /** Setting keys never shown in the menu. */
    private static final Set<String> HIDDEN = Set.of("spread-out");

    /**
     * Keeps the result within SettingsSnapshot.DESC_MAX (160). For example, a 200-character
     * description becomes its first 157 characters plus "...", which is 160. Null becomes "".
     */
    private static String trim(String description) {
        if (description == null) return "";
        if (description.length() <= SettingsSnapshot.DESC_MAX) return description;
        return description.substring(0, 157) + "...";
    }

    /** Build a snapshot for {@code scope} labelled {@code scopeLabel}. */
    public static SettingsSnapshot snapshot(GameplaySettingsScope scope, String scopeLabel) {
        List<SettingsCli.Entry> entries = SettingsCli.entries(scope);
        List<SettingsSnapshot.Row> rows = new ArrayList<>(entries.size());
        for (SettingsCli.Entry e : entries) {
            if (HIDDEN.contains(e.key())) continue;
            // A null value is sent as "" so the codec never has to write a null.
            rows.add(new SettingsSnapshot.Row(
                    SettingCategories.of(e.key()), e.key(), TellaRixSettingsMenu.displayName(e.key()),
                    trim(e.description()), e.kind(), e.value() == null ? "" : e.value()));
        }
        List<SettingsSnapshot.Category> cats = new ArrayList<>();
        // The LinkedHashSet drops duplicate names in ORDER but keeps first-seen order, so each
        // header appears once. A category with no rows is still sent, with count 0.
        for (String name : new LinkedHashSet<>(SettingCategories.ORDER)) {
            int n = 0;
            for (SettingsSnapshot.Row r : rows) if (r.category().equals(name)) n++;
            cats.add(new SettingsSnapshot.Category(
                    SettingCategories.section(name), name, SettingCategories.blurb(name), n));
        }
        return new SettingsSnapshot(scopeLabel, cats, rows);
    }

    /** The team whose window each player was last sent; a player missing here has the global one. */
    private static final Map<UUID, String> SHOWN = new ConcurrentHashMap<>();

    /** Send a snapshot of {@code scope} to {@code player}; returns false if they lack the settings client. */
    public static boolean send(class_3222 player, String teamName) {
        if (player == null || !Internals.get().hasSettingsClient(player)) return false;
        if (teamName != null) SHOWN.put(player.method_5667(), teamName);
        else SHOWN.remove(player.method_5667());
        GameplaySettingsScope scope = teamName != null
                ? GameplaySettingsScope.forTeam(teamName) : GameplaySettingsScope.global();
        Internals.get().sendSettings(player, snapshot(scope, teamName == null ? "global" : teamName));
        return true;
    }

    /** Apply a GUI click server-side, then re-send the snapshot. */
    public static void click(class_3222 player, SettingsClick click) {
        if (player == null || click == null) return;
        // Only an operator's click may change shared server state.
        if (!class_2170.method_71774(class_2170.field_31839).method_75032(player.method_64396())) {
            TellaRix.LOGGER.debug("[TellaRix] ignoring a settings click from {} (not an operator)", player.method_5820());
            return;
        }
        // Clicks target the scope of the window last sent to this player.
        String team = SHOWN.get(player.method_5667());
        GameplaySettingsScope scope = team != null ? GameplaySettingsScope.forTeam(team) : GameplaySettingsScope.global();
        // A non-null result is an error message. It is shown to the clicker, but the scope is
        // still persisted and re-sent so the window shows the current value.
        String err = SettingsCli.click(scope, click.key(), click.forward(), click.big());
        if (err != null) player.method_64398(VexText.literal(player, "§c[TellaRix] " + err));
        if (TellaRix.SERVER != null) scope.persist(TellaRix.SERVER);
        // The same scope the click was applied to. Nothing is sent if the player no longer has the
        // settings client.
        send(player, team);   // reflect the change back
    }
}
