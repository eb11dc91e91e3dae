// Stand-in for Minecraft's SoundEvent (intermediary class_3414): a sound id with an optional fixed range.
package net.minecraft;

public final class class_3414 {
    private final class_2960 id;
    private final float range;

    private class_3414(class_2960 id, float range) {
        this.id = id;
        this.range = range;
    }

    /** Sound with a fixed audible range in blocks. */
    public static class_3414 method_47909(class_2960 id, float range) { return new class_3414(id, range); }

    /** Sound whose range follows its volume (16 blocks at volume 1). */
    public static class_3414 of(class_2960 id) { return new class_3414(id, -1f); }

    public class_2960 id() { return id; }

    /** Audible distance at {@code volume}. */
    public float getDistanceToTravel(float volume) { return range >= 0 ? range : (volume > 1f ? 16f * volume : 16f); }

    @Override
    public String toString() { return id.toString(); }
}
