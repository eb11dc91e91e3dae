package tellarix.kit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * Saved kits in {@code <run dir>/tellarix_kits.json}: kit name to a list of
 * {@code {"slot": n, "id": "diamond_sword", "count": 1}}, read on each use so edits apply at once.
 */
public final class KitManager {
    private KitManager() {}

    /**
     * Replaces the player's inventory with the kit. False when the kit (matched ignoring case) is not
     * in the file any more.
     */
    public static boolean give(MinecraftServer server, class_3222 player, String kit) {
        if (server == null || player == null || kit == null) return false;
        JsonElement items = find(server.method_3831().resolve("tellarix_kits.json"), kit);
        if (items == null) return false;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) inv.method_5447(i, class_1799.field_8037);
        for (JsonElement el : items.getAsJsonArray()) {
            JsonObject o = el.getAsJsonObject();
            int slot = o.get("slot").getAsInt();
            class_1792 item = class_1792.byId(o.get("id").getAsString());
            if (item == null || slot < 0 || slot >= inv.method_5439()) {
                TellaRix.LOGGER.warn("[TellaRix] kit '{}': skipped {}", kit, o);
                continue;
            }
            inv.method_5447(slot, new class_1799(item, o.has("count") ? o.get("count").getAsInt() : 1));
        }
        return true;
    }

    private static JsonElement find(Path f, String kit) {
        if (!Files.exists(f)) return null;
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8))
                    .getAsJsonObject().entrySet()) {
                if (e.getKey().equalsIgnoreCase(kit)) return e.getValue();
            }
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not read {}: {}", f, e.toString());
        }
        return null;
    }
}
