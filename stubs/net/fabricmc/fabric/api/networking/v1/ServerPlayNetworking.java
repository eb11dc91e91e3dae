// Stand-in for Fabric API's ServerPlayNetworking: server-side custom payload receivers, sending, and per-player channels.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Play-phase payloads on the server. A player can be sent a payload type only after its client declared it
 * ({@link #declareReceivable}); payloads sent are kept per player ({@link #sent}) and handed to {@link #sink}.
 * Payloads from a client enter through {@link #receive}.
 */
public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Set<class_8710.class_9154<?>>> RECEIVABLE = new ConcurrentHashMap<>();
    private static final Map<UUID, List<class_8710>> SENT = new ConcurrentHashMap<>();

    /** Launcher hook: where sent payloads go besides {@link #sent} (e.g. a client's receive); null for nowhere. */
    public static volatile BiConsumer<class_3222, class_8710> sink;

    private ServerPlayNetworking() {}

    /** Handles client payloads of {@code type}, which must be registered client-to-server; false if already handled. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
            PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playC2S().contains(type)) {
            throw new IllegalArgumentException("Payload " + type + " is not registered for client-to-server play");
        }
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True when {@code player}'s client declared it can receive {@code type}. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        Set<class_8710.class_9154<?>> types = RECEIVABLE.get(player.method_5667());
        return types != null && types.contains(type);
    }

    /** Sends a payload registered server-to-client to {@code player}. */
    public static void send(class_3222 player, class_8710 payload) {
        if (!PayloadTypeRegistry.playS2C().contains(payload.method_56479())) {
            throw new IllegalArgumentException("Payload " + payload.method_56479() + " is not registered for server-to-client play");
        }
        SENT.computeIfAbsent(player.method_5667(), k -> new CopyOnWriteArrayList<>()).add(payload);
        BiConsumer<class_3222, class_8710> out = sink;
        if (out != null) out.accept(player, payload);
    }

    /** Payloads sent to {@code player} so far, oldest first (live list; may be cleared). */
    public static List<class_8710> sent(class_3222 player) {
        return SENT.computeIfAbsent(player.method_5667(), k -> new CopyOnWriteArrayList<>());
    }

    /** Launcher/test hook: {@code player}'s client can receive these payload types (adds to earlier ones). */
    public static void declareReceivable(class_3222 player, Collection<? extends class_8710.class_9154<?>> types) {
        RECEIVABLE.computeIfAbsent(player.method_5667(), k -> ConcurrentHashMap.newKeySet()).addAll(types);
    }

    /** Drops what is known about {@code player}'s client (on disconnect). */
    public static void forget(class_3222 player) {
        RECEIVABLE.remove(player.method_5667());
        SENT.remove(player.method_5667());
    }

    /** Launcher hook: delivers a payload from {@code player}'s client; false when no receiver handles its type. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler == null) return false;
        handler.receive(payload, new Context(player));
        return true;
    }

    /** Handles one received payload. */
    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The sender of a received payload. */
    public record Context(class_3222 player) {}
}
