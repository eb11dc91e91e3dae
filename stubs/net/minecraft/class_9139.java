// Stand-in for Minecraft's PacketCodec (intermediary class_9139): a paired encoder and decoder for one value type.
package net.minecraft;

/** Encodes and decodes {@code V} through a {@code B} buffer. */
public interface class_9139<B, V> extends class_9141<B, V> {
    void encode(B buf, V value);

    /** ofStatic-style factory from a value-first encoder and a decoder. */
    static <B, V> class_9139<B, V> of(class_9143<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(value, buf);
            }
        };
    }
}
