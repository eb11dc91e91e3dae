/*
 * Starts a real server on a free port with one spawn clip and a spawn chance of 1, then checks how
 * voice lines reach players. A joined player is offered a pack, the pack zip is fetched over HTTP
 * from the game port by its hash, and any other hash gets 404. Spawning a bot plays the spawn
 * line, and death listeners receive the victim and the killer. Players join through in-memory
 * channels whose handshake names the server's own address, and awaitOffer drives both the server
 * tick and VoiceLines.serverTick. tearDown removes bots, stops voice lines and the server, and
 * turns the global flag off again.
 */
package tellarix.voice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.minecraft.class_1282;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_2720;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.BotSettings;
import tellarix.api.TellaRixEvents;
import tellarix.bot.BotManager;
import tellarix.platform.FabricInternals;
import tellarix.platform.FabricPlatform;
import tellarix.platform.Internals;
import tellarix.platform.Platform;

class VoiceLinesTest {
    @TempDir
    Path run;
    MinecraftServer server;

    @BeforeAll
    static void backends() {
        // Both back ends are installed once for the class, before any server starts.
        Platform.install(new FabricPlatform());
        Internals.install(new FabricInternals());
    }

    @BeforeEach
    void setUp() throws Exception {
        // Port 0 leaves the choice of port to the system; port() reads back the one actually
        // bound.
        Files.writeString(run.resolve("server.properties"), "server-port=0\n");
        Files.write(Files.createDirectories(run.resolve("tellarix_voicelines/spawn")).resolve("hi.ogg"), new byte[] {'O', 'g', 'g', 'S', 1, 2});
        // The spawn test relies on this chance of 1 for the spawn line.
        Files.writeString(run.resolve("tellarix_voicelines.json"), "{\"chances\": {\"spawn\": 1}}");
        BotSettings.voiceLines = true;
        server = new MinecraftServer(run);
        server.start();
    }

    @AfterEach
    void tearDown() {
        BotManager.killAll(server);
        VoiceLines.stop();
        server.stop();
        BotSettings.voiceLines = false;
    }

    /** A player who joined through 127.0.0.1:<game port>, on an in-memory channel. */
    private class_3222 join(String name) {
        class_2535 connection = new class_2535(class_2598.field_11941);
        Internals.get().setConnectionChannel(connection, new EmbeddedChannel());
        connection.onHandshake("127.0.0.1", port());
        class_3222 player = new class_3222(server, server.getOverworld(), new GameProfile(UUID.randomUUID(), name));
        server.method_3760().onPlayerConnect(connection, player);
        return player;
    }

    private int port() {
        // The local address of the first server channel is taken as the listening game port.
        return ((InetSocketAddress) Internals.get().serverChannels(server).get(0).channel().localAddress()).getPort();
    }

    /** Ticks (with the voice line tick) until the player was offered a pack, for up to 5 s. */
    private class_2720 awaitOffer(class_3222 player) throws InterruptedException {
        // Each round ticks the server and the voice line tick, then scans every packet sent to the
        // player so far; after 500 rounds it gives up with null.
        for (int i = 0; i < 500; i++) {
            server.tick();
            VoiceLines.serverTick(server);
            for (Object packet : player.field_13987.sentPackets) {
                if (packet instanceof class_2720 offer) return offer;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    void packIsOfferedAndServedOverHttpOnTheGamePort() throws Exception {
        VoiceLines.load(server);
        class_3222 player = join("Ann");
        class_2720 offer = awaitOffer(player);
        assertNotNull(offer);
        // The URL must use the same host and port the player joined through, with the offered hash
        // as the file name.
        assertEquals("http://127.0.0.1:" + port() + "/tellarix/" + offer.hash() + ".zip", offer.url());

        HttpClient http = HttpClient.newHttpClient();
        HttpResponse<byte[]> got = http.send(HttpRequest.newBuilder(URI.create(offer.url())).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, got.statusCode());
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(got.body()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
                // sounds.json must name the event spawn.0, which matches the first spawn clip
                // served as sounds/spawn/0.ogg.
                if (e.getName().endsWith("sounds.json")) assertTrue(new String(zip.readAllBytes()).contains("\"spawn.0\""));
            }
        }
        assertTrue(names.containsAll(List.of("pack.mcmeta", "assets/tellarix_voice/sounds.json", "assets/tellarix_voice/sounds/spawn/0.ogg")));
        // Swapping in a different 40-character hash must give 404, so only the current pack is
        // served.
        String stale = offer.url().replace(offer.hash(), "0".repeat(40));
        assertEquals(404, http.send(HttpRequest.newBuilder(URI.create(stale)).build(), HttpResponse.BodyHandlers.discarding()).statusCode());
    }

    @Test
    void spawningBotPlaysASpawnLine() throws Exception {
        VoiceLines.load(server);
        assertNotNull(awaitOffer(join("Ann")));
        // Ann must have been offered the pack before Bob spawns; the spawn must then leave a
        // tellarix_voice:spawn.0 entry among the world's recent effects.
        BotManager.spawn(server, "Bob", server.getOverworld(), new class_243(4, server.getOverworld().getGroundLevel(), 4));
        assertTrue(server.getOverworld().getRecentEffects().stream()
                .anyMatch(e -> e.id().equals("tellarix_voice:spawn.0")));
    }

    @Test
    void deathListenersHearWhoKilledWhom() {
        class_3222 killer = join("Ann");
        class_3222 victim = join("Cid");
        List<class_3222> heard = new ArrayList<>();
        // The listener records only Cid's death, as victim then killer, so one call from the
        // lethal hit gives exactly two entries with Ann second.
        TellaRixEvents.registerDeathListener((v, k) -> {
            if (v == victim) {
                heard.add(v);
                heard.add(k);
            }
        });
        victim.damage(class_1282.playerAttack(killer), 1000f);
        assertEquals(2, heard.size());
        assertSame(killer, heard.get(1));
    }
}
