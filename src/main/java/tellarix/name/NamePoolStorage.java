package tellarix.name;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/** The folder of bot name pools, {@code <run dir>/tellarix_names/}. */
public final class NamePoolStorage {
    private NamePoolStorage() {}

    public static Path folder(MinecraftServer server) {
        return server.method_3831().resolve("tellarix_names");
    }

    /** Creates the folder when it is missing. */
    public static void ensureFolder(MinecraftServer server) {
        try {
            Files.createDirectories(folder(server));
        } catch (IOException e) {
            TellaRix.LOGGER.warn("[TellaRix] could not create {}: {}", folder(server), e.toString());
        }
    }
}
