package tellarix;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2540;

import tellarix.platform.FabricInternals;
import tellarix.platform.FabricPlatform;
import tellarix.platform.Internals;
import tellarix.platform.Platform;

/** Fabric entry point — installs the Fabric Platform, then runs the shared core. */
public class TellaRixFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Both installs must come before TellaRixCore.init, which calls Platform.get().
        Platform.install(new FabricPlatform());
        Internals.install(new FabricInternals());
        TellaRixCore.init();
        // These are registered before the SettingsClick receiver below is set up.
        tellarix.net.SettingsTypes.register();
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.registerGlobalReceiver(
            tellarix.net.SettingsClick.TYPE, (payload, context) -> {
                var player = context.player();
                // Handle the click on the server thread.
                player.method_51469().method_8503().execute(() -> tellarix.net.SettingsNet.click(player, payload));
            });

        // The version is read once at init and compared against every login reply.
        String serverVersion = Platform.get().modVersion();
        // Each login sends an empty query on the version channel, and TellaRixClient answers it with
        // its version string.
        net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents.QUERY_START.register(
                (handler, server, sender, synchronizer) ->
                sender.sendPacket(TellaRix.VERSION_CHANNEL,
                        new class_2540(io.netty.buffer.Unpooled.buffer())));
        net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking.registerGlobalReceiver(
                TellaRix.VERSION_CHANNEL, (server, handler, understood, buf, synchronizer, responseSender) -> {
                    // If the client did not understand the channel, it has no reply to read;
                    // return without reading so the login continues.
                    if (!understood) {
                        return;
                    }
                    String clientVersion = buf.method_19772();
                    // A version mismatch is only logged; the client mod is optional.
                    if (!clientVersion.equals(serverVersion)) {
                        TellaRix.LOGGER.info("[TellaRix] A client joined with TellaRix {} (server is {}). Allowed \u2014 the client mod is optional.",
                                clientVersion, serverVersion);
                    }
                });
    }
}
