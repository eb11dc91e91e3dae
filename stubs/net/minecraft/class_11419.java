// Stand-in for Minecraft's Dialog (intermediary class_11419): a server-defined dialog screen.
package net.minecraft;

/** A dialog; every kind carries the common data (title, bodies, inputs, after-action). */
public interface class_11419 {
    class_11417 common();
}
