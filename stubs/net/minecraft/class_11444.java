// Stand-in for Minecraft's TextInputControl (intermediary class_11444): a text field input.
package net.minecraft;

import java.util.Optional;

/** Text field: width, label, label shown, initial text, maximum length, optional multi-line layout. */
public record class_11444(int width, class_2561 label, boolean labelVisible, String initial, int maxLength,
                          Optional<Multiline> multiline) implements class_11438 {
    /** Multi-line layout: optional line limit and height. */
    public record Multiline(Optional<Integer> maxLines, Optional<Integer> height) {
    }
}
