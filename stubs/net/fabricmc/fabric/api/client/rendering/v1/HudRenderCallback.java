// Stand-in for Fabric API's HudRenderCallback: drawing on the in-game HUD after the game's own HUD.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Fired by the client host once per frame it draws; every listener runs in registration order. */
@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class,
            listeners -> (context, tickCounter) -> { for (HudRenderCallback l : listeners) l.onHudRender(context, tickCounter); });

    void onHudRender(class_332 context, class_9779 tickCounter);
}
