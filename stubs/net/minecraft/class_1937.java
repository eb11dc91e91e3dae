// Stand-in for Minecraft's World (intermediary class_1937): block states over a flat default ground, entities, time, sounds and explosions.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

/**
 * A world of block states. Unset positions read from a flat ground: below {@link #getGroundLevel()}
 * the ground state (stone), above it air; outside the height range air. Set blocks live in a map.
 */
public abstract class class_1937 implements class_1922 {
    private static final int LOG_SIZE = 256;
    private final class_5321<class_1937> key;
    private final Map<Long, class_2680> blocks = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final Deque<Effect> effects = new ArrayDeque<>();
    private final int bottomY = -64, topY = 320;
    private int groundLevel;
    private class_2680 groundState = class_2246.STONE.method_9564();
    private long time;

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    /** A sound, particle or game event that happened in the world, kept for inspection. */
    public record Effect(String kind, String id, double x, double y, double z) {}

    /** getRegistryKey. */
    public class_5321<class_1937> method_27983() { return key; }

    /** getServer: the server running this world, null for a world without one. */
    public MinecraftServer method_8503() { return null; }

    /** getTime: game time in ticks. */
    public long method_75260() { return time; }

    /* ===== blocks ===== */

    public int getBottomY() { return bottomY; }
    public int getTopYInclusive() { return topY - 1; }
    public int getGroundLevel() { return groundLevel; }
    public void setGroundLevel(int y) { groundLevel = y; }
    public void setGroundState(class_2680 state) { groundState = state; }

    /** getBottomSectionCoord. */
    public int method_32891() { return bottomY >> 4; }
    /** getTopSectionCoord: one past the highest section. */
    public int method_31597() { return ((topY - 1) >> 4) + 1; }
    /** sectionCoordToIndex. */
    public int method_31603(int sectionY) { return sectionY - method_32891(); }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    private class_2680 defaultState(int y) {
        return y >= bottomY && y < groundLevel ? groundState : class_2246.field_10124.method_9564();
    }

    public class_2680 getBlockState(int x, int y, int z) {
        class_2680 st = blocks.get(key(x, y, z));
        return st != null ? st : defaultState(y);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return getBlockState(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /** setBlockState with flags: false outside the height range or when nothing changed. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        if (y < bottomY || y >= topY) return false;
        if (getBlockState(x, y, z).equals(state)) return false;
        if (state.equals(defaultState(y))) blocks.remove(key(x, y, z));
        else blocks.put(key(x, y, z), state);
        settleWater(pos, state);
        return true;
    }

    /**
     * The one piece of water flow modelled: water falls into a cobweb right below it, washing the web
     * away, and that falling water drains again once nothing above feeds it.
     */
    private void settleWater(class_2338 pos, class_2680 state) {
        class_2338 below = pos.method_10074();
        class_2680 under = method_8320(below);
        boolean water = state.method_26227().getFluid().equals("water");
        if (water && under.method_27852(class_2246.field_10343)) {
            method_8501(below, class_2246.field_10382.method_9564().with(class_2741.LEVEL, 8));
        } else if (!water && under.method_27852(class_2246.field_10382) && !under.method_26227().method_15771()) {
            method_8501(below, class_2246.field_10124.method_9564());
        }
    }

    /** setBlockState. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** Replaces the block with air, dropping its item when asked. */
    public boolean breakBlock(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 st = method_8320(pos);
        if (st.method_26215()) return false;
        method_8501(pos, class_2246.field_10124.method_9564());
        class_1792 item = st.method_26204().asItem();
        if (drop && item != null) {
            class_1542 e = new class_1542(this, pos.method_10263() + 0.5, pos.method_10264() + 0.25, pos.method_10260() + 0.5, new class_1799(item));
            method_8649(e);
        }
        recordEffect("sound", "block.break", pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        return true;
    }

    /** Adds the world-space collision boxes of the block at (x, y, z) as {minX, minY, minZ, maxX, maxY, maxZ}. */
    public void collectCollisionBoxes(int x, int y, int z, List<double[]> out) {
        class_2680 st = getBlockState(x, y, z);
        if (st.method_26215()) return;
        class_2338 pos = new class_2338(x, y, z);
        class_265 shape = st.method_26220(this, pos);
        if (shape.method_1110()) return;
        for (class_238 b : shape.getBoundingBoxes(pos))
            out.add(new double[]{b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324});
    }

    /** The first block whose collision (or outline) shape the segment hits, or null. */
    public class_3965 raycastBlocks(class_243 from, class_243 to, boolean collider) {
        class_3965 hit = method_17742(new class_3959(from, to,
                collider ? class_3959.class_3960.field_17558 : class_3959.class_3960.field_17559, class_3959.class_242.field_1348, null));
        return hit.method_17783() == class_239.class_240.field_1332 ? hit : null;
    }

    /* ===== entities ===== */

    /** spawnEntity: adds the entity to this world. */
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.contains(entity)) return false;
        entity.setWorld(this);
        entities.add(entity);
        onEntityAdded(entity);
        return true;
    }

    /** Called after an entity joined the world. */
    protected void onEntityAdded(class_1297 entity) {}

    /** Forgets a removed entity. */
    protected void onEntityRemoved(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> getEntities() { return java.util.Collections.unmodifiableList(entities); }

    public class_1297 getEntityById(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }

    /** getPlayers. */
    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p) out.add(p);
        return out;
    }

    /** getClosestPlayer: the nearest living non-spectator player within maxDistance (negative: any). */
    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 best = null;
        double bestD = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (class_1657 p : method_18456()) {
            if (p.method_7325() || !p.method_5805()) continue;
            double d = p.method_5649(entity.method_23317(), entity.method_23318(), entity.method_23321());
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** getNonSpectatingEntities: entities of the class whose boxes meet the box. */
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities)
            if (type.isInstance(e) && !e.method_7325() && e.method_5829().method_994(box)) out.add(type.cast(e));
        return out;
    }

    /** Entities other than {@code except} whose boxes meet the box. */
    public List<class_1297> getOtherEntities(class_1297 except, class_238 box) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) if (e != except && e.method_5829().method_994(box)) out.add(e);
        return out;
    }

    /** One world tick: time advances and every entity ticks once. */
    public void tick() {
        time++;
        for (class_1297 e : new ArrayList<>(entities)) {
            if (!e.method_31481() && e.method_73183() == this) e.method_5773();
        }
    }

    /* ===== sounds, particles, game events ===== */

    /** Sounds, particles and game events of recent ticks, oldest first. */
    public List<Effect> getRecentEffects() { return new ArrayList<>(effects); }

    public void recordEffect(String kind, String id, double x, double y, double z) {
        if (effects.size() >= LOG_SIZE) effects.removeFirst();
        effects.addLast(new Effect(kind, id, x, y, z));
    }

    public void recordSound(String id, double x, double y, double z) {
        recordEffect("sound", id, x, y, z);
    }

    /** playSound at a block. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        recordSound(sound.id().toString(), pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    /** playSoundFromEntity. */
    public void method_8449(class_1657 except, class_1297 entity, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) {
        recordSound(sound.value().id().toString(), entity.method_23317(), entity.method_23318(), entity.method_23321());
    }

    /** playSound with a seed. */
    public void method_8465(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) {
        recordSound(sound.value().id().toString(), x, y, z);
    }

    /** playSound. */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        recordSound(sound.id().toString(), x, y, z);
    }

    /** playSound of a registered sound. */
    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
        recordSound(sound.value().id().toString(), x, y, z);
    }

    /** emitGameEvent. */
    public void method_33596(class_1297 entity, class_6880<?> event, class_2338 pos) {
        recordEffect("game_event", String.valueOf(event.value()), pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /* ===== explosions ===== */

    /**
     * An explosion of the given power: breaks blocks softer than obsidian within 0.75 * power
     * (priming TNT there), and hurts and pushes entities within 2 * power that it can see.
     */
    public void createExplosion(class_1297 source, class_1297 attacker, double x, double y, double z, float power, boolean breakBlocks) {
        recordSound("entity.generic.explode", x, y, z);
        recordEffect("particle", "explosion", x, y, z);
        class_243 center = new class_243(x, y, z);
        if (breakBlocks) {
            int r = (int) Math.ceil(power * 0.75);
            double r2 = power * 0.75 * power * 0.75;
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz > r2) continue;
                        class_2338 pos = class_2338.method_49637(x + dx, y + dy, z + dz);
                        class_2680 st = method_8320(pos);
                        float hardness = st.method_26214(this, pos);
                        if (st.method_26215() || hardness < 0 || hardness >= 50 || !st.method_26227().method_15769()) continue;
                        method_8501(pos, class_2246.field_10124.method_9564());
                        if (st.method_27852(class_2246.field_10375)) {
                            class_1541 tnt = new class_1541(this, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, attacker);
                            tnt.setFuse(10 + (int) (Math.random() * 20));
                            method_8649(tnt);
                        }
                    }
        }
        double reach = power * 2.0;
        class_1282 damage = class_1282.explosion(source, attacker);
        for (class_1297 e : getOtherEntities(source, new class_238(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double dist = Math.sqrt(e.method_5649(x, y, z)) / reach;
            if (dist > 1) continue;
            class_243 target = new class_243(e.method_23317(), e.method_23318() + e.method_17682() / 2, e.method_23321());
            double exposure = raycastBlocks(center, target, true) == null ? 1.0 : 0.0;
            double impact = (1 - dist) * exposure;
            if (impact <= 0) continue;
            e.damage(damage, (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
            class_243 dir = new class_243(e.method_23317() - x, (e instanceof class_1541 ? e.method_23318() : e.method_23320()) - y, e.method_23321() - z);
            if (dir.method_1027() < 1.0e-8) continue;
            class_243 push = dir.method_1029().method_1021(impact);
            e.addVelocity(push.field_1352, push.field_1351, push.field_1350);
        }
    }
}
