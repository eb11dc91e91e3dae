// Stand-in for Minecraft's RaycastContext (intermediary class_3959): a ray through blocks, and the block walk that traces it.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_242 fluidHandling;
    private final class_1297 entity;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluidHandling = fluidHandling;
        this.entity = entity;
    }

    public class_243 getStart() { return start; }

    public class_243 getEnd() { return end; }

    public class_1297 getEntity() { return entity; }

    /**
     * Walks the blocks along the ray from start to end and returns the first block or fluid hit, or a MISS
     * result at the end point.
     */
    public class_3965 raycast(class_1922 world) {
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        class_2338 endPos = class_2338.method_49638(end);
        class_3965 missed = class_3965.createMissed(end, class_2350.getFacing(dx, dy, dz).getOpposite(), endPos);
        if (start.equals(end)) return missed;
        int x = class_3532.method_15357(start.field_1352), y = class_3532.method_15357(start.field_1351), z = class_3532.method_15357(start.field_1350);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = tdx * (sx > 0 ? x + 1 - start.field_1352 : start.field_1352 - x);
        double ty = tdy * (sy > 0 ? y + 1 - start.field_1351 : start.field_1351 - y);
        double tz = tdz * (sz > 0 ? z + 1 - start.field_1350 : start.field_1350 - z);
        while (true) {
            class_3965 hit = hitAt(world, new class_2338(x, y, z));
            if (hit != null) return hit;
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1) break;
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1) break;
                z += sz;
                tz += tdz;
            }
        }
        return missed;
    }

    private class_3965 hitAt(class_1922 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        // The entity never reaches the collision query here, whereas Minecraft builds a shape
        // context from it for collider shapes.
        class_265 shape = shapeType == class_3960.field_17558 ? state.method_26220(world, pos) : state.getOutlineShape();
        class_3965 block = shape.raycast(start, end, pos);
        class_3610 fluid = state.method_26227();
        boolean fluidCounts = switch (fluidHandling) {
            case field_1348 -> false;
            case SOURCE_ONLY -> fluid.method_15771();
            case ANY -> !fluid.method_15769();
        };
        class_3965 liquid = fluidCounts
                ? class_265.cuboid(0, 0, 0, 1, fluid.method_15763(world, pos), 1).raycast(start, end, pos) : null;
        if (block == null) return liquid;
        if (liquid == null) return block;
        return start.method_1025(block.getPos()) <= start.method_1025(liquid.getPos()) ? block : liquid;
    }

    /** RaycastContext$ShapeType. */
    public enum class_3960 {
        /** Collision shapes. */
        field_17558,
        /** Outline shapes. */
        field_17559
    }

    /** RaycastContext$FluidHandling. */
    public enum class_242 {
        /** Fluids are ignored. */
        field_1348,
        SOURCE_ONLY,
        /**
         * Minecraft also has a water-only mode, which this stub lacks.
         */
        ANY
    }
}
