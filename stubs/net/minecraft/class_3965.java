// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): a hit on a block face.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean insideBlock;
    private final boolean missed;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this(false, pos, side, blockPos, insideBlock);
    }

    private class_3965(boolean missed, class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        super(pos);
        this.missed = missed;
        this.side = side;
        this.blockPos = blockPos;
        this.insideBlock = insideBlock;
    }

    /** A result of type MISS ending at {@code pos}. */
    public static class_3965 createMissed(class_243 pos, class_2350 side, class_2338 blockPos) {
        return new class_3965(true, pos, side, blockPos, false);
    }

    public class_2338 method_17777() { return blockPos; }

    public class_2350 getSide() { return side; }

    public boolean isInsideBlock() { return insideBlock; }

    @Override
    public class_240 method_17783() { return missed ? class_240.field_1333 : class_240.field_1332; }

    @Override
    public String toString() { return "BlockHitResult{" + method_17783() + " " + blockPos + " " + side + " at " + pos + "}"; }
}
