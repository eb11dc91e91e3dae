// Stand-in for Minecraft's Screen (intermediary class_437): a client screen with size, text renderer, lifecycle hooks and input handlers.
package net.minecraft;

/** Base screen: init on open, removed on replace, input handlers that by default consume nothing (Esc closes). */
public abstract class class_437 {
    private static final int GLFW_KEY_ESCAPE = 256;

    /** title. */
    protected final class_2561 field_22785;
    /** client. */
    protected class_310 field_22787;
    /** width. */
    public int field_22789;
    /** height. */
    public int field_22790;
    /** textRenderer. */
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** getTitle. */
    public class_2561 method_25440() {
        return field_22785;
    }

    /** init(client, width, height): stores the client and size, then runs {@link #method_25426()}. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    /** init: lays the screen out; called on open and on resize. */
    protected void method_25426() {
    }

    /** removed: the screen was replaced or closed. */
    public void method_25432() {
    }

    /** close: back to no screen. */
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }

    /** shouldPause. */
    public boolean method_25421() {
        return true;
    }

    /** render. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** renderBackground: dims the whole screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** mouseClicked. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    /** charTyped. */
    public boolean method_25400(class_11905 input) {
        return false;
    }

    /** keyPressed: Esc closes the screen. */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }
}
