// Stand-in for Minecraft's SimpleInventory (intermediary class_1277): a plain list of item stacks.
package net.minecraft;

import java.util.Arrays;

/** A fixed-size inventory backed by an array. */
public class class_1277 implements class_1263 {
    protected final class_1799[] stacks;

    public class_1277(int size) {
        this.stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037;
    }

    @Override
    public int method_5439() {
        return stacks.length;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < stacks.length) stacks[slot] = stack == null ? class_1799.field_8037 : stack;
    }
}
