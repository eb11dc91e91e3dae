// Stand-in for the 2D matrix stack a DrawContext draws through (intermediary class_4587): a stack of scale-and-translate transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

/** Current transform is x' = sx * x + tx, y' = sy * y + ty; push/pop save and restore it. */
public class class_4587 {
    private float sx = 1, sy = 1, tx, ty;
    private final Deque<float[]> saved = new ArrayDeque<>();

    public class_4587 pushMatrix() {
        saved.push(new float[]{sx, sy, tx, ty});
        return this;
    }

    public class_4587 popMatrix() {
        float[] m = saved.pop();
        sx = m[0];
        sy = m[1];
        tx = m[2];
        ty = m[3];
        return this;
    }

    public class_4587 translate(float x, float y) {
        tx += sx * x;
        ty += sy * y;
        return this;
    }

    public class_4587 scale(float x, float y) {
        sx *= x;
        sy *= y;
        return this;
    }

    /** Depth of pushes not yet popped. */
    public int depth() {
        return saved.size();
    }

    public float transformX(float x) {
        return sx * x + tx;
    }

    public float transformY(float y) {
        return sy * y + ty;
    }
}
