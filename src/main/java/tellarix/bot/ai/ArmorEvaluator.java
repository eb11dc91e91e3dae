package tellarix.bot.ai;

import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;

/**
 * Reads armour pieces: which slot a piece goes in (from its item id suffix) and how good it is
 * (from its material).
 */
public final class ArmorEvaluator {
    private ArmorEvaluator() {}

    /** Materials from worst to best; the index is the material's score. */
    private static final List<String> MATERIALS = List.of(
            "leather", "golden", "copper", "chainmail", "iron", "turtle", "diamond", "netherite");

    /** The item id without its namespace, e.g. {@code diamond_helmet}. */
    private static String id(class_1799 stack) {
        String id = stack.method_7909().toString();
        return id.substring(id.indexOf(':') + 1);
    }

    public static boolean isArmor(class_1799 stack) {
        return getSlot(stack) != null;
    }

    /** The armour slot the piece goes in, or null when it is not armour. */
    public static class_1304 getSlot(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        String id = id(stack);
        if (id.endsWith("_helmet")) return class_1304.field_6169;
        if (id.endsWith("_chestplate")) return class_1304.field_6174;
        if (id.endsWith("_leggings")) return class_1304.field_6172;
        if (id.endsWith("_boots")) return class_1304.field_6166;
        return null;
    }

    /** Higher is better: EMPTY is -1, anything that is not armour 0, armour 1 (unknown material) to 9. */
    public static double score(class_1799 stack) {
        if (stack == null || stack.method_7960()) return -1;
        if (!isArmor(stack)) return 0;
        String id = id(stack);
        return 2 + MATERIALS.indexOf(id.substring(0, id.indexOf('_')));
    }
}
