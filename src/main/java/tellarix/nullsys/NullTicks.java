package tellarix.nullsys;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * A tiny server-tick scheduler: one list of delayed tasks, run from the
 * server tick hook once they are due.
 */
public final class NullTicks {
    private NullTicks() {}

    private record Entry(long due, Runnable task) {}

    /**
     * This one static queue is shared by every caller and server. clear() is the only way to drop
     * work that is not yet due.
     */
    private static final List<Entry> PENDING = new ArrayList<>();

    /** Run {@code task} once {@code afterTicks} server ticks have passed. */
    public static void later(MinecraftServer server, int afterTicks, Runnable task) {
        // A negative delay counts as zero. A task runs on the first serverTick whose tick count
        // has reached due.
        long due = server.method_3780() + Math.max(0, afterTicks);
        synchronized (PENDING) { PENDING.add(new Entry(due, task)); }
    }

    /** Drop anything still queued. */
    public static void clear() {
        synchronized (PENDING) { PENDING.clear(); }
    }

    public static int pending() {
        synchronized (PENDING) { return PENDING.size(); }
    }

    /** {@code -Dtellarix.nulldebug=true}: logs a heartbeat every 40 ticks and a
     * line on every tick on which something is due. Off by default. */
    private static final boolean DEBUG =
            Boolean.getBoolean("tellarix.nulldebug");
    private static long beats;

    public static void serverTick(MinecraftServer server) {
        long now = server.method_3780();
        if (DEBUG && ++beats % 40 == 0)
            TellaRix.LOGGER.info("[TellaRix] [TicksDBG] beat now={} pending={}", now,
                    pending());
        // Pull due entries out under lock, run them outside it, so a task can
        // schedule more work.
        List<Runnable> due = null;
        synchronized (PENDING) {
            if (PENDING.isEmpty()) return;
            // Walking backwards lets remove(i) shift later entries without skipping any of them.
            for (int i = PENDING.size() - 1; i >= 0; i--) {
                if (PENDING.get(i).due() > now) continue;
                if (due == null) due = new ArrayList<>();
                due.add(PENDING.remove(i).task());
            }
        }
        if (due == null) return;
        if (DEBUG) TellaRix.LOGGER.info("[TellaRix] [TicksDBG] now={} running={} left={}",
                now, due.size(), pending());
        // The list was collected newest first, so walking it backwards runs
        // tasks in the order they were scheduled.
        for (int i = due.size() - 1; i >= 0; i--) {
            // Throwable is caught so that one failing task does not stop the rest of the batch.
            try { due.get(i).run(); } catch (Throwable t) {
                TellaRix.LOGGER.error("[TellaRix] a scheduled null task failed", t);
            }
        }
    }
}
