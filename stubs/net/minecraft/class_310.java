// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the headless client singleton with its player, current screen and task queue.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/** One client per process. Tasks given to {@link #execute} run on the next {@link #runTasks()}. */
public final class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();

    /** player: the local player, null when not in a world. */
    public class_746 field_1724;
    /** cameraEntity: the entity the view is from, the client's own player unless spectating; null when not in a world. */
    public class_1297 field_1719;
    /** currentScreen: null when no screen is open. */
    public class_437 field_1755;
    /** Scaled window size that screens are laid out in. */
    public int windowWidth = 427;
    public int windowHeight = 240;
    /** The text renderer every screen draws with. */
    public final class_327 textRenderer = new class_327();

    private final Queue<Runnable> tasks = new ArrayDeque<>();

    private class_310() {
    }

    /** getInstance. */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** setScreen: the old screen is removed, the new one is initialised at the window size; null closes. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        field_1755 = screen;
        if (old != null && old != screen) old.method_25432();
        if (screen != null) screen.method_25423(this, windowWidth, windowHeight);
    }

    /** Queues a task for the client thread. */
    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs every queued task, including ones queued meanwhile; returns how many ran. */
    public int runTasks() {
        int n = 0;
        for (Runnable r; (r = poll()) != null; n++) r.run();
        return n;
    }

    private synchronized Runnable poll() {
        return tasks.poll();
    }
}
