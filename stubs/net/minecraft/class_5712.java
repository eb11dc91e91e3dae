// Stand-in for Minecraft's GameEvent (intermediary class_5712): vibration events such as a block opening.
package net.minecraft;

public final class class_5712 {
    private final class_2960 id;

    private class_5712(String id) { this.id = class_2960.method_60654(id); }

    private static class_6880<class_5712> register(String id) { return class_6880.of(class_2960.method_60654(id), new class_5712(id)); }

    /** A block was opened. */
    public static final class_6880<class_5712> field_28168 = register("block_open");
    public static final class_6880<class_5712> BLOCK_CLOSE = register("block_close");

    public class_2960 id() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
