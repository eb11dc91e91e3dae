// Stand-in for Minecraft's MinecraftServer: worlds, players, commands, a task queue and the tick loop, with the loader's lifecycle and tick events.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3242;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;

/** A server whose only socket is the game port's listener: {@link #tick()} is driven by the caller. */
public class MinecraftServer implements Executor {
    private final Path runDir;
    private final List<class_3218> worlds = new ArrayList<>();
    private final class_3218 overworld;
    private final class_3324 playerManager;
    private final class_3242 networkIo;
    private final class_2170 commandManager;
    private final class_2989 advancementLoader = new class_2989();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int ticks;
    private boolean running;
    /** The thread that last ran a tick: the server thread. */
    private volatile Thread thread;

    public MinecraftServer(Path runDir) {
        this.runDir = runDir;
        try {
            Files.createDirectories(method_27050(class_5218.field_24188));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.overworld = new class_3218(this, class_5321.of(class_2960.method_60654("minecraft:dimension"),
                class_2960.method_60654("minecraft:overworld")));
        worlds.add(overworld);
        this.playerManager = new class_3324(this);
        this.networkIo = new class_3242(this);
        this.commandManager = new class_2170();
    }

    /** Fires SERVER_STARTING, binds the game port, then fires SERVER_STARTED. */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        networkIo.bind();
        running = true;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Fires SERVER_STOPPING, disconnects everyone, closes the game port, then fires SERVER_STOPPED. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (var p : new ArrayList<>(playerManager.method_14571())) playerManager.remove(p);
        networkIo.stop();
        running = false;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public boolean isRunning() { return running; }

    /** One server tick: queued tasks, each world, then END_SERVER_TICK. */
    public void tick() {
        thread = Thread.currentThread();
        ticks++;
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        for (class_3218 w : worlds) w.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** isOnThread: true on the server thread, and anywhere before the first tick. */
    public boolean method_18854() {
        Thread t = thread;
        return t == null || t == Thread.currentThread();
    }

    /** Queues a task for the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs a command line (a leading '/' is dropped) as the source; errors go to the source. */
    public int runCommand(class_2168 source, String line) {
        return commandManager.method_44252(source, line);
    }

    public class_3218 getOverworld() { return overworld; }

    /** Adds another world, e.g. a nether, that ticks with the server. */
    public class_3218 addWorld(String id) {
        class_3218 w = new class_3218(this, class_5321.<class_1937>of(class_2960.method_60654("minecraft:dimension"), class_2960.method_60654(id)));
        worlds.add(w);
        return w;
    }

    /** getCommandManager. */
    public class_2170 method_3734() { return commandManager; }

    /** getWorlds. */
    public Iterable<class_3218> method_3738() { return worlds; }

    /** getCommandSource: the console, level 4, at the overworld origin. */
    public class_2168 method_3739() {
        return new class_2168(this, overworld, new class_243(0, overworld.getGroundLevel(), 0), null, 4, "Server");
    }

    /** getPlayerManager. */
    public class_3324 method_3760() { return playerManager; }

    /** getTicks. */
    public int method_3780() { return ticks; }

    /** getNetworkIo. */
    public class_3242 method_3787() { return networkIo; }

    /** getRunDirectory. */
    public Path method_3831() { return runDir; }

    /** getSavePath: a path in the world's save folder, {@code world} in the run directory. */
    public Path method_27050(class_5218 path) { return runDir.resolve("world").resolve(path.relativePath()).normalize(); }

    /** getAdvancementLoader. */
    public class_2989 method_3851() { return advancementLoader; }
}
