// Stand-in for Minecraft's ShowDialogS2CPacket (intermediary class_11407): tells the client to open a dialog.
package net.minecraft;

/** Opens {@code dialog} on the client. */
public record class_11407(class_6880<class_11419> dialog) implements class_2596<class_2547> {
}
