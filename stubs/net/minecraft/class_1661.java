// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots (0-8 hotbar), 4 armour slots (36-39), the offhand (40) and the selected slot.
package net.minecraft;

import java.util.Arrays;

/** A player's items. Slots 36..39 are feet, legs, chest and head; 40 is the offhand. */
public class class_1661 extends class_1277 {
    public static final int MAIN_SIZE = 36, HOTBAR_SIZE = 9, OFF_HAND_SLOT = 40;
    private final class_1657 player;
    private int selectedSlot;

    public class_1661(class_1657 player) {
        super(41);
        this.player = player;
    }

    public class_1657 getPlayer() { return player; }

    /** getSelectedSlot. */
    public int method_67532() { return selectedSlot; }

    /** Selects a hotbar slot; anything outside 0..8 is ignored. */
    public void setSelectedSlot(int slot) {
        if (slot >= 0 && slot < HOTBAR_SIZE) selectedSlot = slot;
    }

    /** getMainHandStack. */
    public class_1799 method_7391() { return stacks[selectedSlot]; }

    /** Slot index of an equipment slot. */
    public int slotOf(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> selectedSlot;
            case field_6171 -> OFF_HAND_SLOT;
            case field_6166 -> 36;
            case field_6172 -> 37;
            case field_6174 -> 38;
            case field_6169 -> 39;
        };
    }

    /** First main slot holding nothing, or -1. */
    public int getEmptySlot() {
        for (int i = 0; i < MAIN_SIZE; i++) if (stacks[i].method_7960()) return i;
        return -1;
    }

    /** First main slot holding the item, or -1. */
    public int indexOf(class_1792 item) {
        for (int i = 0; i < MAIN_SIZE; i++) if (!stacks[i].method_7960() && stacks[i].method_31574(item)) return i;
        return -1;
    }

    /**
     * Moves as much of the stack as fits into the main slots: first onto matching stacks (held hand,
     * then offhand, then in order), then into empty slots. The stack shrinks by what was taken.
     */
    public boolean insertStack(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        int[] order = new int[MAIN_SIZE + 2];
        order[0] = selectedSlot;
        order[1] = OFF_HAND_SLOT;
        for (int i = 0; i < MAIN_SIZE; i++) order[i + 2] = i;
        for (int slot : order) {
            class_1799 s = stacks[slot];
            if (s.method_7960() || !class_1799.method_31577(s, stack)) continue;
            int move = Math.min(stack.method_7947(), s.getMaxCount() - s.method_7947());
            if (move <= 0) continue;
            s.increment(move);
            stack.method_7934(move);
            if (stack.method_7960()) return true;
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (!stacks[i].method_7960()) continue;
            int move = Math.min(stack.method_7947(), stack.getMaxCount());
            stacks[i] = stack.copyWithCount(move);
            stack.method_7934(move);
        }
        return stack.method_7947() < before;
    }

    /** offerOrDrop: inserts the stack, dropping what does not fit at the player's feet. */
    public void method_7398(class_1799 stack) {
        insertStack(stack);
        if (!stack.method_7960()) player.method_7329(stack.method_7972(), false, true);
        stack.method_7939(0);
    }

    /** Empties every slot. */
    public void clear() {
        Arrays.fill(stacks, class_1799.field_8037);
    }
}
