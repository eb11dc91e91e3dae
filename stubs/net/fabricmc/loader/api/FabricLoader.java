// Stand-in for the Fabric loader's FabricLoader: mods read from fabric.mod.json on the classpath, entrypoints, game dir.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

/**
 * The loader. Mods are every {@code /fabric.mod.json} visible to the thread's context class loader (else this
 * class's loader), read on first use; entrypoint classes are loaded through that same loader.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Path gameDir = Path.of("run");
    private List<ModContainer> mods;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : FabricLoader.class.getClassLoader();
    }

    private synchronized List<ModContainer> mods() {
        if (mods == null) {
            List<ModContainer> found = new ArrayList<>();
            try {
                Enumeration<URL> files = loader().getResources("fabric.mod.json");
                while (files.hasMoreElements()) {
                    try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        found.add(new ModContainer(JsonParser.parseReader(in).getAsJsonObject()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read fabric.mod.json", e);
            }
            mods = found;
        }
        return mods;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods().stream().filter(m -> m.getMetadata().getId().equals(id)).findFirst();
    }

    /**
     * Launcher hook: from now on mod {@code id} reports {@code version}, as a client with another build of the
     * mod would; what was read before keeps the old one.
     */
    public synchronized void overrideVersion(String id, String version) {
        List<ModContainer> all = mods();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getMetadata().getId().equals(id)) all.set(i, all.get(i).withVersion(version));
        }
    }

    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    /** The run folder, absolute; {@code run} unless the launcher set another. */
    public Path getGameDir() {
        return gameDir.toAbsolutePath().normalize();
    }

    /** Launcher hook: sets the run folder. */
    public void setGameDir(Path dir) {
        this.gameDir = dir;
    }

    /** {@code <game dir>/config}, created if missing. */
    public Path getConfigDir() {
        Path config = getGameDir().resolve("config");
        try {
            Files.createDirectories(config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return config;
    }

    /**
     * New instances of the classes listed under {@code entrypoints.<key>} in each mod's fabric.mod.json (a class
     * name or an object with a {@code value}), in file order.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (ModContainer mod : mods()) {
            JsonObject entrypoints = mod.json.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    Object instance = Class.forName(name, true, loader()).getDeclaredConstructor().newInstance();
                    out.add(type.cast(instance));
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new IllegalStateException("Cannot create entrypoint '" + key + "' " + name
                            + " of mod " + mod.getMetadata().getId(), e);
                }
            }
        }
        return out;
    }
}
