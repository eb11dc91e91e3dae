// Stand-in for Minecraft's NetworkState (intermediary class_9127): a named protocol phase whose packets go to listeners of type T.
package net.minecraft;

/** A protocol phase such as "play", for one side of the connection. */
public record class_9127<T extends class_2547>(String id, class_2598 side) {
}
