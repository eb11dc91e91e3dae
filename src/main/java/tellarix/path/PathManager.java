package tellarix.path;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/** Named paths: lists of block positions {@code [x, y, z]}, kept in {@code <run dir>/tellarix_paths.json}. */
public final class PathManager {
    private PathManager() {}

    private static final Gson GSON = new Gson();
    private static final Map<String, List<int[]>> PATHS = new LinkedHashMap<>();

    /** The live path table, by name. */
    public static Map<String, List<int[]>> paths() {
        return PATHS;
    }

    private static Path file(MinecraftServer server) {
        return server.method_3831().resolve("tellarix_paths.json");
    }

    public static void load(MinecraftServer server) {
        PATHS.clear();
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            Map<String, List<int[]>> read = GSON.fromJson(JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)),
                    new TypeToken<Map<String, List<int[]>>>() {}.getType());
            if (read != null) PATHS.putAll(read);
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not read {}: {}", f, e.toString());
        }
    }

    /** Writes the table; nothing is written while it is empty and no file exists yet. */
    public static void save(MinecraftServer server) {
        Path f = file(server);
        if (PATHS.isEmpty() && !Files.exists(f)) return;
        try {
            Files.writeString(f, GSON.toJson(PATHS) + "\n", StandardCharsets.UTF_8);
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not save {}: {}", f, e.toString());
        }
    }
}
