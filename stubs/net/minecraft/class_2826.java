// Stand-in for Minecraft's ChunkSection (intermediary class_2826): one 16-block-high slice of a chunk.
package net.minecraft;

/** The block states of a 16x16x16 cube. */
public final class class_2826 {
    private final class_2841<class_2680> blockStates;

    public class_2826(class_2841<class_2680> blockStates) {
        this.blockStates = blockStates;
    }

    /** getBlockStateContainer. */
    public class_2841<class_2680> method_12265() {
        return blockStates;
    }

    /** isEmpty: every block is air. */
    public boolean method_38292() {
        for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
            if (!blockStates.method_12321(x, y, z).method_26215()) return false;
        }
        return true;
    }
}
