/*
 * Hosts the settings panel as a game screen: it sizes and centres the fixed-size panel, hands
 * drawing and input to a SettingsUi, and serves as that UI's Host and Canvas. Mouse positions are
 * mapped into panel space with the same translate and scale used for drawing, so SettingsUi works
 * only in SettingsLayout coordinates. A static field tracks the live instance, so open() can feed
 * fresh data to it instead of opening a second screen.
 */
package tellarix.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import tellarix.TellaRix;
import tellarix.net.SettingsClick;
import tellarix.net.SettingsSnapshot;

public class SettingsScreen extends class_437 implements SettingsUi.Host, SettingsUi.Canvas {

    /**
     * Set in method_25426 and cleared in method_25432; open() reads it to decide between updating
     * the live screen and creating a new one.
     */
    private static SettingsScreen current;

    private final SettingsUi ui;
    private class_332 g;
    private float scale = 1.0f;
    private int left;
    private int top;

    private SettingsScreen(SettingsSnapshot data) {
        super(class_2561.method_43470("Settings"));
        this.ui = new SettingsUi(this, data);
    }

    public static boolean available() {
        return true;
    }

    /**
     * When a screen is already live, the snapshot goes to its SettingsUi, which keeps the chosen
     * category, query and scroll.
     */
    public static void open(SettingsSnapshot data) {
        if (current != null) {
            current.ui.accept(data);
            return;
        }
        class_310.method_1551().method_1507(new SettingsScreen(data));
    }

    @Override
    protected void method_25426() {
        current = this;
        // The scale never exceeds 1 and keeps a 5-unit margin on each side. With field_22789 at
        // 320 and field_22790 at 240, it takes min(310/420, 230/250) ≈ 0.738, which gives left 5
        // and top 28.
        scale = Math.min(1.0f, Math.min((this.field_22789 - 10.0f) / SettingsLayout.W,
                (this.field_22790 - 10.0f) / SettingsLayout.H));
        left = Math.round((this.field_22789 - SettingsLayout.W * scale) / 2.0f);
        top = Math.round((this.field_22790 - SettingsLayout.H * scale) / 2.0f);
    }

    @Override
    public void method_25432() {
        // Cleared only when it still refers to this instance, so another instance that registered
        // itself is left in place.
        if (current == this)
            current = null;
    }

    @Override
    public void close() {
        method_25419();
    }

    @Override
    public void runCommand(String command) {
        if (this.field_22787 != null && this.field_22787.field_1724 != null)
            this.field_22787.field_1724.field_3944.method_45730(command);
    }

    @Override
    public void send(SettingsClick click) {
        // Failures are caught and logged, so a send problem does not propagate out of
        // SettingsUi.clicked.
        try {
            ClientPlayNetworking.send(click);
        } catch (Throwable t) {
            TellaRix.LOGGER.warn("[TellaRix] could not send a settings click", t);
        }
    }

    @Override
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        g.method_25294(x0, y0, x1, y1, argb);
    }

    @Override
    public void text(int x, int y, String s, int argb) {
        g.method_51433(this.field_22793, s, x, y, argb, true);
    }

    @Override
    public int width(String s) {
        return this.field_22793.method_1727(s);
    }

    @Override
    public String trim(String s, int max) {
        return this.field_22793.method_27523(s, max);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partial) {
        // The game draws the dimmed, blurred background before this call; drawing it again here
        // would blur twice in one frame, which the game refuses.
        // g is set only for the length of this call, so Canvas calls made at any other time find
        // it null.
        this.g = graphics;
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(left, top);
        graphics.method_51448().scale(scale, scale);
        try {
            ui.draw(this, localX(mouseX), localY(mouseY));
        } catch (Throwable t) {
            // Log the failure and close the screen.
            TellaRix.LOGGER.warn("[TellaRix] settings screen failed to draw", t);
            // The matrix is popped and g is cleared before method_25419, so the stack stays
            // balanced on this early return.
            graphics.method_51448().popMatrix();
            g = null;
            this.method_25419();
            return;
        }
        graphics.method_51448().popMatrix();
        this.g = null;
    }

    /**
     * Inverse of the translate and scale used when drawing: with left at 10 and scale at 0.5,
     * screen x 60 maps to panel x 100.
     */
    private int localX(double x) {
        return (int) Math.round((x - left) / scale);
    }

    private int localY(double y) {
        return (int) Math.round((y - top) / scale);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        // The flag is passed through so SettingsUi can include it in the click it sends.
        boolean shift = ((event.comp_4797() & 1) != 0); // GLFW_MOD_SHIFT
        if (ui.clicked(localX(event.comp_4798()), localY(event.comp_4799()), event.method_74245(), shift))
            return true;
        return super.method_25402(event, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double dx, double dy) {
        // Only the vertical delta is used, and the wheel is always reported as handled.
        ui.scrolled(dy);
        return true;
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return ui.typed(event.method_74226()) || super.method_25400(event);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // SettingsUi.key returns false unless its search field is active, so other keys fall
        // through to the superclass.
        return ui.key(event.comp_4795()) || super.method_25404(event);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
