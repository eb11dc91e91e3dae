// Stand-in for Minecraft's PalettedContainer (intermediary class_2841): the 16x16x16 values of one chunk section, live or copied.
package net.minecraft;

/**
 * A section's 4096 values. A live container reads through its source on every get; {@link #method_39957()}
 * takes a detached copy. Index order is y, then z, then x.
 */
public final class class_2841<T> {
    /** Where a live container reads its values, in section-local coordinates 0..15. */
    @FunctionalInterface
    public interface Source<T> {
        T get(int x, int y, int z);
    }

    private final Source<T> source;
    private final Object[] values;

    /** A live container over {@code source}. */
    public class_2841(Source<T> source) {
        this.source = source;
        this.values = null;
    }

    private class_2841(Object[] values) {
        this.source = null;
        this.values = values;
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    /** get: the value at local (x, y, z); only the low four bits of each are used. */
    @SuppressWarnings("unchecked")
    public T method_12321(int x, int y, int z) {
        return values != null ? (T) values[index(x, y, z)] : source.get(x & 15, y & 15, z & 15);
    }

    /** copy: a snapshot that later changes do not reach. */
    public class_2841<T> method_39957() {
        if (values != null) return new class_2841<>(values.clone());
        Object[] out = new Object[4096];
        for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
            out[index(x, y, z)] = source.get(x, y, z);
        }
        return new class_2841<>(out);
    }
}
