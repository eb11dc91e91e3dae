// Stand-in for Minecraft's BlockPos (intermediary class_2338): integer block coordinates, with a mutable variant.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) { super(x, y, z); }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_2374 pos) { return method_49637(pos.getX(), pos.getY(), pos.getZ()); }

    /** Every position in the box spanned by the two corners, x fastest, then y, then z. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int x1 = Math.max(a.x, b.x), y1 = Math.max(a.y, b.y), z1 = Math.max(a.z, b.z);
        // Minecraft yields these positions lazily through one reused mutable position, while this
        // stub builds a list of new immutable positions up front, so elements kept from the loop
        // stay distinct.
        List<class_2338> out = new ArrayList<>();
        for (int z = z0; z <= z1; z++) for (int y = y0; y <= y1; y++) for (int x = x0; x <= x1; x++) out.add(new class_2338(x, y, z));
        return out;
    }

    public class_2338 method_10062() { return this; }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? method_10062() : new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10079(class_2350 dir, int n) {
        return method_10069(dir.method_10148() * n, dir.getOffsetY() * n, dir.method_10165() * n);
    }

    public class_2338 method_10093(class_2350 dir) { return method_10079(dir, 1); }

    public class_2338 method_10084() { return method_10069(0, 1, 0); }

    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }

    public class_2338 method_10074() { return method_10069(0, -1, 0); }

    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }

    public class_2338 method_10095() { return method_10069(0, 0, -1); }

    public class_2338 method_10072() { return method_10069(0, 0, 1); }

    public class_2338 method_10067() { return method_10069(-1, 0, 0); }

    public class_2338 method_10078() { return method_10069(1, 0, 0); }

    /** BlockPos$Mutable: a position that can be moved in place; its offsets return immutable positions. */
    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }

        public class_2339(int x, int y, int z) { super(x, y, z); }

        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public class_2339 method_33098(int y) {
            this.y = y;
            return this;
        }

        @Override
        public class_2338 method_10062() { return new class_2338(x, y, z); }

        @Override
        public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
    }
}
