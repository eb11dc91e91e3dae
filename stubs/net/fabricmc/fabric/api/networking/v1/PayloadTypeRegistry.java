// Stand-in for Fabric API's PayloadTypeRegistry: the custom payload ids and codecs allowed in each play direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Codecs by payload id, one registry per direction; an id registers once per direction. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry("server-to-client play");
    private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry("client-to-server play");

    private final String direction;
    private final Map<class_8710.class_9154<?>, class_9139<? super class_2540, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return PLAY_C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Payload " + id + " is already registered for " + direction);
        }
    }

    public boolean contains(class_8710.class_9154<?> id) {
        return codecs.containsKey(id);
    }

    /** The codec registered for {@code id}, or null. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> class_9139<? super class_2540, T> get(class_8710.class_9154<T> id) {
        return (class_9139<? super class_2540, T>) codecs.get(id);
    }
}
