// Stand-in for Fabric API's ClientLoginNetworking: client answers to a server's login queries.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Login queries on the client, answered through {@link #respond}. */
public final class ClientLoginNetworking {
    private static final Map<class_2960, LoginQueryRequestHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ClientLoginNetworking() {}

    /** Answers queries on {@code channel}; false if the channel already has a handler. */
    public static boolean registerGlobalReceiver(class_2960 channel, LoginQueryRequestHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    /**
     * Launcher hook: this client's reply to a query on {@code channel}, or null when it has no handler for it
     * (or the handler declines with a null reply).
     */
    public static class_2540 respond(class_310 client, class_2960 channel, class_2540 query) {
        LoginQueryRequestHandler handler = RECEIVERS.get(channel);
        if (handler == null) return null;
        CompletableFuture<class_2540> reply = handler.receive(client, null, query, listener -> {});
        return reply == null ? null : reply.join();
    }

    /** Answers one query; {@code handler} and {@code callbacksConsumer} carry nothing in the stand-in. */
    @FunctionalInterface
    public interface LoginQueryRequestHandler {
        CompletableFuture<class_2540> receive(class_310 client, Object handler, class_2540 buf,
                Consumer<Object> callbacksConsumer);
    }
}
