// Stand-in for Minecraft's BooleanInputControl (intermediary class_11437): a checkbox input.
package net.minecraft;

/** Checkbox with its label, initial state and the strings sent for checked and unchecked. */
public record class_11437(class_2561 label, boolean initial, String onTrue, String onFalse) implements class_11438 {
}
