// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): how far a frame is between two ticks.
package net.minecraft;

/** Carries nothing: the client host draws whole ticks. */
public interface class_9779 {
    /** The counter of a frame drawn on a whole tick. */
    class_9779 ZERO = new class_9779() {};
}
