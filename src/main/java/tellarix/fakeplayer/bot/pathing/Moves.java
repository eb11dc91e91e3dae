package tellarix.fakeplayer.bot.pathing;

import net.minecraft.class_2323;
import net.minecraft.class_2349;

/**
 * The moves a bot can make from one feet cell: a walk to a side, a diagonal walk, a step up
 * (as high as its jump allows), a fall off an edge (as deep as its safe fall allows) and a running
 * jump over a one-block gap. Costs are in blocks walked; a door or gate on the way costs extra.
 */
public enum Moves {
    WALK_N(Kind.WALK, 0, -1), WALK_S(Kind.WALK, 0, 1), WALK_E(Kind.WALK, 1, 0), WALK_W(Kind.WALK, -1, 0),
    DIAG_NE(Kind.DIAGONAL, 1, -1), DIAG_NW(Kind.DIAGONAL, -1, -1), DIAG_SE(Kind.DIAGONAL, 1, 1), DIAG_SW(Kind.DIAGONAL, -1, 1),
    STEP_UP_N(Kind.STEP_UP, 0, -1), STEP_UP_S(Kind.STEP_UP, 0, 1), STEP_UP_E(Kind.STEP_UP, 1, 0), STEP_UP_W(Kind.STEP_UP, -1, 0),
    FALL_N(Kind.FALL, 0, -1), FALL_S(Kind.FALL, 0, 1), FALL_E(Kind.FALL, 1, 0), FALL_W(Kind.FALL, -1, 0),
    GAP_N(Kind.GAP_JUMP, 0, -1), GAP_S(Kind.GAP_JUMP, 0, 1), GAP_E(Kind.GAP_JUMP, 1, 0), GAP_W(Kind.GAP_JUMP, -1, 0);

    private enum Kind { WALK, DIAGONAL, STEP_UP, FALL, GAP_JUMP }

    private static final double COST_WALK = 1.0;
    private static final double COST_DIAGONAL = Math.sqrt(2.0);
    private static final double COST_STEP_UP = 2.0;
    private static final double COST_FALL_PER_BLOCK = 0.5;
    /** Each block of fall past three hurts. */
    private static final double COST_FALL_HURT = 3.0;
    private static final double COST_GAP_JUMP = 3.0;
    private static final double COST_DOOR = 1.0;

    private final Kind kind;
    private final int dx, dz;

    Moves(Kind kind, int dx, int dz) {
        this.kind = kind;
        this.dx = dx;
        this.dz = dz;
    }

    /**
     * Fills {@code out} with the destination of this move from feet cell (fx, fy, fz) and its cost,
     * or leaves the cost at {@code +Infinity} when the move is impossible there.
     */
    public void apply(BlockProbe probe, int fx, int fy, int fz, int maxJump, int maxFall, MoveResult out) {
        int tx = fx + dx, tz = fz + dz;
        switch (kind) {
            case WALK -> {
                if (probe.isWalkable(tx, fy, tz)) out.set(tx, fy, tz, COST_WALK + doorCost(probe, tx, fy, tz));
            }
            case DIAGONAL -> {
                // Both corner cells must let the body through, so no corner is cut.
                if (probe.isWalkable(tx, fy, tz) && body(probe, fx + dx, fy, fz) && body(probe, fx, fy, fz + dz)
                        && doorCost(probe, tx, fy, tz) == 0)
                    out.set(tx, fy, tz, COST_DIAGONAL);
            }
            case STEP_UP -> {
                // Room over the start for the jump, then the first standable height within reach.
                for (int h = 1; h <= Math.max(1, maxJump); h++) {
                    if (!probe.isPassable(fx, fy + h + 1, fz)) return;
                    if (probe.isWalkable(tx, fy + h, tz)) {
                        out.set(tx, fy + h, tz, COST_STEP_UP * h + doorCost(probe, tx, fy + h, tz));
                        return;
                    }
                    if (!probe.isPassable(tx, fy + h + 1, tz)) return;
                }
            }
            case FALL -> {
                // Walk off the edge, then fall down an open column to the first floor.
                if (!body(probe, tx, fy, tz) || probe.isFloor(tx, fy - 1, tz)) return;
                for (int k = 1; k <= maxFall; k++) {
                    if (!probe.isPassable(tx, fy - k, tz)) return;
                    if (probe.isWalkable(tx, fy - k, tz)) {
                        out.set(tx, fy - k, tz, COST_WALK + COST_FALL_PER_BLOCK * k + COST_FALL_HURT * Math.max(0, k - 3));
                        return;
                    }
                }
            }
            case GAP_JUMP -> {
                // Over a one-block hole at the same level: open air over the hole and above the start.
                int lx = fx + 2 * dx, lz = fz + 2 * dz;
                if (!body(probe, tx, fy, tz) || !probe.isPassable(tx, fy + 2, tz) || !probe.isPassable(fx, fy + 2, fz)) return;
                if (probe.isFloor(tx, fy - 1, tz) || !probe.isPassable(tx, fy - 1, tz)) return;
                if (probe.isWalkable(lx, fy, lz)) out.set(lx, fy, lz, COST_GAP_JUMP);
            }
        }
    }

    private static boolean body(BlockProbe probe, int x, int y, int z) {
        return probe.isPassable(x, y, z) && probe.isPassable(x, y + 1, z);
    }

    private static double doorCost(BlockProbe probe, int x, int y, int z) {
        Object feet = probe.state(x, y, z).method_26204(), head = probe.state(x, y + 1, z).method_26204();
        return feet instanceof class_2323 || feet instanceof class_2349 || head instanceof class_2323 ? COST_DOOR : 0;
    }
}
