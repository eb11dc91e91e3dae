// Stand-in for Minecraft's Entity (intermediary class_1297): position, rotation, velocity, gravity, block collision, fluids, removal.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Anything in a world that moves; {@link #move} collides axis by axis with block collision shapes. */
public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final double EPS = 1.0e-7;

    private final class_1299<?> type;
    private class_1937 world;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_243 velocity = new class_243(0, 0, 0);
    private class_243 lastMovement = new class_243(0, 0, 0);
    private class_243 movementMultiplier;
    private boolean onGround;
    /** Kept for the loader-side accessor: on ground although no block was found under the feet. */
    private boolean onGroundNoBlocks;
    /** horizontalCollision. */
    public boolean field_5976;
    public boolean verticalCollision;
    /** timeUntilRegen: damage immunity ticks left. */
    public int field_6008;
    /** age in ticks. */
    public int field_6012;
    /** velocityModified: the velocity must be re-sent to clients. */
    public boolean field_6037;
    public double fallDistance;
    protected float width = 0.6f, height = 1.8f, eyeHeight = 1.62f, stepHeight;
    protected boolean noGravity;
    private class_1297.class_5529 removalReason;
    private final Set<String> commandTags = new HashSet<>();
    private boolean sneaking, sprinting, invulnerable;
    private int air = 300;
    private boolean touchingWater, submergedInWater, inLava;
    private final class_5819 random = class_5819.method_43049(NEXT_ID.get() * 31L + System.nanoTime());

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        if (type != null) {
            this.width = type.getWidth();
            this.height = type.getHeight();
            this.eyeHeight = height * 0.85f;
        }
    }

    public class_1299<?> getType() { return type; }

    /** The name shown for this entity: its type's name unless a subclass knows better. */
    public class_2561 method_5477() { return class_2561.method_43470(type == null ? "entity" : type.id().method_12832()); }

    /** getNameForScoreboard. */
    public String method_5820() { return uuid.toString(); }

    /** getId. */
    public int method_5628() { return id; }

    public void setId(int id) { this.id = id; }

    /** getUuid. */
    public UUID method_5667() { return uuid; }

    /** getEntityWorld. */
    public class_1937 method_73183() { return world; }

    public void setWorld(class_1937 world) { this.world = world; }

    /** getRandom. */
    public class_5819 method_59922() { return random; }

    /* ===== position and rotation ===== */

    /** getX. */
    public double method_23317() { return x; }
    /** getY. */
    public double method_23318() { return y; }
    /** getZ. */
    public double method_23321() { return z; }
    /** getEyeY. */
    public double method_23320() { return y + currentEyeHeight(); }
    /** getEntityPos. */
    public class_243 method_73189() { return new class_243(x, y, z); }
    /** getEyePos. */
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    /** getBlockPos. */
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    /**
     * getSteppingPos: the block under the feet; when the centre overhangs an edge, the block under the box that
     * holds the entity up, nearest the centre.
     */
    public class_2338 method_23312() {
        class_2338 under = class_2338.method_49637(x, y - 1.0e-5, z);
        if (world == null || !onGround || !world.method_8320(under).method_26220(world, under).method_1110()) return under;
        double h = width / 2.0, best = Double.MAX_VALUE;
        class_2338 out = under;
        for (int bx = (int) Math.floor(x - h); bx <= (int) Math.floor(x + h); bx++)
            for (int bz = (int) Math.floor(z - h); bz <= (int) Math.floor(z + h); bz++) {
                class_2338 p = new class_2338(bx, under.method_10264(), bz);
                double d = (bx + 0.5 - x) * (bx + 0.5 - x) + (bz + 0.5 - z) * (bz + 0.5 - z);
                if (d < best && !world.method_8320(p).method_26220(world, p).method_1110()) { best = d; out = p; }
            }
        return out;
    }
    /** getBlockX. */
    public int method_31477() { return (int) Math.floor(x); }
    /** getBlockY. */
    public int method_31478() { return (int) Math.floor(y); }
    /** getBlockZ. */
    public int method_31479() { return (int) Math.floor(z); }

    /** setPosition. */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves to a spot at once, forgetting any fall. */
    public void teleport(double x, double y, double z) {
        method_5814(x, y, z);
        fallDistance = 0;
    }

    /** getYaw. */
    public float method_36454() { return yaw; }
    /** getPitch. */
    public float method_36455() { return pitch; }
    /** setYaw. */
    public void method_36456(float yaw) { this.yaw = yaw; }
    /** setPitch: clamped to -90..90. */
    public void method_36457(float pitch) { this.pitch = Math.max(-90f, Math.min(90f, pitch)); }
    /** getHeadYaw: plain entities have no separate head. */
    public float method_5791() { return 0f; }
    /** setHeadYaw: plain entities have no separate head. */
    public void method_5847(float headYaw) {}
    /** setBodyYaw: plain entities have no separate body. */
    public void method_5636(float bodyYaw) {}

    /** getRotationVec: the unit look vector from pitch and yaw. */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), yw = Math.toRadians(-yaw);
        return new class_243(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }

    /* ===== distances ===== */

    /** squaredDistanceTo(x, y, z). */
    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    /** squaredDistanceTo(Vec3d). */
    public double method_5707(class_243 p) { return method_5649(p.field_1352, p.field_1351, p.field_1350); }
    /** squaredDistanceTo(Entity). */
    public double method_5858(class_1297 o) { return method_5649(o.x, o.y, o.z); }
    /** distanceTo. */
    public float method_5739(class_1297 o) { return (float) Math.sqrt(method_5858(o)); }

    /* ===== size ===== */

    /** getHeight. */
    public float method_17682() { return height; }
    public float getWidth() { return width; }
    /** getStandingEyeHeight. */
    public float method_5751() { return eyeHeight; }
    /** Eye height in the current pose. */
    protected float currentEyeHeight() { return eyeHeight; }

    /** getBoundingBox. */
    public class_238 method_5829() {
        double h = width / 2.0;
        return new class_238(x - h, y, z - h, x + h, y + method_17682(), z + h);
    }

    /* ===== velocity and movement ===== */

    /** getVelocity. */
    public class_243 method_18798() { return velocity; }
    /** setVelocity. */
    public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }
    public void setVelocity(class_243 v) { velocity = v; }
    public void addVelocity(double vx, double vy, double vz) {
        velocity = velocity.method_1031(vx, vy, vz);
        field_6037 = true;
    }
    /** getMovement: how far the entity moved in its last move. */
    public class_243 method_60478() { return lastMovement; }
    /** isOnGround. */
    public boolean method_24828() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** The slow-down a cobweb-like block put on the next move, or null when not stuck. */
    public class_243 getMovementMultiplier() { return movementMultiplier; }

    /** Slows the next move, as a cobweb does. */
    public void slowMovement(class_243 multiplier) {
        movementMultiplier = multiplier;
        fallDistance = 0;
    }

    /**
     * Moves by the given offset, clipped against the collision shapes of the blocks around:
     * Y first, then the larger horizontal axis. Steps up low ledges when {@link #stepHeight} allows.
     */
    public void move(double dx, double dy, double dz) {
        if (movementMultiplier != null) {
            dx *= movementMultiplier.field_1352;
            dy *= movementMultiplier.field_1351;
            dz *= movementMultiplier.field_1350;
            movementMultiplier = null;
            velocity = new class_243(0, 0, 0);
        }
        double[] box = boxArray();
        List<double[]> shapes = collisions(box, dx, dy, dz);
        double[] r = clip(box, shapes, dx, dy, dz);
        boolean blockedH = Math.abs(r[0] - dx) > EPS || Math.abs(r[2] - dz) > EPS;
        boolean landing = onGround || (dy < 0 && Math.abs(r[1] - dy) > EPS);
        if (stepHeight > 0 && blockedH && landing) {
            List<double[]> up = collisions(box, dx, stepHeight, dz);
            double[] s = clip(box, up, 0, stepHeight, 0);
            double[] raised = offset(box, 0, s[1], 0);
            double[] h = clip(raised, up, dx, 0, dz);
            double[] moved = offset(raised, h[0], 0, h[2]);
            double[] down = clip(moved, collisions(moved, 0, -s[1] + Math.min(dy, 0), 0), 0, -s[1] + Math.min(dy, 0), 0);
            if (h[0] * h[0] + h[2] * h[2] > r[0] * r[0] + r[2] * r[2] + EPS) r = new double[]{h[0], s[1] + down[1], h[2]};
        }
        x += r[0];
        y += r[1];
        z += r[2];
        lastMovement = new class_243(r[0], r[1], r[2]);
        boolean hitX = Math.abs(r[0] - dx) > EPS, hitZ = Math.abs(r[2] - dz) > EPS;
        field_5976 = hitX || hitZ;
        verticalCollision = Math.abs(r[1] - dy) > EPS;
        onGround = verticalCollision && dy < 0;
        velocity = new class_243(hitX ? 0 : velocity.field_1352, verticalCollision ? 0 : velocity.field_1351,
                hitZ ? 0 : velocity.field_1350);
        if (onGround) {
            if (fallDistance > 0) onLanding(fallDistance);
            fallDistance = 0;
        } else if (r[1] < 0) {
            fallDistance -= r[1];
        }
        checkBlockCollisions();
    }

    /** Called when the entity lands after falling {@code distance} blocks. */
    protected void onLanding(double distance) {}

    /** Reacts to blocks the entity is inside: cobwebs and berry bushes slow it down. */
    protected void checkBlockCollisions() {
        if (world == null) return;
        double[] b = boxArray();
        forEachBlock(b, 0.001, pos -> {
            class_2680 st = world.method_8320(pos);
            if (st.method_27852(class_2246.field_10343)) slowMovement(new class_243(0.25, 0.05, 0.25));
            else if (st.method_27852(class_2246.field_16999)) slowMovement(new class_243(0.8, 0.75, 0.8));
        });
    }

    private double[] boxArray() {
        double h = width / 2.0;
        return new double[]{x - h, y, z - h, x + h, y + method_17682(), z + h};
    }

    private static double[] offset(double[] b, double dx, double dy, double dz) {
        return new double[]{b[0] + dx, b[1] + dy, b[2] + dz, b[3] + dx, b[4] + dy, b[5] + dz};
    }

    /** Collision boxes of the blocks in the box stretched by the movement. */
    private List<double[]> collisions(double[] b, double dx, double dy, double dz) {
        List<double[]> out = new ArrayList<>();
        if (world == null) return out;
        int x0 = (int) Math.floor(Math.min(b[0], b[0] + dx) - EPS) - 1, x1 = (int) Math.floor(Math.max(b[3], b[3] + dx) + EPS) + 1;
        int y0 = (int) Math.floor(Math.min(b[1], b[1] + dy) - EPS) - 1, y1 = (int) Math.floor(Math.max(b[4], b[4] + dy) + EPS) + 1;
        int z0 = (int) Math.floor(Math.min(b[2], b[2] + dz) - EPS) - 1, z1 = (int) Math.floor(Math.max(b[5], b[5] + dz) + EPS) + 1;
        for (int bx = x0; bx <= x1; bx++)
            for (int by = y0; by <= y1; by++)
                for (int bz = z0; bz <= z1; bz++) world.collectCollisionBoxes(bx, by, bz, out);
        return out;
    }

    /** Clips a movement of the box against the shapes, Y first, then the larger horizontal axis. */
    private static double[] clip(double[] box, List<double[]> shapes, double dx, double dy, double dz) {
        double[] b = box;
        dy = clipAxis(b, shapes, 1, dy);
        b = offset(b, 0, dy, 0);
        if (Math.abs(dx) >= Math.abs(dz)) {
            dx = clipAxis(b, shapes, 0, dx);
            b = offset(b, dx, 0, 0);
            dz = clipAxis(b, shapes, 2, dz);
        } else {
            dz = clipAxis(b, shapes, 2, dz);
            b = offset(b, 0, 0, dz);
            dx = clipAxis(b, shapes, 0, dx);
        }
        return new double[]{dx, dy, dz};
    }

    /** Largest part of {@code d} along axis {@code a} (0 x, 1 y, 2 z) that no shape blocks. */
    private static double clipAxis(double[] b, List<double[]> shapes, int a, double d) {
        if (d == 0) return 0;
        int o1 = (a + 1) % 3, o2 = (a + 2) % 3;
        for (double[] s : shapes) {
            if (s[o1 + 3] <= b[o1] + EPS || s[o1] >= b[o1 + 3] - EPS) continue;
            if (s[o2 + 3] <= b[o2] + EPS || s[o2] >= b[o2 + 3] - EPS) continue;
            if (d > 0 && s[a] >= b[a + 3] - EPS) d = Math.min(d, s[a] - b[a + 3]);
            else if (d < 0 && s[a + 3] <= b[a] + EPS) d = Math.max(d, s[a + 3] - b[a]);
        }
        return Math.abs(d) < EPS ? 0 : d;
    }

    /** Runs the action for each block cell the box (shrunk by {@code inset}) touches. */
    protected static void forEachBlock(double[] b, double inset, java.util.function.Consumer<class_2338> action) {
        for (int bx = (int) Math.floor(b[0] + inset); bx <= (int) Math.floor(b[3] - inset); bx++)
            for (int by = (int) Math.floor(b[1] + inset); by <= (int) Math.floor(b[4] - inset); by++)
                for (int bz = (int) Math.floor(b[2] + inset); bz <= (int) Math.floor(b[5] - inset); bz++)
                    action.accept(new class_2338(bx, by, bz));
    }

    /** True when a solid block collision shape overlaps the box. */
    public boolean isInsideWall() {
        double[] b = boxArray();
        b[4] = b[1] + currentEyeHeight() + 0.05;
        b[1] = b[4] - 0.1;
        for (double[] s : collisions(b, 0, 0, 0))
            if (s[0] < b[3] && s[3] > b[0] && s[1] < b[4] && s[4] > b[1] && s[2] < b[5] && s[5] > b[2]) return true;
        return false;
    }

    /* ===== fluids ===== */

    /** Refreshes the in-water, under-water and in-lava flags from the blocks around. */
    protected void updateFluidState() {
        touchingWater = submergedInWater = inLava = false;
        if (world == null) return;
        forEachBlock(boxArray(), 0.001, pos -> {
            class_3610 f = world.method_8316(pos);
            if (f.method_15769()) return;
            if (f.method_15767(class_3486.field_15517)) touchingWater = true;
            if (f.method_15767(class_3486.field_15518)) inLava = true;
        });
        class_2338 eye = class_2338.method_49637(x, method_23320(), z);
        class_3610 f = world.method_8316(eye);
        submergedInWater = !f.method_15769() && f.method_15767(class_3486.field_15517)
                && method_23320() < eye.method_10264() + f.method_15763(world, eye) + 0.11;
    }

    /** isTouchingWater. */
    public boolean method_5799() { return touchingWater; }
    /** isSubmergedInWater. */
    public boolean method_5869() { return submergedInWater; }
    /** isInLava. */
    public boolean method_5771() { return inLava; }
    /** isSwimming: sprinting under water. */
    public boolean method_5681() { return sprinting && submergedInWater; }
    /** getAir. */
    public int method_5669() { return air; }
    public void setAir(int air) { this.air = air; }
    public int getMaxAir() { return 300; }

    /* ===== flags ===== */

    /** isSneaking. */
    public boolean method_5715() { return sneaking; }
    /** setSneaking. */
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    /** isSprinting. */
    public boolean method_5624() { return sprinting; }
    /** setSprinting. */
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    /** setInvulnerable. */
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    /** getCommandTags. */
    public Set<String> method_5752() { return commandTags; }
    public boolean addCommandTag(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }
    /** hasVehicle: nothing rides here. */
    public boolean method_5765() { return false; }
    /** isSpectator. */
    public boolean method_7325() { return false; }
    public boolean hasNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    /* ===== interaction ===== */

    /** interactAt: plain entities ignore interaction. */
    public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) { return class_1269.PASS; }

    /** interact: plain entities ignore interaction. */
    public class_1269 interact(class_1657 player, class_1268 hand) { return class_1269.PASS; }

    /** Plain entities take no damage. */
    public boolean damage(class_1282 source, float amount) { return false; }

    /* ===== life cycle ===== */

    /** tick: ages the entity and refreshes its fluid state; falling out of the world removes it. */
    public void method_5773() {
        field_6012++;
        if (field_6008 > 0) field_6008--;
        updateFluidState();
        if (world != null && y < world.getBottomY() - 64) onOutOfWorld();
    }

    /** Below the world: entities are discarded, living ones take void damage. */
    protected void onOutOfWorld() { method_31472(); }

    /** Applies gravity and drag and moves: the physics of simple falling entities. */
    protected void tickPhysics(double gravity, double drag, double groundFriction) {
        if (!noGravity) velocity = velocity.method_1031(0, -gravity, 0);
        if (touchingWater) velocity = velocity.method_1021(0.8);
        move(velocity.field_1352, velocity.field_1351, velocity.field_1350);
        double f = onGround ? groundFriction : drag;
        velocity = new class_243(velocity.field_1352 * f, velocity.field_1351 * drag, velocity.field_1350 * f);
    }

    /** isAlive. */
    public boolean method_5805() { return removalReason == null; }
    /** isRemoved. */
    public boolean method_31481() { return removalReason != null; }
    public class_1297.class_5529 getRemovalReason() { return removalReason; }
    /** discard. */
    public void method_31472() { method_5650(class_5529.field_26999); }

    /** remove: takes the entity out of its world. */
    public void method_5650(class_1297.class_5529 reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (world != null) world.onEntityRemoved(this);
    }

    /** Clears the removal mark, for an entity put back into a world. */
    public void unsetRemoved() { removalReason = null; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id
                + String.format(", x=%.2f, y=%.2f, z=%.2f]", x, y, z);
    }

    /** RemovalReason. */
    public enum class_5529 {
        /** KILLED. */
        field_26998,
        /** DISCARDED. */
        field_26999,
        /** UNLOADED_TO_CHUNK. */
        field_27000,
        /** UNLOADED_WITH_PLAYER. */
        field_27001,
        /** CHANGED_DIMENSION. */
        field_27002
    }
}
