// Stand-in for Minecraft's StatusEffects (intermediary class_1294): the registered status effects.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1294 {
    private class_1294() {}

    private static final Map<class_2960, class_6880<class_1291>> BY_ID = new LinkedHashMap<>();

    /**
     * Registers into a private map rather than Minecraft's status effect registry, and only the
     * eight effects below exist here, while vanilla defines many more.
     */
    private static class_6880<class_1291> register(String id, boolean beneficial) {
        class_6880<class_1291> entry = class_6880.of(class_2960.method_60654(id), new class_1291(id, beneficial));
        BY_ID.put(entry.value().id(), entry);
        return entry;
    }

    /** Speed. */
    public static final class_6880<class_1291> field_5904 = register("speed", true);
    /** Invisibility. */
    public static final class_6880<class_1291> field_5905 = register("invisibility", true);
    /** Jump boost. */
    public static final class_6880<class_1291> field_5913 = register("jump_boost", true);
    /** Regeneration. */
    public static final class_6880<class_1291> field_5924 = register("regeneration", true);
    public static final class_6880<class_1291> ABSORPTION = register("absorption", true);
    public static final class_6880<class_1291> RESISTANCE = register("resistance", true);
    public static final class_6880<class_1291> FIRE_RESISTANCE = register("fire_resistance", true);
    public static final class_6880<class_1291> SLOWNESS = register("slowness", false);

    /** The effect registered as {@code id} ("speed" or "minecraft:speed"), or null. */
    public static class_6880<class_1291> byId(String id) { return BY_ID.get(class_2960.method_60654(id)); }
}
