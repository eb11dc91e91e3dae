// Stand-in for Minecraft's DrawContext (intermediary class_332): records fills and text in screen pixels instead of drawing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Every draw call is stored with its coordinates already put through the matrix stack. */
public class class_332 {
    /** A filled rectangle, corners in screen pixels. */
    public record Fill(float x0, float y0, float x1, float y1, int argb) {
    }

    /** A drawn string at its screen position. */
    public record Text(float x, float y, String text, int argb, boolean shadow) {
    }

    private final class_4587 matrices = new class_4587();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    /** getMatrices. */
    public class_4587 method_51448() {
        return matrices;
    }

    /** fill: the rectangle from (x0, y0) to (x1, y1); corners may be given in either order. */
    public void method_25294(int x0, int y0, int x1, int y1, int argb) {
        float ax = matrices.transformX(Math.min(x0, x1)), bx = matrices.transformX(Math.max(x0, x1));
        float ay = matrices.transformY(Math.min(y0, y1)), by = matrices.transformY(Math.max(y0, y1));
        fills.add(new Fill(ax, ay, bx, by, argb));
    }

    /** drawText: returns the x just after the text (plus one for a shadow), in local pixels. */
    public int method_51433(class_327 renderer, String text, int x, int y, int argb, boolean shadow) {
        texts.add(new Text(matrices.transformX(x), matrices.transformY(y), text, argb, shadow));
        return x + renderer.method_1727(text) + (shadow ? 1 : 0);
    }
}
