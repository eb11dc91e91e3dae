// Stand-in for Minecraft's KeyInput (intermediary class_11908): one key press event.
package net.minecraft;

/** Key code {@code comp_4795} (GLFW numbering), scancode and modifier bits. */
public record class_11908(int comp_4795, int scancode, int modifiers) {
}
