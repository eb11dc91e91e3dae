// Stand-in for Minecraft's Random (intermediary class_5819): a seeded random source over java.util.Random.
package net.minecraft;

import java.util.Random;

public final class class_5819 {
    private final Random random;

    private class_5819(Random random) { this.random = random; }

    public static class_5819 method_43049(long seed) { return new class_5819(new Random(seed)); }

    /** Unseeded source. */
    public static class_5819 create() { return new class_5819(new Random()); }

    /** Uniform in [0, bound). */
    public int method_43048(int bound) { return random.nextInt(bound); }

    public double nextDouble() { return random.nextDouble(); }

    public float nextFloat() { return random.nextFloat(); }

    public boolean nextBoolean() { return random.nextBoolean(); }

    public long nextLong() { return random.nextLong(); }

    public double nextGaussian() { return random.nextGaussian(); }
}
