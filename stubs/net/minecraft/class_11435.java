// Stand-in for Minecraft's PlainMessageDialogBody (intermediary class_11435): a text paragraph in a dialog.
package net.minecraft;

/** Paragraph {@code contents} wrapped to {@code width} pixels. */
public record class_11435(class_2561 contents, int width) implements class_11432 {
}
