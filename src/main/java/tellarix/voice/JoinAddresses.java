package tellarix.voice;

import java.net.SocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** The address ("host:port") each client typed to join, recorded at its handshake. */
public final class JoinAddresses {

    /** Keyed by the connection's remote address; an entry goes when its address object does. */
    private static final Map<SocketAddress, String> BY_REMOTE = Collections.synchronizedMap(new WeakHashMap<>());

    private JoinAddresses() {}

    /** Handshake hook: the client at {@code remote} joined through {@code host}:{@code port}. */
    public static void record(SocketAddress remote, String host, int port) {
        if (remote == null || host == null || host.isBlank()) return;
        // An IPv6 literal is bracketed so the port stays separable in a URL.
        BY_REMOTE.put(remote, (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port);
    }

    /** The host:port the client at {@code remote} joined with, or null when unknown. */
    public static String of(SocketAddress remote) {
        return remote == null ? null : BY_REMOTE.get(remote);
    }
}
