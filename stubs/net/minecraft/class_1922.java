// Stand-in for Minecraft's BlockView (intermediary class_1922): read access to block states, fluids and block raycasts.
package net.minecraft;

/** Something blocks can be read from. */
public interface class_1922 {
    /** getBlockState. */
    class_2680 method_8320(class_2338 pos);

    /** getFluidState: the fluid of the block state there. */
    default class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    /** raycast: the first block (or fluid, as the context asks) along the ray, or a miss. */
    default class_3965 method_17742(class_3959 context) {
        return context.raycast(this);
    }
}
