/*
 * Generates a getter and a setter for one private boolean field of the entity class.
 */
package tellarix.fakeplayer.mixin;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads and writes the entity's on-ground-without-blocks flag. */
@Mixin(class_1297.class)
public interface EntityAccessor {
    @Accessor("onGroundNoBlocks")
    boolean getOnGroundNoBlocks();

    @Accessor("onGroundNoBlocks")
    void setOnGroundNoBlocks(boolean value);
}
