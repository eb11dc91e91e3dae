// Stand-in for Minecraft's ResourcePackStatusC2SPacket (intermediary class_2856): the client's answer to a pack offer.
package net.minecraft;

import java.util.UUID;

/** Status {@code comp_2164} for the pack {@code comp_2163}. */
public record class_2856(UUID comp_2163, class_2857 comp_2164) implements class_2596<class_2547> {
    /** Handled by the server's common network handler (onResourcePackStatus). */
    @Override
    public void method_11054(class_2547 listener) {
        if (listener instanceof class_8609 handler) handler.method_52395(this);
    }

    /** Status: the steps and outcomes of a pack offer. */
    public enum class_2857 {
        SUCCESSFULLY_LOADED, DECLINED, FAILED_DOWNLOAD, ACCEPTED, DOWNLOADED, INVALID_URL, FAILED_RELOAD, DISCARDED
    }
}
