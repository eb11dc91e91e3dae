package tellarix;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

import tellarix.client.BotPovHud;
import tellarix.client.SettingsScreen;
import tellarix.net.SettingsSnapshot;

/** Client entry point — only runs on the client side. */
public class TellaRixClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        BotPovHud.register();

        // Settings-screen GUI, only when the screen is available.
        if (SettingsScreen.available()) {
            // The snapshot receiver is registered only when the settings screen is available, so
            // without it snapshots sent to this client have no handler here.
            ClientPlayNetworking.registerGlobalReceiver(SettingsSnapshot.TYPE, (payload, context) -> {
                // The open is queued onto the client's own thread instead of running inside the
                // receiver callback.
                context.client().execute(() -> SettingsScreen.open(payload));
            });
        }

        // Replies to the query the server sends at login start; "unknown" is sent when no "tellarix"
        // mod container is found.
        ClientLoginNetworking.registerGlobalReceiver(TellaRix.VERSION_CHANNEL, (client, handler, buf, listenerAdder) -> {
            // Answer the server's login query with this client's TellaRix version.
            String myVersion = FabricLoader.getInstance()
                .getModContainer("tellarix")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");

            net.minecraft.class_2540 response = new net.minecraft.class_2540(io.netty.buffer.Unpooled.buffer());
            // The server reads exactly one string back from this buffer, so both sides must stay
            // in step.
            response.method_10814(myVersion);
            return CompletableFuture.completedFuture(response);
        });
    }
}
