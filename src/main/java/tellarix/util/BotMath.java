package tellarix.util;

/**
 * Angle helpers for steering and looking. Yaw follows the game's convention: 0 faces +Z
 * (south), 90 faces -X, so {@code yaw = atan2(-dx, dz)}; pitch is positive looking down.
 */
public final class BotMath {
    private BotMath() {}

    /** Below this horizontal length (blocks) a look is treated as straight up or down. */
    private static final double OVERHEAD_H = 1.0e-3;

    /** {yaw, pitch} in degrees for looking from (fx, fy, fz) at (tx, ty, tz). */
    public static float[] getAngles(double fx, double fy, double fz, double tx, double ty, double tz) {
        double dx = tx - fx, dy = ty - fy, dz = tz - fz;
        double h = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, h));
        return new float[]{yaw, pitch};
    }

    /** Wraps an angle into -180..180. */
    public static float wrapDegrees(float deg) {
        float d = deg % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }

    /** Turns {@code current} toward {@code target} by at most {@code maxStep} degrees, the short way round. */
    public static float smoothYawToward(float current, float target, float maxStep) {
        float delta = wrapDegrees(target - current);
        if (delta > maxStep) delta = maxStep;
        if (delta < -maxStep) delta = -maxStep;
        return current + delta;
    }

    /**
     * {yaw, pitch} toward the offset (dx, dy, dz). When the offset is almost straight up or down
     * the yaw is undefined, so {@code currentYaw} is kept.
     */
    public static float[] overheadSafeAngles(float currentYaw, double dx, double dy, double dz) {
        double h = Math.sqrt(dx * dx + dz * dz);
        float yaw = h < OVERHEAD_H ? currentYaw : (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.max(h, OVERHEAD_H)));
        return new float[]{yaw, pitch};
    }
}
