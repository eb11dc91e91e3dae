package tellarix.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.api.TellaRixEvents;

/** Fires the {@link TellaRixEvents} death listeners when a player or bot dies. */
@Mixin(class_3222.class)
public abstract class PlayerDeathMixin {

    /** Victim and the killing player (the damage source's attacker), or null when no player killed. */
    @Inject(method = "method_6078", at = @At("HEAD"))
    private void tellarix$onDeath(class_1282 source, CallbackInfo ci) {
        class_3222 victim = (class_3222) (Object) this;
        // A second death call for a player already dead is ignored, as the death itself is.
        if (victim.isDeathMarked()) return;
        TellaRixEvents.fireDeath(victim, source.getAttacker() instanceof class_3222 killer ? killer : null);
    }
}
