// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player, a player with its network handler.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** The client's own player (in the game through AbstractClientPlayerEntity, class_742). */
public class class_746 extends class_1657 {
    /** networkHandler. */
    public final class_634 field_3944;

    public class_746(class_1937 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }
}
