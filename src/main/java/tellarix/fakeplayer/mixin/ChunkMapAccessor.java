package tellarix.fakeplayer.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.class_3193;
import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** The chunk map's entity trackers and its visible chunk-holder lookup. */
@Mixin(class_3898.class)
public interface ChunkMapAccessor {
    /** Entity trackers by entity id; values are {@code class_3898.class_3208}. */
    @Accessor("field_18242")
    Int2ObjectMap<?> getEntityMap();

    @Invoker("method_17216")
    class_3193 invokeGetVisibleChunkIfPresent(long pos);
}
