package tellarix.nick;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * Saved skins: {@code <run dir>/tellarix_skins/<name>.png}. A skin file has to be signed by a skin
 * service before players can see it; this build has none, so a saved skin cannot be applied.
 */
public final class SkinStorage {
    private SkinStorage() {}

    static Path folder(MinecraftServer server) {
        return server.method_3831().resolve("tellarix_skins");
    }

    /** Creates the skin folder. */
    public static void ensureFolders(MinecraftServer server) {
        try {
            Files.createDirectories(folder(server));
        } catch (IOException e) {
            TellaRix.LOGGER.warn("[TellaRix] could not create {}: {}", folder(server), e.toString());
        }
    }

    /**
     * The signed texture {@code {value, signature}} of {@code <skinName>.png}. Fails with a message
     * starting "No skin" when there is no such file, and with a "no skin service" message when there
     * is, since there is no service to sign it.
     */
    public static CompletableFuture<String[]> getTexture(MinecraftServer server, String skinName) {
        Path f = folder(server).resolve(skinName + ".png");
        String why = Files.isRegularFile(f)
                ? "Skin '" + skinName + ".png' cannot be used: no skin service is available to sign it"
                : "No skin '" + skinName + ".png' in " + folder(server);
        return CompletableFuture.failedFuture(new IllegalStateException(why));
    }
}
