// Stand-in for Minecraft's MathHelper (intermediary class_3532): float trigonometry, floor, clamp.
package net.minecraft;

/**
 * Sine and cosine here call Math directly, unlike Minecraft's MathHelper, which reads them from a
 * lookup table.
 */
public final class class_3532 {
    private class_3532() {}

    public static float method_15355(float value) { return (float) Math.sqrt(value); }

    public static int method_15357(double value) { return (int) Math.floor(value); }

    public static float method_15362(float radians) { return (float) Math.cos(radians); }

    public static float method_15374(float radians) { return (float) Math.sin(radians); }

    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    /** Wraps an angle in degrees into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
