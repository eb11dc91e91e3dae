package tellarix.mixin;

import net.minecraft.class_11411;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8609;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.dialog.SettingsDialog;

/**
 * Routes custom click actions on the settings dialog channel to {@link SettingsDialog#onSubmit},
 * reading the submitted values from the compound payload on the server thread.
 */
@Mixin(class_8609.class)
public abstract class CustomClickMixin {

    /**
     * This runs at RETURN of method_71953, after the handler's own processing of the packet.
     */
    @Inject(method = "method_71953",
            at = @At("RETURN"))
    private void tellarix$customClick(class_11411 packet, CallbackInfo ci) {
        // Any other channel is left alone. The channel check comes first because it is the
        // cheapest test.
        if (!SettingsDialog.CHANNEL.equals(packet.comp_4294())) return;
        // Only game connections with a player are handled
        if (!((Object) this instanceof class_3244 game) || game.field_14140 == null) return;
        // An absent payload becomes null, which fails the compound check below.
        class_2520 payload = packet.comp_4295().orElse(null);
        // Anything other than a compound payload is ignored
        if (!(payload instanceof class_2487 tag)) return;
        class_3222 player = game.field_14140;
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) return;
        // onSubmit runs later on the server thread. The tag and the player are captured by the
        // lambda.
        server.execute(() -> SettingsDialog.onSubmit(player, new SettingsDialog.Response() {
            @Override
            public Boolean bool(String key) {
                // Returns null when the key is absent, so a missing value can be told apart from
                // false.
                return tag.method_10545(key) ? tag.method_68566(key, false) : null;
            }

            @Override
            public String text(String key) {
                // Returns null when the key is absent or cannot be read as text.
                return tag.method_68564(key, null);
            }
        }));
    }
}
