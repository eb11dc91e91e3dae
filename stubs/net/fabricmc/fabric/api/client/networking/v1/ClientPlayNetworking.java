// Stand-in for Fabric API's ClientPlayNetworking: client-side custom payload receivers and sending.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Play-phase payloads on the client. Server payloads enter through {@link #receive}; sent ones go to {@link #sink}. */
public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    /** Launcher hook: the connection to the server (e.g. the server's receive for this client's player); null when not in game. */
    public static volatile Consumer<class_8710> sink;

    private ClientPlayNetworking() {}

    /** Handles server payloads of {@code type}, which must be registered server-to-client; false if already handled. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
            PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().contains(type)) {
            throw new IllegalArgumentException("Payload " + type + " is not registered for server-to-client play");
        }
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** The payload types this client can receive, as declared to a server on join. */
    public static Set<class_8710.class_9154<?>> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** Sends a payload registered client-to-server; throws when not connected. */
    public static void send(class_8710 payload) {
        if (!PayloadTypeRegistry.playC2S().contains(payload.method_56479())) {
            throw new IllegalArgumentException("Payload " + payload.method_56479() + " is not registered for client-to-server play");
        }
        Consumer<class_8710> out = sink;
        if (out == null) throw new IllegalStateException("Cannot send payloads while not in game");
        out.accept(payload);
    }

    /** Launcher hook: delivers a payload from the server; false when no receiver handles its type. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_310 client, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler == null) return false;
        handler.receive(payload, new Context(client));
        return true;
    }

    /** Handles one received payload. */
    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The client that received a payload. */
    public record Context(class_310 client) {}
}
