package tellarix.fakeplayer.bot.pathing;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2231;
import net.minecraft.class_2269;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2401;
import net.minecraft.class_265;
import net.minecraft.class_2680;

/**
 * A read view of a level for one planning pass: block states are read once and kept until
 * {@link #close}. Doors and gates count as passable (the follower opens them); an iron door only
 * when a button, lever or pressure plate near it can open it.
 */
public final class BlockProbe implements AutoCloseable {
    private final class_1937 level;
    private final PathSettings settings;
    private final Map<Long, class_2680> states = new HashMap<>();
    private final class_2338.class_2339 cursor = new class_2338.class_2339();

    private BlockProbe(class_1937 level, PathSettings settings) {
        this.level = level;
        this.settings = settings;
    }

    public static BlockProbe open(class_1937 level, PathSettings settings) {
        return new BlockProbe(level, settings);
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public class_2680 state(int x, int y, int z) {
        return states.computeIfAbsent(key(x, y, z), k -> level.method_8320(cursor.method_10103(x, y, z)));
    }

    private class_265 shape(int x, int y, int z) {
        return state(x, y, z).method_26220(level, cursor.method_10103(x, y, z));
    }

    /** The block has collision. */
    public boolean isSolid(int x, int y, int z) {
        return !shape(x, y, z).method_1110();
    }

    /** The body can be in this cell: no collision, or a door or gate that can be opened, and not avoided. */
    public boolean isPassable(int x, int y, int z) {
        class_2680 s = state(x, y, z);
        if (settings.avoids(s)) return false;
        if (s.method_26204() instanceof class_2349) return true;
        if (s.method_26204() instanceof class_2323 door) return door.method_51169().comp_1471() || switchNear(x, y, z);
        return !isSolid(x, y, z);
    }

    /** A floor to stand on: collision no higher than a full block, not a door, gate or avoided block. */
    public boolean isFloor(int x, int y, int z) {
        class_2680 s = state(x, y, z);
        if (settings.avoids(s) || s.method_26204() instanceof class_2323 || s.method_26204() instanceof class_2349) return false;
        class_265 shape = shape(x, y, z);
        return !shape.method_1110() && shape.method_1105(class_2350.class_2351.field_11052) <= 1.0;
    }

    /** The feet cell can be stood in: passable feet and head over a floor. */
    public boolean isWalkable(int x, int y, int z) {
        return isPassable(x, y, z) && isPassable(x, y + 1, z) && isFloor(x, y - 1, z);
    }

    /** A button or lever within 2 blocks, or a pressure plate beside the door, can open it. */
    private boolean switchNear(int x, int y, int z) {
        for (int dx = -2; dx <= 2; dx++) for (int dy = -2; dy <= 2; dy++) for (int dz = -2; dz <= 2; dz++) {
            Object b = state(x + dx, y + dy, z + dz).method_26204();
            if (b instanceof class_2269 || b instanceof class_2401) return true;
            if (b instanceof class_2231 && Math.abs(dx) + Math.abs(dz) == 1 && dy <= 0 && dy >= -1) return true;
        }
        return false;
    }

    @Override
    public void close() {
        states.clear();
    }
}
