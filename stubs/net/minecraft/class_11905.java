// Stand-in for Minecraft's CharInput (intermediary class_11905): one typed character event.
package net.minecraft;

/** Typed code point with the modifier bits held at the time. */
public record class_11905(int codepoint, int modifiers) {
    /** asString. */
    public String method_74226() {
        return Character.toString(codepoint);
    }
}
