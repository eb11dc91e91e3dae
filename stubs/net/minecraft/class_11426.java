// Stand-in for Minecraft's MultiActionDialog (intermediary class_11426): a dialog with a grid of action buttons and an exit button.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/** Buttons laid out in {@code columns} columns; {@code exitAction} is the bottom button. */
public record class_11426(class_11417 common, List<class_11519> actions, Optional<class_11519> exitAction, int columns)
        implements class_11419 {
}
