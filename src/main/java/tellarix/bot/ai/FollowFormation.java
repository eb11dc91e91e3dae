package tellarix.bot.ai;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;

/** Formations a team can follow its leader in, and where each follower stands in one. */
public final class FollowFormation {
    private FollowFormation() {}

    /** Followers per row when the row width is automatic. */
    private static final int AUTO_ROW = 5;
    /** Spacing between followers in a row, and between rows, in blocks. */
    private static final double SPACING = 1.5;
    /** Distance from the leader back to the first row, in blocks. */
    private static final double FIRST_ROW = 2.0;

    /** The shape of a formation. */
    public enum Type { LINE }

    /**
     * The spot of follower {@code index} of {@code count} behind a leader at {@code leader} facing
     * {@code leaderYaw}: LINE puts the followers in rows of {@code rowWidth} (0 = automatic)
     * behind the leader, centred on him. Null when that spot has no floor and headroom at the
     * leader's level, so the follower goes to the leader himself.
     */
    public static class_243 slot(class_1937 level, class_243 leader, float leaderYaw, int index, int count,
                                 Type shape, int rowWidth) {
        int width = rowWidth > 0 ? rowWidth : Math.min(Math.max(count, 1), AUTO_ROW);
        int row = index / width, col = index % width;
        int inRow = Math.min(width, count - row * width);
        double side = (col - (inRow - 1) / 2.0) * SPACING, back = FIRST_ROW + row * SPACING;
        double yr = Math.toRadians(leaderYaw);
        double fx = -Math.sin(yr), fz = Math.cos(yr);
        class_243 spot = new class_243(leader.field_1352 - fx * back + fz * side, leader.field_1351,
                leader.field_1350 - fz * back - fx * side);
        class_2338 feet = class_2338.method_49638(spot.method_1031(0, 0.01, 0));
        boolean stand = !level.method_8320(feet.method_10074()).method_26220(level, feet.method_10074()).method_1110()
                && level.method_8320(feet).method_26220(level, feet).method_1110()
                && level.method_8320(feet.method_10084()).method_26220(level, feet.method_10084()).method_1110();
        return stand ? spot : null;
    }
}
