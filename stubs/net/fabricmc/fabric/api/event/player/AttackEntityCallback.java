// Stand-in for Fabric API's AttackEntityCallback: fired when a player attacks an entity.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

/** Entity attack; {@code hitResult} may be null. The first non-PASS result decides and cancels the attack. */
@FunctionalInterface
public interface AttackEntityCallback {
    Event<AttackEntityCallback> EVENT = EventFactory.createArrayBacked(AttackEntityCallback.class,
            listeners -> (player, world, hand, entity, hitResult) -> {
                for (AttackEntityCallback listener : listeners) {
                    class_1269 result = listener.interact(player, world, hand, entity, hitResult);
                    if (result != class_1269.PASS) return result;
                }
                return class_1269.PASS;
            });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult);
}
