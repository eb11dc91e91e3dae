// Stand-in for Minecraft's HitResult (intermediary class_239): where a ray or attack landed.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) { this.pos = pos; }

    public class_243 getPos() { return pos; }

    public abstract class_240 method_17783();

    /** HitResult$Type. */
    public enum class_240 {
        /** Nothing was hit. */
        field_1333,
        /** A block was hit. */
        field_1332,
        ENTITY
    }
}
