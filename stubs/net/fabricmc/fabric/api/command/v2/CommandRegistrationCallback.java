// Stand-in for Fabric API's CommandRegistrationCallback: lets mods add commands when the dispatcher is built.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2168;

/** Fired by the command manager once per dispatcher; the last two arguments are opaque here (may be null). */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(CommandRegistrationCallback.class,
            listeners -> (dispatcher, registryAccess, environment) -> {
                for (CommandRegistrationCallback l : listeners) l.register(dispatcher, registryAccess, environment);
            });

    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
