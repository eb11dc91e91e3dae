// Stand-in for Minecraft's Vec3d (intermediary class_243): an immutable double 3-vector.
package net.minecraft;

/**
 * Double x, y, z vector whose fields are final, so each arithmetic method returns a new vector and
 * leaves this one unchanged. Equality compares components with Double.compare, so 0.0 and -0.0
 * differ while NaN equals NaN, and the hash follows the same bits.
 */
public class class_243 implements class_2374 {
    public static final class_243 ZERO = new class_243(0, 0, 0);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** Centre of the block at {@code v}. */
    public static class_243 method_24953(class_2382 v) {
        return new class_243(v.method_10263() + 0.5, v.method_10264() + 0.5, v.method_10260() + 0.5);
    }

    /** Bottom centre of the block at {@code v}. */
    public static class_243 method_24955(class_2382 v) {
        return new class_243(v.method_10263() + 0.5, v.method_10264(), v.method_10260() + 0.5);
    }

    public class_243 method_1019(class_243 o) { return method_1031(o.field_1352, o.field_1351, o.field_1350); }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public class_243 method_1020(class_243 o) { return method_1031(-o.field_1352, -o.field_1351, -o.field_1350); }

    public class_243 method_1021(double f) { return multiply(f, f, f); }

    public class_243 multiply(double x, double y, double z) {
        return new class_243(field_1352 * x, field_1351 * y, field_1350 * z);
    }

    public double method_1026(class_243 o) {
        return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350;
    }

    public double method_1028(double x, double y, double z) {
        double dx = field_1352 - x, dy = field_1351 - y, dz = field_1350 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_1025(class_243 o) { return method_1028(o.field_1352, o.field_1351, o.field_1350); }

    public double method_1022(class_243 o) { return Math.sqrt(method_1025(o)); }

    public double method_1027() { return method_1026(this); }

    public double method_1033() { return Math.sqrt(method_1027()); }

    public double method_37267() { return Math.sqrt(field_1352 * field_1352 + field_1350 * field_1350); }

    /** Unit vector; a vector shorter than 1e-4 normalises to zero. */
    public class_243 method_1029() {
        double len = method_1033();
        return len < 1.0E-4 ? ZERO : new class_243(field_1352 / len, field_1351 / len, field_1350 / len);
    }

    /** This point moved {@code distance} along {@code dir}. */
    public class_243 method_43206(class_2350 dir, double distance) {
        return method_1031(dir.method_10148() * distance, dir.getOffsetY() * distance, dir.method_10165() * distance);
    }

    @Override
    public double getX() { return field_1352; }

    @Override
    public double getY() { return field_1351; }

    @Override
    public double getZ() { return field_1350; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(field_1352) * 961 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350);
    }

    @Override
    public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
