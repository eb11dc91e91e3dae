/*
 * Implements the bot connection interface on the connection class, so bot code can replace its
 * private netty channel field after construction.
 */
package tellarix.fakeplayer.mixin;

import io.netty.channel.Channel;

import net.minecraft.class_2535;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import tellarix.fakeplayer.bot.connection.ClientConnectionInterface;

/** Lets a socket-less bot connection be given its in-memory channel. */
@Mixin(class_2535.class)
public abstract class ClientConnectionMixin implements ClientConnectionInterface {
    @Shadow
    private Channel channel;

    @Override
    public void setChannel(Channel channel) {
        // Overwrites the channel the connection held.
        this.channel = channel;
    }
}
