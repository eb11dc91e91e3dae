// Stand-in for Minecraft's DynamicCustomDialogAction (intermediary class_11524): a button action that sends a custom click with the input values.
package net.minecraft;

import java.util.Optional;

/** Sends custom click {@code id}; the payload is {@code additions} plus one entry per dialog input. */
public record class_11524(class_2960 id, Optional<class_2487> additions) {
}
