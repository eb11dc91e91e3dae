package tellarix.access;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * Players who may not stay on the server: a JSON array of names in
 * {@code <run dir>/tellarix_blocklist.json}, read at server start. Listed players are removed from
 * the server on the next tick they are seen.
 */
public final class PlayerBlocklist {
    private PlayerBlocklist() {}

    /** Lower-cased blocked names. */
    private static final Set<String> BLOCKED = ConcurrentHashMap.newKeySet();

    public static void onServerStarted(MinecraftServer server) {
        BLOCKED.clear();
        Path f = server.method_3831().resolve("tellarix_blocklist.json");
        if (!Files.exists(f)) return;
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonArray()) {
                BLOCKED.add(e.getAsString().toLowerCase(Locale.ROOT));
            }
            TellaRix.LOGGER.info("[TellaRix] Block list: {} name(s).", BLOCKED.size());
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not read {}: {}", f, e.toString());
        }
    }

    /** Removes every online player whose name is on the list. */
    public static void tick(MinecraftServer server) {
        if (BLOCKED.isEmpty()) return;
        for (class_3222 p : server.method_3760().method_14571().toArray(new class_3222[0])) {
            if (!BLOCKED.contains(p.method_5820().toLowerCase(Locale.ROOT))) continue;
            TellaRix.LOGGER.info("[TellaRix] {} is on the block list; disconnecting.", p.method_5820());
            server.method_3760().remove(p);
        }
    }
}
