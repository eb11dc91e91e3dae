package tellarix;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import tellarix.platform.Platform;

/** Loads the mod from fabric.mod.json once per test JVM, as the launcher does. */
public final class ModLoad {
    private ModLoad() {}

    public static void ensure(Path gameDir) {
        try {
            Platform.get();
        } catch (IllegalStateException notYetLoaded) {
            FabricLoader.getInstance().setGameDir(gameDir);
            for (ModInitializer m : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        }
    }
}
