package tellarix.stats;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.api.TellaRixEvents;
import tellarix.util.BotIdentity;

/**
 * Running totals for the server: ticks, player deaths and bot deaths. This session's counts are
 * added to the totals in {@code <run dir>/tellarix_stats.json} when the server stops.
 */
public final class Stats {
    private Stats() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static long ticks, deaths, botDeaths;
    private static boolean hooked;

    public static void tick(MinecraftServer server) {
        if (!hooked) {
            hooked = true;
            TellaRixEvents.registerDeathListener((victim, killer) -> {
                if (BotIdentity.isBot(victim)) botDeaths++;
                else deaths++;
            });
        }
        ticks++;
    }

    /** Adds this session's counts to the saved totals and starts counting afresh. */
    public static void stopping(MinecraftServer server) {
        Path f = server.method_3831().resolve("tellarix_stats.json");
        try {
            JsonObject o = Files.exists(f)
                    ? JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject()
                    : new JsonObject();
            add(o, "ticks", ticks);
            add(o, "playerDeaths", deaths);
            add(o, "botDeaths", botDeaths);
            Files.writeString(f, GSON.toJson(o) + "\n", StandardCharsets.UTF_8);
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not save {}: {}", f, e.toString());
        }
        ticks = deaths = botDeaths = 0;
    }

    private static void add(JsonObject o, String key, long n) {
        o.addProperty(key, (o.has(key) ? o.get(key).getAsLong() : 0L) + n);
    }
}
