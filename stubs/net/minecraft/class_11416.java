// Stand-in for Minecraft's DialogButtonData (intermediary class_11416): a dialog button's label, tooltip and width.
package net.minecraft;

import java.util.Optional;

/** Button label, optional tooltip, width in pixels. */
public record class_11416(class_2561 label, Optional<class_2561> tooltip, int width) {
    /** A button without a tooltip. */
    public class_11416(class_2561 label, int width) {
        this(label, Optional.empty(), width);
    }
}
