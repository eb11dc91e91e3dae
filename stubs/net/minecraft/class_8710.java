// Stand-in for Minecraft's CustomPayload (intermediary class_8710): a mod payload on a named channel, with its id type and codec helper.
package net.minecraft;

/** A payload sent on a custom channel. */
public interface class_8710 {
    /** getId: the payload's channel id. */
    class_9154<? extends class_8710> method_56479();

    /** codecOf: a codec from a value-first writer and a reader. */
    static <B extends class_2540, T extends class_8710> class_9139<B, T> method_56484(class_9143<B, T> encoder, class_9141<B, T> decoder) {
        return class_9139.of(encoder, decoder);
    }

    /** Id: the typed channel name of a payload. */
    record class_9154<T extends class_8710>(class_2960 id) {
        public class_9154 {
            java.util.Objects.requireNonNull(id);
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
