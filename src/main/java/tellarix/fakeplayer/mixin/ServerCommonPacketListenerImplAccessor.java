package tellarix.fakeplayer.mixin;

import net.minecraft.class_8609;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Sets the ping a connection shows in the tab list. */
@Mixin(class_8609.class)
public interface ServerCommonPacketListenerImplAccessor {
    @Accessor("latency")
    void setLatency(int ms);
}
