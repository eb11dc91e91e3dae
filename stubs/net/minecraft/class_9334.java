// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334): the item data component keys.
package net.minecraft;

public final class class_9334 {
    private class_9334() {}

    /** Instrument (goat horns). */
    public static final class_9331<class_10710> field_49612 = new class_9331<>("instrument");
    /** Custom name. */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    /** Lore. */
    public static final class_9331<class_9290> field_49632 = new class_9331<>("lore");
    /** Potion contents. */
    public static final class_9331<class_1844> field_49651 = new class_9331<>("potion_contents");
    /** Food. */
    public static final class_9331<class_4174> field_50075 = new class_9331<>("food");
    /** Blocks attacks (shields). */
    public static final class_9331<class_10707> field_56396 = new class_9331<>("blocks_attacks");
    /** Kinetic weapon (spears); only its presence is read. */
    public static final class_9331<Object> field_63632 = new class_9331<>("kinetic_weapon");
    /** Items held by a container item (shulker boxes). */
    public static final class_9331<class_9288> CONTAINER = new class_9331<>("container");
}
