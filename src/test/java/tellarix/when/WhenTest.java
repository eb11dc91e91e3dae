/*
 * Tests the "when" command triggers on a fresh server for each test. Each test runs commands as an
 * op whose replies are kept in said, then checks the stored trigger list and the tracked bots.
 * Triggers are loaded before each test, and after it they are cleared and every bot is killed. One
 * test builds a second server on the same run directory to show that saved triggers are read back,
 * and that ids go on counting from where they stopped.
 */
package tellarix.when;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.ModLoad;
import tellarix.bot.BotManager;

class WhenTest {
    /**
     * This is a new directory for each test. The restart test builds a second server on it, so
     * triggers saved by the first server are found there.
     */
    @TempDir
    Path run;
    MinecraftServer server;
    final List<String> said = new ArrayList<>();

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void loadMod() {
        ModLoad.ensure(gameDir);
    }

    @BeforeEach
    void setUp() {
        server = new MinecraftServer(run);
        WhenTriggers.load(server);
    }

    @AfterEach
    void tearDown() {
        // Clearing triggers and bots after every test lets each test assume it starts with none.
        // The second test reads list().get(0), and the restart test expects ids 2 and 3, so both
        // depend on this.
        WhenTriggers.clear(server);
        BotManager.killAll(server);
    }

    /** Runs a command as an op whose replies are kept in {@link #said}. */
    private void run(String line) {
        // Permission level 4 lets the source run op-only commands. Both reply methods are
        // overridden so that normal feedback and error messages both end up in said.
        class_2168 src = new class_2168(server, server.getOverworld(), new class_243(0, 0, 0), null, 4, "Op") {
            @Override
            public void method_9226(java.util.function.Supplier<net.minecraft.class_2561> text, boolean toOps) {
                // Removing each section sign and the character after it strips formatting codes,
                // so "§aHi" is kept as "Hi" and assertions can compare plain text.
                said.add(text.get().getString().replaceAll("§.", ""));
            }

            @Override
            public void method_9213(net.minecraft.class_2561 text) {
                said.add(text.getString().replaceAll("§.", ""));
            }
        };
        server.runCommand(src, line);
    }

    private String last() {
        // This is the newest reply. It throws when no command has replied yet.
        return said.get(said.size() - 1);
    }

    @Test
    void botDeathTriggerRespawnsTheBotAndIsListedAndRemovedById() {
        run("tellarix spawn Alice 0 0 0");
        class_3222 first = BotManager.resolveTrackedBotPlayer(server, "Alice");
        run("when add botdeath tellarix spawn {victim}");
        run("kill Alice");
        // One tick runs before the bot is looked up again. assertNotSame then shows that Alice was
        // replaced by a new living player rather than kept.
        server.tick();
        class_3222 back = BotManager.resolveTrackedBotPlayer(server, "Alice");
        assertNotSame(first, back);
        assertTrue(back.method_5805());
        run("when list");
        // The listing shows the stored command with a leading slash, and {victim} is left
        // unexpanded in it.
        assertTrue(last().contains("#1 when botdeath run /tellarix spawn {victim}"));
        run("when remove 1");
        assertTrue(WhenTriggers.list().isEmpty());
    }

    @Test
    void aWhoBeforeTheCommandScopesTheTriggerAndABadEventIsRefusedWithTheList() {
        // A word between the event and the command is stored as who, so the trigger is scoped to
        // Alice and the command starts after her name.
        run("when add death Alice tellarix spawn Bob");
        assertEquals("Alice", WhenTriggers.list().get(0).who());
        assertEquals("tellarix spawn Bob", WhenTriggers.list().get(0).command());
        // An unknown event is refused with a reply that lists the known events. The trigger count
        // stays at 1.
        run("when add dying tellarix spawn Bob");
        assertTrue(last().startsWith("[TellaRix] No event 'dying'. Events:"));
        assertTrue(last().contains("teamwiped the last living bot of a team dies"));
        assertEquals(1, WhenTriggers.list().size());
    }

    @Test
    void triggersSurviveARestart() {
        run("when add botspawn tellarix voicelines");
        run("when add totempop Bob /tellarix team");
        run("when remove 1");
        // Loading from a new server on the same run directory acts as a restart. Only what was
        // saved survives it.
        WhenTriggers.load(new MinecraftServer(run));
        run("when add kill tellarix team list");
        // Triggers 1 and 2 were added and 1 was removed, so after the reload the next id is 3.
        // Removed ids are not handed out again.
        assertEquals(List.of(2, 3), WhenTriggers.list().stream().map(WhenTriggers.Trigger::id).toList());
        // The leading slash of "/tellarix team" is dropped when the trigger is stored.
        assertEquals(new WhenTriggers.Trigger(2, WhenTriggers.Event.TOTEMPOP, "Bob", "tellarix team"), WhenTriggers.list().get(0));
    }
}
