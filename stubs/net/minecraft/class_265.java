// Stand-in for Minecraft's VoxelShape (intermediary class_265): a block shape as a union of boxes in block-local units.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a shape as the plain list of boxes it was built from, unlike Minecraft, which stores a
 * voxel grid and hands back boxes rebuilt from that grid, so overlapping or touching boxes stay
 * separate here and every query loops over the list as given.
 */
public final class class_265 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL = cuboid(0, 0, 0, 1, 1, 1);
    private static final double EPS = 1.0E-7;

    private final List<class_238> boxes;

    private class_265(List<class_238> boxes) { this.boxes = List.copyOf(boxes); }

    public static class_265 empty() { return EMPTY; }

    public static class_265 fullCube() { return FULL; }

    /** One box, coordinates in block units (0..1, may exceed 1 for tall shapes). */
    public static class_265 cuboid(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(List.of(new class_238(x1, y1, z1, x2, y2, z2)));
    }

    /** Box given in sixteenths of a block. */
    public static class_265 pixels(double x1, double y1, double z1, double x2, double y2, double z2) {
        return cuboid(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /**
     * Only appends the other shape's boxes, leaving overlaps and duplicates in place, unlike
     * Minecraft's union, which combines both shapes into one grid.
     */
    public class_265 union(class_265 other) {
        List<class_238> all = new ArrayList<>(boxes);
        all.addAll(other.boxes);
        return new class_265(all);
    }

    public boolean method_1110() { return boxes.isEmpty(); }

    /** Highest coordinate on the axis; negative infinity when empty. */
    public double method_1105(class_2350.class_2351 axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (class_238 b : boxes) max = Math.max(max, b.getMax(axis));
        return max;
    }

    public double getMin(class_2350.class_2351 axis) {
        double min = Double.POSITIVE_INFINITY;
        for (class_238 b : boxes) min = Math.min(min, b.getMin(axis));
        return min;
    }

    /** The boxes of this shape placed at a block position, in world coordinates. */
    public List<class_238> getBoundingBoxes(class_2338 pos) {
        List<class_238> out = new ArrayList<>(boxes.size());
        for (class_238 b : boxes) out.add(b.offset(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        return out;
    }

    /** The boxes of this shape in block-local coordinates. */
    public List<class_238> getBoundingBoxes() { return boxes; }

    /**
     * How far {@code box} may move along {@code axis} (up to {@code maxDist}, signed) before touching this
     * shape placed at {@code pos}.
     */
    public double collide(class_2350.class_2351 axis, class_238 box, double maxDist, class_2338 pos) {
        for (class_238 b : getBoundingBoxes(pos)) {
            if (!overlapsOther(axis, box, b)) continue;
            if (maxDist > 0 && b.getMin(axis) >= box.getMax(axis) - EPS) {
                maxDist = Math.min(maxDist, b.getMin(axis) - box.getMax(axis));
            } else if (maxDist < 0 && b.getMax(axis) <= box.getMin(axis) + EPS) {
                maxDist = Math.max(maxDist, b.getMax(axis) - box.getMin(axis));
            }
        }
        return maxDist;
    }

    private static boolean overlapsOther(class_2350.class_2351 axis, class_238 a, class_238 b) {
        for (class_2350.class_2351 other : class_2350.class_2351.values()) {
            if (other == axis) continue;
            if (a.getMax(other) - EPS <= b.getMin(other) || a.getMin(other) + EPS >= b.getMax(other)) return false;
        }
        return true;
    }

    /** True if the face of this shape towards {@code side} covers the whole block face. */
    public boolean coversFace(class_2350 side) {
        class_2350.class_2351 axis = side.method_10166();
        for (class_238 b : boxes) {
            double edge = side.isPositive() ? b.getMax(axis) : b.getMin(axis);
            if (Math.abs(edge - (side.isPositive() ? 1 : 0)) > EPS) continue;
            boolean full = true;
            for (class_2350.class_2351 other : class_2350.class_2351.values()) {
                if (other != axis && (b.getMin(other) > EPS || b.getMax(other) < 1 - EPS)) full = false;
            }
            if (full) return true;
        }
        return false;
    }

    /** First hit of the segment start-end with this shape placed at {@code pos}, or null. */
    public class_3965 raycast(class_243 start, class_243 end, class_2338 pos) {
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        double best = Double.POSITIVE_INFINITY;
        class_2350 bestSide = null;
        for (class_238 b : getBoundingBoxes(pos)) {
            if (b.contains(start.field_1352, start.field_1351, start.field_1350)) {
                return new class_3965(start, class_2350.getFacing(dx, dy, dz).getOpposite(), pos, true);
            }
            double tEnter = 0, tExit = 1;
            class_2350 side = null;
            boolean miss = false;
            for (class_2350.class_2351 axis : class_2350.class_2351.values()) {
                double s = axis.choose(start.field_1352, start.field_1351, start.field_1350);
                double d = axis.choose(dx, dy, dz);
                if (Math.abs(d) < 1.0E-12) {
                    if (s < b.getMin(axis) || s > b.getMax(axis)) { miss = true; break; }
                    continue;
                }
                double t1 = (b.getMin(axis) - s) / d, t2 = (b.getMax(axis) - s) / d;
                double near = Math.min(t1, t2), far = Math.max(t1, t2);
                if (near > tEnter) {
                    tEnter = near;
                    side = faceOf(axis, d < 0);
                }
                tExit = Math.min(tExit, far);
                if (tEnter > tExit) { miss = true; break; }
            }
            if (!miss && side != null && tEnter < best) {
                best = tEnter;
                bestSide = side;
            }
        }
        if (bestSide == null) return null;
        return new class_3965(new class_243(start.field_1352 + dx * best, start.field_1351 + dy * best, start.field_1350 + dz * best),
                bestSide, pos, false);
    }

    private static class_2350 faceOf(class_2350.class_2351 axis, boolean positive) {
        return switch (axis) {
            case field_11048 -> positive ? class_2350.field_11034 : class_2350.field_11039;
            case field_11052 -> positive ? class_2350.field_11036 : class_2350.DOWN;
            case field_11051 -> positive ? class_2350.field_11035 : class_2350.field_11043;
        };
    }

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
