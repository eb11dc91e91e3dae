package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3610;

/** A live view of the blocks of one level, read as the movement code asks. */
public final class NearbyBlocks {
    private final class_1937 level;

    public NearbyBlocks(class_1937 level) {
        this.level = level;
    }

    public class_1937 level() { return level; }

    public class_2680 state(class_2338 pos) { return level.method_8320(pos); }

    public class_3610 fluid(class_2338 pos) { return level.method_8316(pos); }

    /** The block has collision, other than an open door, whose thin panel the body passes beside. */
    public boolean solid(class_2338 pos) {
        class_2680 st = level.method_8320(pos);
        if (st.method_26204() instanceof class_2323 door && door.method_30841(st)) return false;
        return !st.method_26220(level, pos).method_1110();
    }
}
