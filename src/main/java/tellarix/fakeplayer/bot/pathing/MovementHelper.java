package tellarix.fakeplayer.bot.pathing;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3486;

/** Block tests shared by the movement code. */
public final class MovementHelper {
    private MovementHelper() {}

    /** The block holds water: a source, flowing water or a waterlogged block. */
    public static boolean isWater(class_1937 level, int x, int y, int z) {
        return level.method_8316(new class_2338(x, y, z)).method_15767(class_3486.field_15517);
    }
}
