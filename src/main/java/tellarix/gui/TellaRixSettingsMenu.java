package tellarix.gui;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3917;

/**
 * The 9x6 chest settings menu, and the labels and icons every settings view shows for a key. The
 * chest itself is still empty: its slots come with the settings UI.
 */
public final class TellaRixSettingsMenu extends class_1703 {

    public TellaRixSettingsMenu(int syncId, class_1661 playerInv) {
        super(class_3917.field_17327, syncId);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    /** Labels of the keys whose name does not read well once capitalised. */
    private static final Map<String, String> LABELS = new HashMap<>();

    static {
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
        if (key == null || key.isEmpty()) return "";
        String label = LABELS.get(key.toLowerCase(Locale.ROOT));
        if (label != null) return label;
        StringBuilder sb = new StringBuilder();
        for (String w : key.split("[-_ ]+")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    /** The item shown for a key, or null when the key has no dedicated icon. */
    public static class_1792 iconFor(String key) {
        if (key == null) return null;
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
            default -> null;
        };
    }
}
