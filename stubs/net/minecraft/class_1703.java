// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): the server side of an open container screen, with slots, cursor stack and click handling.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Slots in id order, the stack held on the cursor, and the vanilla click rules for PICKUP, QUICK_MOVE, SWAP,
 * THROW and CLONE (drag spreading and double-click collecting are not modelled). {@link #method_34252} records
 * what the client is shown.
 */
public abstract class class_1703 {
    /** Slot index for a click outside the window. */
    public static final int OUTSIDE = -999;

    /** slots. */
    public final List<class_1735> field_7761 = new ArrayList<>();
    /** syncId. */
    public final int field_7763;
    private final class_3917<?> type;
    private class_1799 cursor = class_1799.field_8037;
    /** The slot stacks as last synced to the client, by slot id. */
    public final List<class_1799> syncedStacks = new ArrayList<>();
    /** The cursor stack as last synced to the client. */
    public class_1799 syncedCursor = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /** getType. */
    public class_3917<?> method_17358() {
        return type;
    }

    /** addSlot: gives the slot the next id. */
    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** getSlot. */
    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    /** canUse: whether the player may keep this screen open. */
    public abstract boolean method_7597(class_1657 player);

    /** quickMove: moves the slot's stack elsewhere; returns the moved stack, EMPTY when nothing moved. */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** getCursorStack. */
    public class_1799 method_34255() {
        return cursor;
    }

    /** setCursorStack. */
    public void method_34254(class_1799 stack) {
        cursor = stack;
    }

    /** syncState: sends every slot and the cursor to the client. */
    public void method_34252() {
        syncedStacks.clear();
        for (class_1735 s : field_7761) syncedStacks.add(s.method_7677().method_7972());
        syncedCursor = cursor.method_7972();
    }

    /** onClosed: the cursor stack goes back to the player's inventory or is dropped. */
    public void method_7595(class_1657 player) {
        if (!cursor.method_7960()) {
            player.method_31548().method_7398(cursor);
            cursor = class_1799.field_8037;
        }
    }

    /** onSlotClick. */
    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
        if (action == class_1713.field_7790 && slotIndex == OUTSIDE) {
            if (!cursor.method_7960()) {
                int n = button == 0 ? cursor.method_7947() : 1;
                player.method_7328(withCount(cursor, n), true);
                cursor = withCount(cursor, cursor.method_7947() - n);
            }
            return;
        }
        if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 inSlot = slot.method_7677();
        switch (action) {
            case field_7790 -> pickup(slot, inSlot, button, player);
            case field_7794 -> {
                if (!slot.method_7674(player)) return;
                class_1799 moved = method_7601(player, slotIndex);
                while (!moved.method_7960() && class_1799.method_31577(slot.method_7677(), moved)) {
                    moved = method_7601(player, slotIndex);
                }
            }
            case field_7791 -> swap(slot, inSlot, button, player);
            case field_7795 -> {
                if (cursor.method_7960() && !inSlot.method_7960() && slot.method_7674(player)) {
                    int n = button == 0 ? 1 : inSlot.method_7947();
                    slot.method_7673(withCount(inSlot, inSlot.method_7947() - n));
                    player.method_7328(withCount(inSlot, n), true);
                }
            }
            case field_7796 -> {
                if (player.method_68878() && cursor.method_7960() && !inSlot.method_7960()) {
                    cursor = withCount(inSlot, inSlot.method_7909().method_7882());
                }
            }
            default -> {
            }
        }
    }

    private void pickup(class_1735 slot, class_1799 inSlot, int button, class_1657 player) {
        if (inSlot.method_7960()) {
            if (!cursor.method_7960() && slot.method_7680(cursor)) {
                int n = Math.min(button == 0 ? cursor.method_7947() : 1, slot.method_7676(cursor));
                slot.method_7673(withCount(cursor, n));
                cursor = withCount(cursor, cursor.method_7947() - n);
            }
        } else if (slot.method_7674(player)) {
            if (cursor.method_7960()) {
                int n = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
                cursor = withCount(inSlot, n);
                slot.method_7673(withCount(inSlot, inSlot.method_7947() - n));
            } else if (slot.method_7680(cursor)) {
                if (class_1799.method_31577(inSlot, cursor)) {
                    int room = slot.method_7676(cursor) - inSlot.method_7947();
                    int n = Math.min(button == 0 ? cursor.method_7947() : 1, room);
                    if (n > 0) {
                        slot.method_7673(withCount(inSlot, inSlot.method_7947() + n));
                        cursor = withCount(cursor, cursor.method_7947() - n);
                    }
                } else if (cursor.method_7947() <= slot.method_7676(cursor)) {
                    slot.method_7673(cursor);
                    cursor = inSlot;
                }
            }
        }
    }

    /** Swaps with hotbar slot {@code button} (0-8) or the offhand (40) of the player's inventory. */
    private void swap(class_1735 slot, class_1799 inSlot, int button, class_1657 player) {
        class_1263 inv = player.method_31548();
        if (button < 0 || button >= inv.method_5439()) return;
        class_1799 other = inv.method_5438(button);
        if (other.method_7960() && inSlot.method_7960()) return;
        if (!inSlot.method_7960() && !slot.method_7674(player)) return;
        if (!other.method_7960() && (!slot.method_7680(other) || other.method_7947() > slot.method_7676(other))) return;
        inv.method_5447(button, inSlot);
        slot.method_7673(other);
    }

    /** A copy of {@code stack} holding {@code n} items; EMPTY when {@code n <= 0}. */
    private static class_1799 withCount(class_1799 stack, int n) {
        if (n <= 0) return class_1799.field_8037;
        class_1799 copy = stack.method_7972();
        copy.method_7939(n);
        return copy;
    }
}
