// Stand-in for Minecraft's CustomClickActionC2SPacket (intermediary class_11411): a dialog button's custom action id and its payload.
package net.minecraft;

import java.util.Optional;

/** Custom click {@code comp_4294} with optional tag payload {@code comp_4295} (the action's extra data plus the input values). */
public record class_11411(class_2960 comp_4294, Optional<class_2520> comp_4295) implements class_2596<class_2547> {
    /** Handled by the server's common network handler (onCustomClickAction). */
    @Override
    public void method_11054(class_2547 listener) {
        if (listener instanceof class_8609 handler) handler.method_71953(this);
    }
}
