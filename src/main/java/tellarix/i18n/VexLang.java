package tellarix.i18n;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * The server-side text table: {@code <run dir>/tellarix_lang.json}, a flat object of text key to
 * text, read at server start when present. Without it every text keeps its built-in wording.
 */
public final class VexLang {
    private VexLang() {}

    private static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

    public static void load(MinecraftServer server) {
        TEXTS.clear();
        Path f = server.method_3831().resolve("tellarix_lang.json");
        if (!Files.exists(f)) return;
        try {
            JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> TEXTS.put(e.getKey(), e.getValue().getAsString()));
            TellaRix.LOGGER.info("[TellaRix] Loaded {} text(s) from {}.", TEXTS.size(), f.getFileName());
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not read {}: {}", f, e.toString());
        }
    }

    /** The text for {@code key} from the table, else {@code fallback}. */
    public static String get(String key, String fallback) {
        return TEXTS.getOrDefault(key, fallback);
    }
}
