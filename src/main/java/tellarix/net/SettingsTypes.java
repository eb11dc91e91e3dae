package tellarix.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/** Registers the settings payload types. */
public final class SettingsTypes {
    private SettingsTypes() {}

    /**
     * Each payload is registered only for the direction it travels. Sending or receiving either
     * type needs this registration first.
     */
    public static void register() {
        // Server → client: the grouped settings snapshot to render.
        PayloadTypeRegistry.playS2C().register(SettingsSnapshot.TYPE, SettingsSnapshot.CODEC);
        // Client → server: an arrow click to apply.
        PayloadTypeRegistry.playC2S().register(SettingsClick.TYPE, SettingsClick.CODEC);
    }
}
