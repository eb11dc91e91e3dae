/*
 * Checks jobs the mod does by itself once it is loaded from fabric.mod.json: saving on stop and
 * respawning bots on the next start, making a bot's attacker its target, and running a saved
 * botdeath trigger. Each test starts a server in its own per-test folder, and the folder's
 * contents link the server that stops to the one that starts next. Servers that are still running
 * when an assertion fails are stopped in finally blocks.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_2673;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.bot.BotManager;

/** Jobs of the started mod, loaded from fabric.mod.json as the launcher loads it. */
class StartJobsTest {
    /**
     * Static so the one-time mod load has a folder before any instance exists.
     */
    @TempDir
    static Path gameDir;
    @TempDir
    Path dir;

    @BeforeAll
    static void loadMod() {
        ModLoad.ensure(gameDir);
    }

    private static MinecraftServer start(Path dir) {
        MinecraftServer server = new MinecraftServer(dir);
        server.start();
        return server;
    }

    private static class_3222 join(MinecraftServer server, String name) {
        class_3222 p = new class_3222(server, server.getOverworld(), new GameProfile(UUID.randomUUID(), name));
        p.permissionLevel = 4;
        server.method_3760().onPlayerConnect(new class_2535(class_2598.field_11941), p);
        return p;
    }

    @Test
    void stopSavesBotsAndSettingsAndTheNextStartRespawnsThem() {
        MinecraftServer server = start(dir);
        server.runCommand(server.method_3739(), "tellarix spawn Bob 3 0 3");
        server.stop();
        // Stopping must write the settings file into the server folder and drop Bob from the
        // stopped server's tracked bots.
        assertTrue(Files.exists(dir.resolve("tellarix_settings.json")));
        assertEquals(null, BotManager.resolveTrackedBotPlayer(server, "Bob"));

        MinecraftServer again = start(dir);
        try {
            // A second server on the same folder must track Bob again, looked up in lower case.
            assertNotNull(BotManager.resolveTrackedBotPlayer(again, "bob"));
        } finally {
            again.stop();
        }
    }

    @Test
    void aPlayerWhoHitsABotBecomesItsTarget() {
        MinecraftServer server = start(dir);
        try {
            class_3222 bot = BotManager.spawn(server, "Bob", server.getOverworld(), new class_243(0.5, 0, 2.5));
            class_3222 alice = join(server, "Alice");
            alice.field_13974.attackEntity(bot);
            // One hit from Alice must make her the attack target of the bot named Bob.
            assertEquals(alice, BotManager.getAttackTarget("Bob"));
        } finally {
            server.stop();
        }
    }

    @Test
    void aSavedBotdeathTriggerRespawnsTheBotAndTheWitherSoundReachesPlayers() throws Exception {
        // The trigger is written into the world folder before start, so it can reach the server
        // only by being loaded; its command respawns the bot named by {victim}.
        Files.writeString(Files.createDirectories(dir.resolve("world")).resolve("tellarix_when.json"),
                "[{\"id\": 1, \"event\": \"botdeath\", \"command\": \"tellarix spawn {victim}\"}]");
        // witherDeathEffect is static, so its value is kept here and put back in finally for the
        // tests that follow.
        boolean wither = BotSettings.witherDeathEffect;
        MinecraftServer server = start(dir);
        try {
            BotSettings.witherDeathEffect = true;
            class_3222 alice = join(server, "Alice");
            class_3222 bot = BotManager.spawn(server, "Bob", server.getOverworld(), new class_243(0.5, 0, 2.5));
            // 1000 damage kills the bot, and 30 ticks give the trigger time to respawn it.
            bot.damage(class_1282.generic(), 1000);
            for (int i = 0; i < 30; i++) server.tick();
            class_3222 back = BotManager.resolveTrackedBotPlayer(server, "Bob");
            // The tracked Bob must be a new, living player object, not the dead one.
            assertTrue(back != null && back != bot && back.method_5805());
            // Alice is connected, so at least one class_2673 packet must have been sent to her.
            assertTrue(alice.field_13987.sentPackets.stream().anyMatch(p -> p instanceof class_2673));
        } finally {
            BotSettings.witherDeathEffect = wither;
            server.stop();
        }
    }
}
