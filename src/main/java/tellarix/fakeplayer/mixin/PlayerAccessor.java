/*
 * Generates a setter for the player class's profile field.
 */
package tellarix.fakeplayer.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Replaces a player's (final) profile, for nicks. */
@Mixin(class_1657.class)
public interface PlayerAccessor {
    @Mutable
    @Accessor("gameProfile")
    void setGameProfile(GameProfile profile);
}
