/*
 * Hooks the shared platform listeners onto Fabric API events; each call adds one registration, so
 * calling a method twice registers its listener twice. Player hooks pass on only server-side
 * players (class_3222). The block and attack hooks always answer PASS, so other callbacks and the
 * normal game handling still run. Lifecycle and tick hooks hand the server on as is.
 */
package tellarix.platform;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Fabric platform: bridges the shared hooks onto Fabric API events. */
public final class FabricPlatform implements Platform {

    @Override
    public void onPlayerUseBlock(BiConsumer<class_3222, class_2338> listener) {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // The listener gets the block position of the hit result, not the world or the hand.
            if (player instanceof class_3222 sp) listener.accept(sp, hit.method_17777());
            return class_1269.PASS;
        });
    }

    @Override
    public void onPlayerAttackEntity(BiConsumer<class_3222, class_1297> listener) {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (player instanceof class_3222 sp) listener.accept(sp, entity);
            return class_1269.PASS;
        });
    }

    @Override
    public void onPlayerUseItem(UseItem listener) {
        // A true answer from the listener returns SUCCESS, which ends the use there. A false
        // answer, or a player that is not server-side, returns PASS and the use goes on as usual.
        // The stack handed over is the one in the hand being used.
        UseItemCallback.EVENT.register((player, world, hand) ->
                player instanceof class_3222 sp && listener.onUse(sp, hand, sp.getStackInHand(hand))
                        ? class_1269.SUCCESS : class_1269.PASS);
    }

    @Override
    public void onServerStarting(Consumer<MinecraftServer> listener) {
        ServerLifecycleEvents.SERVER_STARTING.register(listener::accept);
    }

    @Override
    public void onServerStarted(Consumer<MinecraftServer> listener) {
        ServerLifecycleEvents.SERVER_STARTED.register(listener::accept);
    }

    @Override
    public void onServerStopping(Consumer<MinecraftServer> listener) {
        ServerLifecycleEvents.SERVER_STOPPING.register(listener::accept);
    }

    @Override
    public void onEndServerTick(Consumer<MinecraftServer> listener) {
        ServerTickEvents.END_SERVER_TICK.register(listener::accept);
    }

    @Override
    public String loaderName() {
        return "Fabric";
    }

    @Override
    public String modVersion() {
        // Reads the version from the metadata of the mod loaded under the id "tellarix"; gives
        // "unknown" when no such mod is loaded.
        return FabricLoader.getInstance().getModContainer("tellarix")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }
}
