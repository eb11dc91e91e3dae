// Stand-in for Minecraft's BlockTags (intermediary class_3481): block tags computed from sets of blocks.
package net.minecraft;

import java.util.List;

public final class class_3481 {
    private class_3481() {}

    /** Rails. */
    public static final class_6862<class_2248> field_15463 = class_6862.of("rails", List.of(class_2246.RAIL));
    /** Anvils. */
    public static final class_6862<class_2248> field_15486 = class_6862.of("anvil", List.of(class_2246.ANVIL));
    /** Buttons. */
    public static final class_6862<class_2248> field_15493 = class_6862.of("buttons", List.of(class_2246.STONE_BUTTON, class_2246.OAK_BUTTON));
    /** Beds. */
    public static final class_6862<class_2248> field_16443 = class_6862.of("beds", List.of(class_2246.RED_BED));
    /** Climbable. */
    public static final class_6862<class_2248> field_22414 = class_6862.of("climbable",
            List.of(class_2246.LADDER, class_2246.VINE, class_2246.field_16492));
}
