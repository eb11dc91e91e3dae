/*
 * Checks a bot's life against a fresh server in a per-test temp directory, with the mod loaded
 * once per class: spawning by command, walking and jumping, damage, a totem save, removal, and
 * save then restore onto a new server on the same directory. Bots are found by name through
 * BotManager after commands run, and all bots are removed after each test.
 */
package tellarix.bot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.ModLoad;
import tellarix.util.BotCommands;

class BotsTest {
    @TempDir
    Path dir;
    MinecraftServer server;

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void loadMod() {
        // Loads the mod into a class-wide game directory that stays apart from the per-test server
        // directory.
        ModLoad.ensure(gameDir);
    }

    @BeforeEach
    void setUp() {
        server = new MinecraftServer(dir);
    }

    @AfterEach
    void tearDown() {
        BotManager.killAll(server);
    }

    private void run(String line) {
        server.runCommand(server.method_3739(), line);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Bob, spawned by command on the ground (the ground's top is y = 0). */
    private class_3222 bob() {
        run("tellarix spawn Bob 0 0 0");
        tick(2);
        // Tests look up both "bob" and "Bob", so the lookup is expected to ignore case.
        return BotManager.resolveTrackedBotPlayer(server, "bob");
    }

    @Test
    void spawnedBotIsListedAtItsPositionAndFalls() {
        run("tellarix spawn Bob 2 3 4");
        class_3222 bob = BotManager.resolveTrackedBotPlayer(server, "bob");
        assertTrue(server.method_3760().method_14571().contains(bob));
        // Spawn x 2 comes back as 2.5, centred on the block, while y 3 is kept as given; after 40
        // ticks the bot must have fallen to y 0.
        assertEquals(2.5, bob.method_23317(), 1e-9);
        assertEquals(3.0, bob.method_23318(), 1e-9);
        tick(40);
        assertTrue(bob.method_24828());
        assertEquals(0.0, bob.method_23318(), 1e-6);
    }

    @Test
    void moveForwardWalksAlongTheLook() {
        class_3222 bob = bob();
        double z = bob.method_23321();
        BotCommands.moveForward(server, "Bob");
        tick(10);
        assertTrue(bob.method_23321() > z + 0.5);
    }

    @Test
    void jumpOnceLifts() {
        class_3222 bob = bob();
        BotCommands.jumpOnce(server, "Bob");
        tick(3);
        assertTrue(bob.method_23318() > 0.5);
    }

    @Test
    void lethalDamageKillsAndTheBodyLeaves() {
        class_3222 bob = bob();
        // 100 damage with nothing held is enough to kill; 25 ticks later the bot is gone from the
        // same list the spawn test checks.
        bob.damage(class_1282.generic(), 100f);
        assertFalse(bob.method_5805());
        tick(25);
        assertFalse(server.method_3760().method_14571().contains(bob));
    }

    @Test
    void totemInHandSaves() {
        class_3222 bob = bob();
        // With field_8288 set in hand field_5810, the same 100 damage leaves the bot alive at
        // health 1 and method_6079() empty.
        bob.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8288));
        bob.damage(class_1282.generic(), 100f);
        assertTrue(bob.method_5805());
        assertEquals(1f, bob.method_6032());
        assertTrue(bob.method_6079().method_7960());
    }

    @Test
    void killRemovesTheBot() {
        class_3222 bob = bob();
        run("tellarix kill bob");
        assertFalse(server.method_3760().method_14571().contains(bob));
        assertFalse(BotManager.isTrackedBotName("Bob"));
    }

    @Test
    void saveThenRestoreBringsBackInventory() {
        class_3222 bob = bob();
        bob.method_31548().method_5447(3, new class_1799(class_1802.field_8634, 16));
        // Saves, removes the bots, then restores onto a new server built on the same dir; Bob must
        // come back at x 0.5 with 16 field_8634 in slot 3.
        BotPersistence.save(server);
        BotManager.killAll(server);
        server = new MinecraftServer(dir);
        BotPersistence.restore(server);
        class_3222 back = BotManager.resolveTrackedBotPlayer(server, "Bob");
        assertNotNull(back);
        assertEquals(0.5, back.method_23317(), 1e-9);
        assertTrue(back.method_31548().method_5438(3).method_31574(class_1802.field_8634));
        assertEquals(16, back.method_31548().method_5438(3).method_7947());
    }
}
