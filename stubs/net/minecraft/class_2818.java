// Stand-in for Minecraft's WorldChunk (intermediary class_2818): a loaded chunk whose sections read the world's blocks live.
package net.minecraft;

/** A full chunk of {@code world}; each section is a live view of the world's block states, one per section of the world height. */
public class class_2818 extends class_2791 {
    private final class_1937 world;

    public class_2818(class_1937 world, int chunkX, int chunkZ) {
        super(chunkX, chunkZ, sections(world, chunkX, chunkZ));
        this.world = world;
    }

    /** getWorld. */
    public class_1937 method_12200() {
        return world;
    }

    private static class_2826[] sections(class_1937 world, int cx, int cz) {
        int bottom = world.method_32891();
        class_2826[] out = new class_2826[world.method_31597() - bottom];
        for (int i = 0; i < out.length; i++) {
            int oy = (bottom + i) << 4;
            out[i] = new class_2826(new class_2841<>((x, y, z) ->
                    world.method_8320(new class_2338((cx << 4) + x, oy + y, (cz << 4) + z))));
        }
        return out;
    }
}
