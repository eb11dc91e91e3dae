/*
 * Copies the global settings and the team list between the server and one pretty-printed JSON file
 * in the run folder. save writes each global key and value as SettingsCli lists them under a
 * "settings" object, next to a "teams" array of serialized teams. load feeds each stored pair back
 * through SettingsCli.set in global scope, then replaces every team with the stored array, so both
 * sides use the same string form of each setting.
 */
package tellarix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.team.TeamManager;

/**
 * Saves the global settings and the teams (members, allies, targets, tactics and setting
 * overrides) to {@code tellarix_settings.json} in the run folder, and reads them back.
 */
public final class SettingsPersistence {
    private SettingsPersistence() {}

    private static final String FILE = "tellarix_settings.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file(MinecraftServer server) {
        return server.method_3831().resolve(FILE);
    }

    /** Reads the file, replacing the teams; a missing file leaves everything as it is. */
    public static void load(MinecraftServer server) {
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            // Any exception from here on (a malformed file, a root that is not an object, or a
            // value that is not a single string-like primitive) lands in the catch below; settings
            // already applied before it stay applied and the teams are not replaced.
            JsonObject root = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            JsonObject global = root.getAsJsonObject("settings");
            if (global != null) {
                for (Map.Entry<String, JsonElement> e : global.entrySet()) {
                    // A rejected key or value only logs SettingsCli's message, and the loop goes
                    // on with the next pair.
                    String err = SettingsCli.set(GameplaySettingsScope.global(), e.getKey(), e.getValue().getAsString());
                    if (err != null) TellaRix.LOGGER.warn("[TellaRix] {}: {}", FILE, err);
                }
            }
            // A missing "teams" member parses to null, which clears every team rather than keeping
            // the current ones.
            TeamManager.BotTeam[] teams = GSON.fromJson(root.get("teams"), TeamManager.BotTeam[].class);
            TeamManager.replaceAll(teams == null ? List.of() : Arrays.asList(teams));
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] Could not read {}: {}", f, e.toString());
        }
    }

    /** Writes the global settings and every team. */
    public static void save(MinecraftServer server) {
        JsonObject global = new JsonObject();
        for (SettingsCli.Entry e : SettingsCli.entries(GameplaySettingsScope.global())) global.addProperty(e.key(), e.value());
        JsonObject root = new JsonObject();
        root.add("settings", global);
        root.add("teams", GSON.toJsonTree(TeamManager.allTeams().toArray(new TeamManager.BotTeam[0])));
        Path f = file(server);
        try {
            Files.writeString(f, GSON.toJson(root));
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] Could not write {}: {}", f, e.toString());
        }
    }
}
