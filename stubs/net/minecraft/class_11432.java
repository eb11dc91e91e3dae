// Stand-in for Minecraft's DialogBody (intermediary class_11432): one body element of a dialog.
package net.minecraft;

/** A dialog body part. */
public interface class_11432 {
}
