package tellarix.client;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/** While the view is from another player's eyes (a bot being spectated), names that player on the HUD. */
public final class BotPovHud {
    private BotPovHud() {}

    private static final int C_TEXT = 0xFFE9EDF4;

    public static void register() {
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            class_310 client = class_310.method_1551();
            // The camera is null or the client's own player in normal play.
            if (!(client.field_1719 instanceof class_1657 viewed) || viewed == client.field_1724 || client.field_1755 != null) return;
            String line = "Viewing " + viewed.method_5477().getString() + "  " + Math.round(viewed.method_6032()) + " HP";
            context.method_51433(client.textRenderer, line, 4, 4, C_TEXT, true);
        });
    }
}
