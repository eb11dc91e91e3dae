// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293): an effect type with a duration and an amplifier.
package net.minecraft;

/** One applied status effect; a duration of -1 never runs out. */
public class class_1293 {
    public static final int INFINITE = -1;
    private final class_6880<?> type;
    private int duration;
    private final int amplifier;

    public class_1293(class_6880<?> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1293(class_6880<?> type, int duration) {
        this(type, duration, 0);
    }

    public class_1293(class_1293 other) {
        this(other.type, other.duration, other.amplifier);
    }

    /** getAmplifier. */
    public int method_5578() { return amplifier; }

    /** getEffectType. */
    public class_6880<?> method_5579() { return type; }

    /** getDuration. */
    public int method_5584() { return duration; }

    public boolean isInfinite() { return duration == INFINITE; }

    /** Counts one tick down; false once the effect has run out. */
    public boolean update() {
        if (duration == INFINITE) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return type + " x" + (amplifier + 1) + ", duration: " + duration;
    }
}
