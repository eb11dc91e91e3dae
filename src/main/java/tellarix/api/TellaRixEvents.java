package tellarix.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3222;

import tellarix.TellaRix;

/** Public event hub: other parts of the mod (and addons) hear about player and bot deaths here. */
public final class TellaRixEvents {

    /** Told of every player or bot death. */
    @FunctionalInterface
    public interface DeathListener {
        /** {@code killer} is the player who killed the victim, or null when no player did. */
        void onDeath(class_3222 victim, class_3222 killer);
    }

    private static final List<DeathListener> DEATH = new CopyOnWriteArrayList<>();

    private TellaRixEvents() {}

    /** Adds a death listener; every registered listener runs on each death. */
    public static void registerDeathListener(DeathListener listener) {
        DEATH.add(listener);
    }

    /** Called by the death hook: runs each listener, so one failing listener skips no other. */
    public static void fireDeath(class_3222 victim, class_3222 killer) {
        for (DeathListener listener : DEATH) {
            try {
                listener.onDeath(victim, killer);
            } catch (RuntimeException e) {
                TellaRix.LOGGER.warn("[TellaRix] A death listener failed: {}", e.toString());
            }
        }
    }
}
