// Stand-in for the Fabric loader and the dedicated server's start: loads the mod from fabric.mod.json, runs the
// stand-in server at 20 ticks a second, and types console lines as commands of an op player who joined at spawn.
// With TELLARIX_CLIENT=1 (or --client) the console player's client is the mod's client host in the same process,
// as in single-player: the client entrypoints run and the client's screens are drawn on the console;
// TELLARIX_CLIENT_VERSION=<v> makes that client's mod report another version.
package stubhost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    public static void main(String[] args) throws Exception {
        boolean modded = List.of(args).contains("--client") || "1".equals(System.getenv("TELLARIX_CLIENT"));
        Path run = Path.of(args.length > 0 && !args[0].startsWith("--") ? args[0] : "run").toAbsolutePath();
        Files.createDirectories(run);
        FabricLoader.getInstance().setGameDir(run);
        for (ModInitializer init : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            init.onInitialize();
        }
        MinecraftServer server = new MinecraftServer(run);
        ConsoleClient client = new ConsoleClient(server, modded);
        String clientVersion = System.getenv("TELLARIX_CLIENT_VERSION");
        if (modded && clientVersion != null) FabricLoader.getInstance().overrideVersion("tellarix", clientVersion);
        if (modded) client.initClient();

        server.start();
        join(server, "Admin", client);
        System.out.println((modded ? "Server and client" : "Server") + " running; type commands without '/', 'stop' to end.");

        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            server.tick();
            client.watchMenu();
        }, 50, 50, TimeUnit.MILLISECONDS);
        ScheduledExecutorService clientThread = Executors.newSingleThreadScheduledExecutor();
        if (modded) clientThread.scheduleAtFixedRate(client::clientFrame, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String cmd = line.strip();
            if (cmd.startsWith("/")) cmd = cmd.substring(1);
            if (cmd.equals("stop")) break;
            if (cmd.isEmpty() || client.handle(cmd)) continue;
            client.command(cmd);
        }
        // stop comes after the commands typed before it have run.
        CountDownLatch ran = new CountDownLatch(1);
        client.afterCommands(ran::countDown);
        ran.await(10, TimeUnit.SECONDS);
        clientThread.shutdown();
        ticker.shutdown();
        ticker.awaitTermination(5, TimeUnit.SECONDS);
        server.stop();
        System.out.println("Server stopped.");
        System.exit(0);
    }

    /**
     * An op player connects as if from this machine (an in-memory channel, a handshake naming the game port),
     * logs in (its client answers the login queries) and joins at spawn; what the server sends it is shown.
     */
    static class_3222 join(MinecraftServer server, String name, ConsoleClient client) {
        ServerLoginNetworking.runLogin(server, client::answerLogin);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 player = new class_3222(server, server.getOverworld(), profile);
        player.permissionLevel = 4;
        class_2535 connection = new class_2535(class_2598.field_11941);
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());
        connection.channelActive(channel.pipeline().firstContext());
        connection.onHandshake("127.0.0.1", server.method_3787().port());
        server.method_3760().onPlayerConnect(connection, player);
        player.field_13987.messageListener = text -> System.out.println("[chat] " + text.getString().replaceAll("\u00a7.", ""));
        client.joined(player, connection, channel);
        return player;
    }
}
