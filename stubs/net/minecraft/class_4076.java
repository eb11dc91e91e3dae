// Stand-in for Minecraft's ChunkSectionPos (intermediary class_4076): the coordinates of a 16x16x16 section.
package net.minecraft;

/** Section coordinates (block coordinate >> 4). */
public class class_4076 extends class_2382 {
    private class_4076(int x, int y, int z) {
        super(x, y, z);
    }

    /** from(sectionX, sectionY, sectionZ). */
    public static class_4076 method_18676(int x, int y, int z) {
        return new class_4076(x, y, z);
    }

    /** from(BlockPos). */
    public static class_4076 method_18682(class_2338 pos) {
        return new class_4076(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4);
    }

    /** from(Entity): the section holding the entity's block position. */
    public static class_4076 method_18680(class_1297 entity) {
        return new class_4076(entity.method_31477() >> 4, entity.method_31478() >> 4, entity.method_31479() >> 4);
    }

    /** getSectionX. */
    public int method_18674() {
        return method_10263();
    }

    /** getSectionY. */
    public int method_18683() {
        return method_10264();
    }

    /** getSectionZ. */
    public int method_18687() {
        return method_10260();
    }

    /** The packed chunk position: x in the low, z in the high 32 bits. */
    public long chunkKey() {
        return class_3204.chunkKey(method_18674(), method_18687());
    }
}
