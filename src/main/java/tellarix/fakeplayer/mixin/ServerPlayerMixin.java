/*
 * Adds an action pack field to every server player and hands it out through the player interface,
 * so bot code can drive any player.
 */
package tellarix.fakeplayer.mixin;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import tellarix.fakeplayer.bot.BotPlayerActionPack;
import tellarix.fakeplayer.bot.connection.ServerPlayerInterface;

/** Gives every server player one action pack, made on first use. */
@Mixin(class_3222.class)
public abstract class ServerPlayerMixin implements ServerPlayerInterface {
    /**
     * Null until the first getActionPack call, then kept for the life of that player object.
     */
    @Unique
    private BotPlayerActionPack tellarix$actionPack;

    @Override
    public BotPlayerActionPack getActionPack() {
        if (tellarix$actionPack == null) tellarix$actionPack = new BotPlayerActionPack((class_3222) (Object) this);
        return tellarix$actionPack;
    }
}
