// Stand-in for Minecraft's Slot (intermediary class_1735): one screen slot showing an index of an inventory.
package net.minecraft;

/** A view of {@code inventory} slot {@code index}, drawn at (x, y); {@code field_7874} is its id in the handler. */
public class class_1735 {
    /** inventory. */
    public final class_1263 field_7871;
    private final int index;
    /** x. */
    public final int field_7873;
    /** y. */
    public final int field_7872;
    /** id: position in the screen handler's slot list, set when added. */
    public int field_7874;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    /** getIndex: the inventory index. */
    public int method_34266() {
        return index;
    }

    /** getStack. */
    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    /** hasStack. */
    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    /** setStack. */
    public void method_7673(class_1799 stack) {
        field_7871.method_5447(index, stack);
    }

    /** isEnabled. */
    public boolean method_7682() {
        return true;
    }

    /** canTakeItems. */
    public boolean method_7674(class_1657 player) {
        return true;
    }

    /** canInsert. */
    public boolean method_7680(class_1799 stack) {
        return true;
    }

    /** getMaxItemCount for a stack: the item's own limit, at most 99. */
    public int method_7676(class_1799 stack) {
        return Math.min(99, stack.method_7909().method_7882());
    }
}
