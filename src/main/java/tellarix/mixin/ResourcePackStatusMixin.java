package tellarix.mixin;

import net.minecraft.class_2856;
import net.minecraft.class_3244;
import net.minecraft.class_8609;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.gui.menu.MenuPack;

/** Forwards players' resource pack status responses to {@link MenuPack}. */
@Mixin(class_8609.class)
public abstract class ResourcePackStatusMixin {

    /**
     * Passes the pack id, the player and the status name on to the menu pack handler. At RETURN,
     * which only the server-thread pass reaches: the network-thread pass re-queues the packet and
     * leaves by an exception.
     */
    @Inject(method = "method_52395",
            at = @At("RETURN"))
    private void tellarix$packStatus(class_2856 packet, CallbackInfo ci) {
        // Only game connections that have a player are forwarded. Other connections reach the
        // handler untouched.
        if (!(
                (Object) this instanceof class_3244 game
        ) || game.field_14140 == null) return;
        // The status is passed as its enum constant name.
        MenuPack.onPackStatus(packet.comp_2163(), game.field_14140, packet.comp_2164().name());
    }
}
