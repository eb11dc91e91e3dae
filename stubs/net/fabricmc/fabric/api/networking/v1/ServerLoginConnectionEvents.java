// Stand-in for Fabric API's ServerLoginConnectionEvents: the start of the login query phase.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

/** Fired by {@link ServerLoginNetworking#runLogin} before queries are answered. */
public final class ServerLoginConnectionEvents {
    private ServerLoginConnectionEvents() {}

    public static final Event<QueryStart> QUERY_START = EventFactory.createArrayBacked(QueryStart.class,
            listeners -> (handler, server, sender, synchronizer) -> {
                for (QueryStart l : listeners) l.onLoginStart(handler, server, sender, synchronizer);
            });

    /** Login queries may be sent now. */
    @FunctionalInterface
    public interface QueryStart {
        void onLoginStart(ServerLoginNetworking.Login handler, MinecraftServer server, PacketSender sender,
                ServerLoginNetworking.LoginSynchronizer synchronizer);
    }
}
