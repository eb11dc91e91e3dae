// Stand-in for Minecraft's NbtElement (intermediary class_2520): one value of a tag tree.
package net.minecraft;

/** A tag value; implementations are immutable except the compound. */
public interface class_2520 {
    byte TYPE_BYTE = 1;
    byte TYPE_STRING = 8;
    byte TYPE_COMPOUND = 10;

    /** getType: the tag type id. */
    byte method_10711();

    /** copy. */
    class_2520 method_10707();
}
