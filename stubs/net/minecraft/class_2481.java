// Stand-in for Minecraft's NbtByte (intermediary class_2481): a byte tag, also used for booleans.
package net.minecraft;

/** A byte value; booleans are stored as 1 and 0. */
public record class_2481(byte value) implements class_2520 {
    /** of(boolean). */
    public static class_2481 method_23234(boolean b) {
        return new class_2481((byte) (b ? 1 : 0));
    }

    @Override
    public byte method_10711() {
        return TYPE_BYTE;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
