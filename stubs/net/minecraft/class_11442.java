// Stand-in for Minecraft's SingleOptionInputControl (intermediary class_11442): a cycle button over fixed options.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/** Option picker: width, options (at most one initial), label and whether the label is shown. */
public record class_11442(int width, List<class_11443> entries, class_2561 label, boolean labelVisible) implements class_11438 {
    /** Entry: the id sent back, its optional display text, and whether it starts selected. */
    public record class_11443(String id, Optional<class_2561> display, boolean initial) {
    }
}
