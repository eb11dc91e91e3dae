// Stand-in for Minecraft's EntityAttributes (intermediary class_5134): the registered entity attributes and their defaults.
package net.minecraft;

public final class class_5134 {
    private class_5134() {}

    /**
     * Only wraps the attribute in an entry with its id and a default, unlike Minecraft, which adds
     * each attribute to the attribute registry with a value range.
     */
    private static class_6880<class_1320> register(String id, double defaultValue) {
        return class_6880.of(class_2960.method_60654(id), new class_1320(id, defaultValue));
    }

    /** Safe fall distance, in blocks. */
    public static final class_6880<class_1320> field_49079 = register("safe_fall_distance", 3.0);
    public static final class_6880<class_1320> MAX_HEALTH = register("max_health", 20.0);
    public static final class_6880<class_1320> MOVEMENT_SPEED = register("movement_speed", 0.1);
    public static final class_6880<class_1320> ATTACK_DAMAGE = register("attack_damage", 1.0);
    public static final class_6880<class_1320> ATTACK_SPEED = register("attack_speed", 4.0);
    public static final class_6880<class_1320> ARMOR = register("armor", 0.0);
    public static final class_6880<class_1320> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0);
    public static final class_6880<class_1320> GRAVITY = register("gravity", 0.08);
    public static final class_6880<class_1320> JUMP_STRENGTH = register("jump_strength", 0.42);
    public static final class_6880<class_1320> STEP_HEIGHT = register("step_height", 0.6);
    public static final class_6880<class_1320> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5);
    public static final class_6880<class_1320> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3.0);
}
