package tellarix.extensions;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import tellarix.TellaRix;

/** The extensions config, {@code config/tellarix_extensions.json}: the extensions to pull, none by default. */
public final class ExtensionPuller {
    private ExtensionPuller() {}

    static final String DEFAULT = "{\n  \"extensions\": []\n}\n";

    /** Writes the default config when the file is missing; an existing file is left alone. */
    public static void ensureConfig() {
        Path f = FabricLoader.getInstance().getConfigDir().resolve("tellarix_extensions.json");
        if (Files.exists(f)) return;
        try {
            Files.createDirectories(f.getParent());
            Files.writeString(f, DEFAULT, StandardCharsets.UTF_8);
        } catch (IOException e) {
            TellaRix.LOGGER.warn("[TellaRix] could not write {}: {}", f, e.toString());
        }
    }
}
