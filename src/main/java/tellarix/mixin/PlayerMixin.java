package tellarix.mixin;

import net.minecraft.class_10707;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;

/**
 * Shield cooldown. Replaces the cooldown ticks applied when a shield is disabled with the
 * configured value from {@link BotSettings}, or the bot's own effective settings.
 */
@Mixin(class_10707.class)
public abstract class PlayerMixin {

    /**
     * The entity passed to the shield-disable call, held for the duration of that call so the
     * cooldown argument modifier can look up its settings.
     */
    private static final ThreadLocal<class_1309> DISABLE_ENTITY = new ThreadLocal<>();

    /**
     * The cooldown modifier cannot see this method's parameters, so the entity is passed to it
     * through a thread-local.
     */
    @Inject(method = "method_67200",
            at = @At("HEAD"))
    private void tellarix_captureDisableEntity(class_3218 level, class_1309 disabled, float seconds,
                                             class_1799 shieldStack,
                                             CallbackInfo ci) {
        // This is set on every call, so a lookup during this call sees this call's entity.
        DISABLE_ENTITY.set(disabled);
    }

    @Inject(method = "method_67200",
            at = @At("TAIL"))
    private void tellarix_clearDisableEntity(class_3218 level, class_1309 disabled, float seconds,
                                           class_1799 shieldStack,
                                           CallbackInfo ci) {
        // Cleared so the entity is not kept on the thread between calls.
        DISABLE_ENTITY.remove();
    }

    /**
     * Replaces the cooldown tick argument: a non-negative seconds setting overrides it,
     * otherwise the fast setting halves it.
     */
    @ModifyArg(
            method = "method_67200",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1796;method_62835(Lnet/minecraft/class_1799;I)V"),
            index = 1)
    private int tellarix_fastShieldCooldown(int ticks) {
        // Null outside a shield-disable call, which leaves the global settings in force.
        class_1309 disabled = DISABLE_ENTITY.get();
        boolean fast = BotSettings.fastShieldCooldown;
        double seconds = BotSettings.shieldCooldown;
        // Bots are recognised by the "tellarix" tag, and their settings are looked up by player
        // name.
        if (disabled instanceof class_3222 sp
                && McCompat.tags(sp).contains("tellarix")) {
            // Bots use their own effective settings.
            EffectiveSettings s = EffectiveSettings.of(sp.method_5477().getString());
            fast = s.fastShieldCooldown();
            seconds = s.shieldCooldown();
        }
        // A negative value means no override. For example, 1.5 s gives 30 ticks. 0.01 s would
        // round to 0, so it is clamped to at least 1 tick.
        if (seconds >= 0) return Math.max(1, (int) Math.round(seconds * 20));
        // Integer halving rounds down, so 5 ticks become 2.
        return fast ? ticks / 2 : ticks;
    }
}
