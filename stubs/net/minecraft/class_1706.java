// Stand-in for Minecraft's AnvilScreenHandler (intermediary class_1706): the anvil screen, reduced to its input, output and rename text.
package net.minecraft;

/** Slot 0 the input, 1 the addition, 2 the output; then the player's 27 inventory and 9 hotbar slots. */
public class class_1706 extends class_1703 {
    /** The anvil's two input slots. */
    protected final class_1277 field_22480 = new class_1277(2);
    /** The output slot's inventory. */
    protected final class_1277 field_22479 = new class_1277(1);
    /** newItemName: the text in the rename field. */
    public String field_7774 = "";

    public class_1706(int syncId, class_1661 playerInventory) {
        super(class_3917.field_17335, syncId);
        method_7621(new class_1735(field_22480, 0, 27, 47));
        method_7621(new class_1735(field_22480, 1, 76, 47));
        method_7621(new class_1735(field_22479, 0, 134, 47));
        for (int i = 0; i < 27; i++) method_7621(new class_1735(playerInventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(playerInventory, i, 8 + i * 18, 142));
    }

    /** setNewItemName: the client typed in the rename field; the output becomes the input so named. */
    public boolean method_7625(String name) {
        field_7774 = name == null ? "" : name;
        class_1799 input = field_22480.method_5438(0);
        if (input.method_7960()) {
            field_22479.method_5447(0, class_1799.field_8037);
        } else {
            class_1799 out = input.method_7972();
            out.method_57379(class_9334.field_49631, class_2561.method_43470(field_7774));
            field_22479.method_5447(0, out);
        }
        return true;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
