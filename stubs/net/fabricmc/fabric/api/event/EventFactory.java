// Stand-in for Fabric API's EventFactory: creates array-backed events.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

/** Event construction. */
public final class EventFactory {
    private EventFactory() {}

    /** An event whose invoker is made by {@code invokerFactory} from the listener array. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new Event<>(type, invokerFactory);
    }
}
