// Stand-in for Minecraft's Direction (intermediary class_2350): the six block faces, their axes and rotations.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    DOWN(0, -1, 0, -1),
    /** Up. */
    field_11036(0, 1, 0, -1),
    /** North (-z). */
    field_11043(0, 0, -1, 2),
    /** South (+z). */
    field_11035(0, 0, 1, 0),
    /** West (-x). */
    field_11039(-1, 0, 0, 1),
    /** East (+x). */
    field_11034(1, 0, 0, 3);

    /** Horizontal directions by horizontal index: south, west, north, east. */
    private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};

    private final int dx;
    private final int dy;
    private final int dz;
    private final int horizontal;

    class_2350(int dx, int dy, int dz, int horizontal) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.horizontal = horizontal;
    }

    /** Horizontal direction by index (0 south, 1 west, 2 north, 3 east), taken modulo 4. */
    public static class_2350 method_10139(int index) { return HORIZONTAL[Math.abs(index % 4)]; }

    /** Horizontal direction nearest to a yaw in degrees (0 = south, 90 = west). */
    public static class_2350 method_10150(double yaw) { return method_10139((int) Math.floor(yaw / 90.0 + 0.5) & 3); }

    /** Direction whose offset best matches the vector. */
    public static class_2350 getFacing(double x, double y, double z) {
        class_2350 best = field_11043;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (class_2350 d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    /** Yaw in degrees of a horizontal direction (south 0, west 90, north 180, east 270). */
    public float method_10144() { return (horizontal & 3) * 90f; }

    public int method_10148() { return dx; }

    public int getOffsetY() { return dy; }

    public int method_10165() { return dz; }

    public class_2351 method_10166() { return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051; }

    /** True for the positive end of its axis (up, south, east). */
    public boolean isPositive() { return dx + dy + dz > 0; }

    public class_2350 getOpposite() { return getFacing(-dx, -dy, -dz); }

    /** Next horizontal direction clockwise seen from above (north to east). */
    public class_2350 method_10170() {
        if (horizontal < 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return method_10139(horizontal + 1);
    }

    @Override
    public String toString() {
        return switch (this) {
            case DOWN -> "down"; case field_11036 -> "up"; case field_11043 -> "north";
            case field_11035 -> "south"; case field_11039 -> "west"; case field_11034 -> "east";
        };
    }

    /** Direction$Axis. */
    public enum class_2351 {
        /** X. */
        field_11048,
        /** Y. */
        field_11052,
        /** Z. */
        field_11051;

        /** Picks the component of (x, y, z) on this axis. */
        public double choose(double x, double y, double z) {
            return this == field_11048 ? x : this == field_11052 ? y : z;
        }

        @Override
        public String toString() { return this == field_11048 ? "x" : this == field_11052 ? "y" : "z"; }
    }

    /** Direction$Type: the horizontal or vertical set of directions. */
    public enum class_2353 implements Iterable<class_2350> {
        /** Horizontal. */
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039)),
        VERTICAL(List.of(field_11036, DOWN));

        private final List<class_2350> directions;

        class_2353(List<class_2350> directions) { this.directions = directions; }

        /** A uniformly random member of this set. */
        public class_2350 method_10183(class_5819 random) { return directions.get(random.method_43048(directions.size())); }

        @Override
        public Iterator<class_2350> iterator() { return directions.iterator(); }
    }
}
