// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the sounds the game plays.
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    private static class_3414 sound(String id) { return class_3414.of(class_2960.method_60654(id)); }

    /** Wooden door opens. */
    public static final class_3414 field_14664 = sound("block.wooden_door.open");
    public static final class_3414 WOODEN_DOOR_CLOSE = sound("block.wooden_door.close");
    /** Bucket emptied. */
    public static final class_3414 field_14834 = sound("item.bucket.empty");
    public static final class_3414 BUCKET_FILL = sound("item.bucket.fill");
    /** Player burps after eating. */
    public static final class_3414 field_19149 = sound("entity.player.burp");
    /** Generic eating. */
    public static final class_6880<class_3414> field_20614 =
            class_6880.of(class_2960.method_60654("entity.generic.eat"), sound("entity.generic.eat"));
}
