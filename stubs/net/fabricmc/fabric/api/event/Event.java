// Stand-in for Fabric API's Event: a list of listeners and an invoker that calls them.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

/** Listeners in registration order; {@link #invoker()} is rebuilt from them on each registration. */
public final class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] handlers;
    private volatile T invoker;

    @SuppressWarnings("unchecked")
    Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.handlers = (T[]) Array.newInstance(type, 0);
        this.invoker = invokerFactory.apply(handlers);
    }

    /** Calls every registered listener (how results combine is up to the event). */
    public T invoker() {
        return invoker;
    }

    public synchronized void register(T listener) {
        Objects.requireNonNull(listener, "listener");
        handlers = Arrays.copyOf(handlers, handlers.length + 1);
        handlers[handlers.length - 1] = listener;
        invoker = invokerFactory.apply(handlers);
    }
}
