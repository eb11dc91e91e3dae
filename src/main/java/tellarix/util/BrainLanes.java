package tellarix.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_1297;

/**
 * The fixed threads bot brains run on, and the cadence guard that keeps a brain
 * to one pass per tick.
 *
 * <p>The threads are our own daemon threads so their priority can be set.
 */
public final class BrainLanes {

    public static final int MEDIUM = 4;

    public static final int LOW = 10;

    /**
     * Each lane is a single thread, so its tasks run one at a time in submission order.
     */
    public static final ExecutorService MEDIUM_THREAD = worker("TellaRix-Medium", 4);
    public static final ExecutorService LOW_THREAD = worker("TellaRix-Low", 1);

    private BrainLanes() {
    }

    private static ExecutorService worker(String name, int priority) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon threads don't keep the JVM alive at shutdown.
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        });
    }

    /**
     * Lets a brain run at most once per tick however many callers touch it.
     */
    public static final class Slot {
        /**
         * Starting far in the past makes the first call always run, since now - at exceeds 2 *
         * every.
         */
        private long at = -1_000_000L;

        /**
         * @return {@code true} to do this brain's work for {@code e} now, {@code false}
         *         when it already ran this tick or this is not its pass. Passes are
         *         staggered by entity id every {@code every} ticks; a brain that has
         *         not run for {@code 2 * every} ticks runs at once.
         */
        public boolean due(class_1297 e, int every) {
            long now = e.method_73183().method_75260();
            if (now == at) return false;
            // every must be positive, because floorMod by 0 throws. With every=4 and id 10, the
            // brain runs when now is 2 mod 4, or at once if 8 or more ticks have passed since its
            // last run.
            if (now - at < 2L * every
                    && Math.floorMod(now + e.method_5628(), every) != 0) return false;
            at = now;
            return true;
        }
    }
}
