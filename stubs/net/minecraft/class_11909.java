// Stand-in for Minecraft's Click (intermediary class_11909): one mouse button press at a screen position.
package net.minecraft;

/** Press at ({@code comp_4798}, {@code comp_4799}) in scaled pixels; {@code comp_4797} holds the modifier bits (1 = shift). */
public record class_11909(double comp_4798, double comp_4799, int buttonCode, int comp_4797) {
    /** button: 0 left, 1 right, 2 middle. */
    public int method_74245() {
        return buttonCode;
    }
}
