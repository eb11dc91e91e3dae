package tellarix.kit;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

/**
 * Kit potions: a potion (plain, splash or lingering) named {@link #PREFIX}{@code <kit>}. The name
 * starts with a section sign, which an anvil rename cannot type, so a renamed potion is no kit.
 */
public final class KitPotion {
    private KitPotion() {}

    /** The custom-name prefix that marks a kit potion. */
    public static final String PREFIX = "\u00a76Kit: ";

    /** The kit the potion is bound to, or null when the stack is not a kit potion. */
    public static String getKitName(class_1799 stack) {
        if (stack == null || stack.method_7960() || !stack.method_7909().toString().endsWith("potion")) return null;
        class_2561 name = stack.method_58694(class_9334.field_49631);
        String s = name == null ? "" : name.getString();
        if (!s.startsWith(PREFIX)) return null;
        String kit = s.substring(PREFIX.length()).trim();
        return kit.isEmpty() ? null : kit;
    }
}
