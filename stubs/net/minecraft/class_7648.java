// Stand-in for Minecraft's PacketCallbacks (intermediary class_7648): what to do after a packet has been sent.
package net.minecraft;

/** Called once the packet has gone out. */
@FunctionalInterface
public interface class_7648 {
    void onSuccess();
}
