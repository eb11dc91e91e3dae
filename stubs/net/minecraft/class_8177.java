// Stand-in for Minecraft's BlockSetType (intermediary class_8177): material family of doors, buttons and plates.
package net.minecraft;

/** {@code comp_1471}: whether doors of this type open by hand. */
public record class_8177(String name, boolean comp_1471) {
    public static final class_8177 OAK = new class_8177("oak", true);
    public static final class_8177 IRON = new class_8177("iron", false);
}
