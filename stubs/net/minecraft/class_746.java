// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player, reduced to its network handler.
package net.minecraft;

/** The client's own player. */
public class class_746 {
    /** networkHandler. */
    public final class_634 field_3944;

    public class_746(class_634 networkHandler) {
        this.field_3944 = networkHandler;
    }
}
