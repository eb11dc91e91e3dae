/*
 * Returns the server connection listener's private list of channel futures through a generated
 * getter.
 */
package tellarix.fakeplayer.mixin;

import io.netty.channel.ChannelFuture;

import java.util.List;

import net.minecraft.class_3242;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The server's listening channels. */
@Mixin(class_3242.class)
public interface ServerConnectionListenerAccessor {
    @Accessor("channels")
    List<ChannelFuture> tellarix$channels();
}
