/*
 * Builds a chest menu from the global settings list and rebuilds it after each accepted click. The
 * constructor fills the chest through render, then adds the 54 chest slots, the 27 main and the 9
 * hotbar player slots, in that order. So menu ids 0 to 53 are the chest and 54 to 89 the player. A
 * chest click maps through keys to a setting, steps it through the settings CLI, saves the global
 * scope, then re-renders and resyncs.
 */
package tellarix.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import tellarix.TellaRix;
import tellarix.i18n.VexText;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;

/**
 * The 9x6 chest settings menu, and the labels and icons every settings view shows for a key. The
 * chest holds one item per global setting; a left click steps it forward, a right click back, a
 * shift-click by the big step. Nothing can be taken out.
 */
public final class TellaRixSettingsMenu extends class_1703 {

    /**
     * Six rows of nine; render shows at most this many settings and skips the rest.
     */
    private static final int SIZE = 54;
    /** Settings never shown in the menu. */
    private static final Set<String> HIDDEN = Set.of("spread-out");

    /**
     * Holds display stacks only: chest clicks never reach the normal slot handling, and quick-move
     * returns empty.
     */
    private final class_1277 chest = new class_1277(SIZE);
    /** The setting key in each chest slot, in display order. */
    private final List<String> keys = new ArrayList<>();

    public TellaRixSettingsMenu(int syncId, class_1661 playerInv) {
        super(class_3917.field_17327, syncId);
        render();
        // Slot i sits in column i % 9 and row i / 9, 18 pixels apart; for example slot 10 lands at
        // (26, 36).
        for (int i = 0; i < SIZE; i++) method_7621(new class_1735(chest, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        // Main inventory slots 9 to 35 sit under the chest from y 140 and become menu ids 54 to
        // 80.
        for (int i = 0; i < 27; i++) method_7621(new class_1735(playerInv, 9 + i, 8 + i % 9 * 18, 140 + i / 9 * 18));
        // The hotbar comes last, as menu ids 81 to 89, in one row at y 198.
        for (int i = 0; i < 9; i++) method_7621(new class_1735(playerInv, i, 8 + i * 18, 198));
    }

    /** Fills the chest with the current global values. */
    private void render() {
        // Clearing first means a setting that vanished or moved leaves no stale stack or key
        // behind.
        keys.clear();
        for (int i = 0; i < SIZE; i++) chest.method_5447(i, class_1799.field_8037);
        for (SettingsCli.Entry e : SettingsCli.entries(GameplaySettingsScope.global())) {
            // Hidden keys take no slot, so chest slot i always matches keys.get(i).
            if (HIDDEN.contains(e.key()) || keys.size() == SIZE) continue;
            class_1792 icon = iconFor(e.key());
            class_1799 stack = new class_1799(icon != null ? icon : class_1802.field_8407);
            // With key "attackrange" and value 3, the name reads "Attack Range: 3", with colour
            // codes.
            stack.method_57379(class_9334.field_49631, VexText.literal("\u00a7e" + displayName(e.key()) + ": \u00a7f" + e.value()));
            List<class_2561> lore = new ArrayList<>();
            if (e.description() != null) lore.add(VexText.literal("\u00a77" + e.description()));
            // The raw key line is always added, after the description when there is one.
            lore.add(VexText.literal("\u00a78key: " + e.key()));
            stack.method_57379(class_9334.field_49632, new class_9290(lore));
            chest.method_5447(keys.size(), stack);
            keys.add(e.key());
        }
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 action, class_1657 player) {
        // The player's own slots below the chest behave as usual.
        if (slotId >= SIZE || slotId < 0) {
            super.method_7593(slotId, button, action, player);
            return;
        }
        // Empty chest slots and other click actions stop here; super is never called for the
        // chest, so nothing moves.
        if (slotId >= keys.size() || (action != class_1713.field_7790 && action != class_1713.field_7794)) return;
        // Button 1 steps back and any other button forward; the second accepted action asks for
        // the big step. A non-null result is an error message.
        String err = SettingsCli.click(GameplaySettingsScope.global(), keys.get(slotId), button != 1, action == class_1713.field_7794);
        if (err != null && player instanceof class_3222 sp) sp.method_64398(VexText.literal(sp, "\u00a7c[TellaRix] " + err));
        // Saves after every accepted click, even when an error was reported.
        if (TellaRix.SERVER != null) GameplaySettingsScope.global().persist(TellaRix.SERVER);
        // Rebuilds every stack from the current values, not only the clicked slot.
        render();
        method_34252();
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Always true, so this check never closes the menu.
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Empty for every slot, so a quick-move transfers nothing, from chest and player slots
        // alike.
        return class_1799.field_8037;
    }

    /** Labels of the keys whose name does not read well once capitalised. */
    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        // Flat pairs: each even index is a key in lower case, and the next index is its label.
        String[] pairs = {
            "targetbots", "Target Bots", "ignorecreative", "Ignore Creative", "attackrange", "Attack Range",
            "speednojump", "Speed: No Jump", "hitweb", "Hit Into Web", "panicweb", "Panic Web",
            "usecobwebs", "Use Cobwebs", "webdrain", "Web Drain", "webdrainchance", "Web Drain Chance",
            "retreattohealthreshold", "Retreat Health", "chorusescape", "Chorus Escape", "webescape", "Web Escape",
            "fastshield", "Fast Shield", "shieldcooldown", "Shield Cooldown", "kitpotiondosplash", "Splash Kit Potions",
            "bunnyhop", "Bunny Hop", "vexnav", "Vex Navigation", "buildupminheight", "Build-Up Height",
            "bridgemode", "Bridge Mode", "botspawnmobs", "Bots Spawn Mobs", "voicelines", "Voice Lines",
            "voicelinedistance", "Voice Line Distance", "voicelinevolume", "Voice Line Volume",
            "silent", "Silent Commands", "botsimulationdistance", "Bot Simulation Distance", "botping", "Bot Ping",
            "gamelogs", "Game Logs", "playstyle", "Play Style", "opendoors", "Open Doors",
            "witherdeath", "Wither Death Sound", "horntype", "Horn Type", "hornformation", "Horn Formation",
            "formationsize", "Formation Size", "hornplayer", "Horn Player", "wander", "Wander When Idle",
        };
        for (int i = 0; i < pairs.length; i += 2) LABELS.put(pairs[i], pairs[i + 1]);
    }

    /** The human label of a setting key; never null. Unlisted keys are capitalised words. */
    public static String displayName(String key) {
        // Null and empty keys give an empty string, never null.
        if (key == null || key.isEmpty()) return "";
        // The lookup ignores case, because every LABELS key is lower case.
        String label = LABELS.get(key.toLowerCase(Locale.ROOT));
        if (label != null) return label;
        StringBuilder sb = new StringBuilder();
        // Splits on runs of hyphens, underscores or spaces and upper-cases only each word's first
        // letter; "spread-out" becomes "Spread Out".
        for (String w : key.split("[-_ ]+")) {
            // A leading separator leaves an empty first piece, which is skipped so the label gets
            // no leading space.
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    /** The item shown for a key, or null when the key has no dedicated icon. */
    public static class_1792 iconFor(String key) {
        if (key == null) return null;
        // Matches in lower case like displayName, and several keys can share one item.
        return switch (key.toLowerCase(Locale.ROOT)) {
            case "attackrange" -> class_1802.field_22022;
            case "usecobwebs", "hitweb", "panicweb", "webescape" -> class_1802.field_8786;
            case "webdrain", "webdrainchance" -> class_1802.field_8705;
            case "healing" -> class_1802.field_8463;
            case "chorusescape" -> class_1802.field_8233;
            case "fastshield", "shieldcooldown" -> class_1802.field_8255;
            case "kitpotiondosplash" -> class_1802.field_8574;
            case "bunnyhop" -> class_1802.field_8153;
            case "gamelogs" -> class_1802.field_8529;
            case "doblockexplosion" -> class_1802.field_8626;
            // Other keys get null, and render then falls back to its default item.
            default -> null;
        };
    }
}
