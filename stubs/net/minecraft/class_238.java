// Stand-in for Minecraft's Box (intermediary class_238): an immutable axis-aligned box.
package net.minecraft;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    /** Box between two corners given in any order. */
    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    /** The unit cube of a block. */
    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    public boolean method_994(class_238 o) {
        return intersects(o.field_1323, o.field_1322, o.field_1321, o.field_1320, o.field_1325, o.field_1324);
    }

    public boolean intersects(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return field_1323 < maxX && field_1320 > minX && field_1322 < maxY && field_1325 > minY
                && field_1321 < maxZ && field_1324 > minZ;
    }

    public boolean contains(double x, double y, double z) {
        return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324;
    }

    /** Grown by the amounts on both sides of each axis (negative shrinks). */
    public class_238 method_1009(double x, double y, double z) {
        return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_1014(double d) { return method_1009(d, d, d); }

    /** Extended on one side of each axis, in the direction of the sign. */
    public class_238 method_1012(double x, double y, double z) {
        return new class_238(field_1323 + Math.min(0, x), field_1322 + Math.min(0, y), field_1321 + Math.min(0, z),
                field_1320 + Math.max(0, x), field_1325 + Math.max(0, y), field_1324 + Math.max(0, z));
    }

    public class_238 offset(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public double getMin(class_2350.class_2351 axis) { return axis.choose(field_1323, field_1322, field_1321); }

    public double getMax(class_2350.class_2351 axis) { return axis.choose(field_1320, field_1325, field_1324); }

    /** raycast: where the segment from a to b first enters this box, if it does. */
    public java.util.Optional<class_243> method_992(class_243 a, class_243 b) {
        double[] p = {a.field_1352, a.field_1351, a.field_1350};
        double[] d = {b.field_1352 - p[0], b.field_1351 - p[1], b.field_1350 - p[2]};
        double[] lo = {field_1323, field_1322, field_1321}, hi = {field_1320, field_1325, field_1324};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (p[i] < lo[i] || p[i] > hi[i]) return java.util.Optional.empty();
                continue;
            }
            double ta = (lo[i] - p[i]) / d[i], tb = (hi[i] - p[i]) / d[i];
            t0 = Math.max(t0, Math.min(ta, tb));
            t1 = Math.min(t1, Math.max(ta, tb));
            if (t0 > t1) return java.util.Optional.empty();
        }
        // A segment that starts inside the box gives its own start point here, since t0 stays 0,
        // while Minecraft's raycast only reports entry through a face and gives empty then.
        return java.util.Optional.of(new class_243(p[0] + d[0] * t0, p[1] + d[1] * t0, p[2] + d[2] * t0));
    }

    public class_243 getCenter() {
        return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2);
    }

    @Override
    public boolean equals(Object o) {
        // This compares with ==, so 0.0 matches -0.0 and NaN matches nothing, where Minecraft's
        // Box compares each bound with Double.compare.
        return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321
                && b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {field_1323, field_1322, field_1321, field_1320, field_1325, field_1324});
    }

    @Override
    public String toString() {
        return "Box[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
