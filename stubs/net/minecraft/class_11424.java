// Stand-in for Minecraft's dialog input entry (intermediary class_11424): an input control and the key its value is sent under.
package net.minecraft;

/** Input {@code control} whose value is submitted as {@code key}. */
public record class_11424(String key, class_11438 control) {
}
