// Stand-in for Fabric API's ServerLoginNetworking: login-phase queries to the client and their reply handlers.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.BiFunction;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

/**
 * Login queries. {@link #runLogin} plays one login: QUERY_START listeners send queries, each query is answered by
 * the given client, and the answer goes to the receiver registered for its channel.
 */
public final class ServerLoginNetworking {
    private static final Map<class_2960, LoginQueryResponseHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ServerLoginNetworking() {}

    /** Handles replies on {@code channel}; false if the channel already has a handler. */
    public static boolean registerGlobalReceiver(class_2960 channel, LoginQueryResponseHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    /**
     * Launcher hook: runs one login. {@code client} answers a query (channel, buffer) with a reply buffer, or null
     * when it does not understand the channel. Queries sent by reply handlers are answered too. Returns the
     * channels queried, in order; a failed wait registered by a handler fails the login.
     */
    public static List<class_2960> runLogin(MinecraftServer server, BiFunction<class_2960, class_2540, class_2540> client) {
        Login login = new Login();
        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(login, server, login, login);
        List<class_2960> asked = new ArrayList<>();
        for (int i = 0; i < login.channels.size(); i++) {
            class_2960 channel = login.channels.get(i);
            asked.add(channel);
            class_2540 reply = client.apply(channel, login.queries.get(i));
            LoginQueryResponseHandler handler = RECEIVERS.get(channel);
            if (handler != null) {
                boolean understood = reply != null;
                handler.receive(server, login, understood, understood ? reply : new class_2540(Unpooled.buffer()),
                        login, login);
            }
        }
        for (Future<?> wait : login.waits) {
            try {
                wait.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException("Login failed while waiting on a task", e);
            }
        }
        return asked;
    }

    /** Handles a client's reply; {@code understood} is false when the client had no handler for the channel. */
    @FunctionalInterface
    public interface LoginQueryResponseHandler {
        void receive(MinecraftServer server, Login handler, boolean understood, class_2540 buf,
                LoginSynchronizer synchronizer, PacketSender responseSender);
    }

    /** Holds the login open until the given tasks are done. */
    public interface LoginSynchronizer {
        void waitFor(Future<?> future);
    }

    /** One login in progress: the queries sent so far and the tasks it waits for. */
    public static final class Login implements PacketSender, LoginSynchronizer {
        private final List<class_2960> channels = new ArrayList<>();
        private final List<class_2540> queries = new ArrayList<>();
        private final List<Future<?>> waits = new ArrayList<>();

        @Override
        public void sendPacket(class_2960 channel, class_2540 buf) {
            channels.add(channel);
            queries.add(buf);
        }

        @Override
        public void waitFor(Future<?> future) {
            waits.add(future);
        }
    }
}
