/*
 * Gives outside code typed calls into private members of the living-entity class: three invokers
 * run internal methods, two accessors write the last damage source and time, and one static
 * accessor reads a shared constant.
 */
package tellarix.fakeplayer.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1322;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** The living-entity internals the bot's damage, totem and sprint handling use. */
@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    @Invoker("detectEquipmentUpdates")
    void invokeDetectEquipmentUpdates();

    @Invoker("tryUseTotem")
    boolean invokeCheckTotemDeathProtection(class_1282 source);

    @Invoker("playSecondaryHurtSound")
    void invokePlaySecondaryHurtSound(class_1282 source);

    @Accessor("lastDamageSource")
    void setLastDamageSource(class_1282 source);

    @Accessor("lastDamageTime")
    void setLastDamageStamp(long time);

    /** The shared sprint speed modifier. */
    @Accessor("SPRINTING_SPEED_BOOST")
    static class_1322 tellarix$sprintModifier() {
        // Mixin replaces this body with the field read, so this throw is reached only if the
        // accessor is not applied.
        throw new AssertionError("mixin");
    }
}
