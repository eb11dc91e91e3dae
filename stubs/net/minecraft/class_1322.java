// Stand-in for Minecraft's EntityAttributeModifier (intermediary class_1322): an id, an amount and how it combines.
package net.minecraft;

public record class_1322(class_2960 id, double value, Operation operation) {
    /** How a modifier combines with the base value. */
    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL
    }
}
