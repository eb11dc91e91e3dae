package tellarix.mixin;

import net.minecraft.class_2535;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.voice.JoinAddresses;

/** Records the address each client typed to join, so the voice pack can be offered at it. */
@Mixin(class_2535.class)
public abstract class HandshakeMixin {

    @Inject(method = "onHandshake", at = @At("HEAD"))
    private void tellarix$joinAddress(String address, int port, CallbackInfo ci) {
        JoinAddresses.record(((class_2535) (Object) this).getAddress(), address, port);
    }
}
