/*
 * A stateless check with one static test; a null or empty stack, or any item whose id lacks the
 * "_rod" suffix, is rejected before its name is read.
 */
package tellarix.bot.ai;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

/** The orbital-strike rod: a rod item named "Orbital Strike" (colour codes ignored). */
public final class OrbitalStrikeController {
    private OrbitalStrikeController() {}

    public static boolean isOrbitalRod(class_1799 stack) {
        if (stack == null || stack.method_7960() || !stack.method_7909().toString().endsWith("_rod")) return false;
        class_2561 name = stack.method_58694(class_9334.field_49631);
        // Each section sign and the one character after it are removed before the case-blind
        // match; a stack with no such name component gets null here and is not the rod.
        return name != null && name.getString().replaceAll("\u00a7.", "").trim().equalsIgnoreCase("Orbital Strike");
    }
}
