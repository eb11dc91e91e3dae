// Stand-in for Minecraft's dialog InputControl (intermediary class_11438): one kind of dialog input.
package net.minecraft;

/** A dialog input widget. */
public interface class_11438 {
}
