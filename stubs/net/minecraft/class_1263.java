// Stand-in for Minecraft's Inventory (intermediary class_1263): indexed item stack slots.
package net.minecraft;

/** A fixed number of item stack slots. */
public interface class_1263 {
    /** getStack. */
    class_1799 method_5438(int slot);

    /** size. */
    int method_5439();

    /** setStack. */
    void method_5447(int slot, class_1799 stack);

    /** True when every slot is empty. */
    default boolean isEmpty() {
        for (int i = 0; i < method_5439(); i++) if (!method_5438(i).method_7960()) return false;
        return true;
    }
}
