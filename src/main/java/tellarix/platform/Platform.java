/*
 * Defines the loader-neutral hook surface and a process-wide slot holding its one implementation.
 * A loader must call install first, since get throws IllegalStateException until then. The shared
 * core then calls get and registers its listeners through the on* methods, and can read the loader
 * name and mod version.
 */
package tellarix.platform;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Loader-neutral hooks the shared core registers on. */
public interface Platform {
    static Platform get() {
        // Reads the volatile field once, so the null check and the return act on the same
        // instance.
        Platform p = Holder.INSTANCE;
        if (p == null) throw new IllegalStateException("[TellaRix] Platform not installed");
        return p;
    }

    /**
     * Each call overwrites the slot, so a later install replaces an earlier one; null is refused.
     */
    static void install(Platform platform) {
        if (platform == null) throw new IllegalArgumentException("platform");
        Holder.INSTANCE = platform;
    }

    /** Holds the installed implementation. */
    final class Holder { static volatile Platform INSTANCE; private Holder() {} }

    /** Item use by a player; true consumes the use, false passes it on. */
    @FunctionalInterface
    interface UseItem {
        boolean onUse(class_3222 player, class_1268 hand, class_1799 stack);
    }

    void onPlayerUseBlock(BiConsumer<class_3222, class_2338> listener);
    void onPlayerAttackEntity(BiConsumer<class_3222, class_1297> listener);
    void onPlayerUseItem(UseItem listener);
    void onServerStarting(Consumer<MinecraftServer> listener);
    void onServerStarted(Consumer<MinecraftServer> listener);
    void onServerStopping(Consumer<MinecraftServer> listener);
    void onEndServerTick(Consumer<MinecraftServer> listener);
    String loaderName();
    String modVersion();
}
