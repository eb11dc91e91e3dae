// Stand-in for Minecraft's BlockItem (intermediary class_1747): an item that places a block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    /** Registers the item of {@code block} under the block's id. */
    public class_1747(class_2248 block, int maxCount) {
        super(block.id().toString(), maxCount);
        this.block = block;
    }

    public class_2248 method_7711() { return block; }
}
