// Stand-in for Minecraft's DialogActionButtonData (intermediary class_11519): a dialog button and the action it runs, if any.
package net.minecraft;

import java.util.Optional;

/** Button {@code data}; an empty {@code action} sends nothing when pressed. */
public record class_11519(class_11416 data, Optional<class_11524> action) {
}
