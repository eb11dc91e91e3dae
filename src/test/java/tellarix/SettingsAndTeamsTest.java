/*
 * Checks that the settings and team commands change what the mod reads back, with a server built
 * but never started, whose dispatcher runs the commands. Global settings are recorded before each
 * test and written back after it, and teams are cleared, because both outlive any one test. The
 * cases cover the text command, a rejected value, a per-team override, click stepping for each
 * kind of setting, and a save followed by a load into a new server on the same folder.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tellarix.bot.ai.FollowFormation;
import tellarix.command.TellaRixCommand;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.team.TeamManager;

class SettingsAndTeamsTest {
    @TempDir
    Path dir;
    MinecraftServer server;
    private final Map<String, String> saved = new HashMap<>();

    /**
     * Registered once for the class, before any test builds its server.
     */
    @BeforeAll
    static void registerCommands() {
        TellaRixCommand.register();
    }

    @BeforeEach
    void setUp() {
        server = new MinecraftServer(dir);
        // JUnit builds a new instance for each test, so this map holds only the values from just
        // before the current test.
        for (SettingsCli.Entry e : SettingsCli.entries(GameplaySettingsScope.global())) saved.put(e.key(), e.value());
    }

    @AfterEach
    void restore() {
        saved.forEach((k, v) -> SettingsCli.set(GameplaySettingsScope.global(), k, v));
        TeamManager.replaceAll(List.of());
    }

    private int run(String line) {
        return server.runCommand(server.method_3739(), line);
    }

    @Test
    void settingsCommandIsReadBackByEffectiveSettings() {
        // Starting from off means the assertion can pass only if the command itself switched the
        // value.
        SettingsCli.set(GameplaySettingsScope.global(), "bunnyhop", "off");
        run("tellarix settings bunnyhop on");
        // No team holds Ann at this point, so the global value decides.
        assertEquals(BotSettings.BunnyHopMode.ON, EffectiveSettings.of("Ann").bunnyHopMode());
    }

    @Test
    void badValueIsAnsweredWithoutAChange() {
        GameplaySettingsScope g = GameplaySettingsScope.global();
        String before = SettingsCli.currentValue(g, "bunnyhop");
        // apply returns 0 for a value the key does not accept, and the stored value must stay as
        // it was.
        assertEquals(0, SettingsCli.apply(server.method_3739(), g, "bunnyhop", "sideways"));
        assertEquals(before, SettingsCli.currentValue(g, "bunnyhop"));
    }

    @Test
    void teamOverrideWinsForThatTeamsBotOnly() {
        SettingsCli.set(GameplaySettingsScope.global(), "usecobwebs", "on");
        // The team is named "Red" here and "red" in the next command, and the bot is looked up as
        // "ann" below, so these lookups must ignore case.
        run("tellarix team create Red");
        run("tellarix team red add bot Ann");
        run("tellarix team Red settings usecobwebs off");
        assertFalse(EffectiveSettings.of("ann").useCobwebs());
        // Bob is in no team, so he keeps the global on.
        assertTrue(EffectiveSettings.of("Bob").useCobwebs());
    }

    @Test
    void clickStepsEachKindAndRejectsUnknownKeys() {
        GameplaySettingsScope g = GameplaySettingsScope.global();
        // Known starting values make each click's result predictable.
        SettingsCli.set(g, "usecobwebs", "on");
        SettingsCli.set(g, "bunnyhop", "smart");
        SettingsCli.set(g, "webdrainchance", "50");
        // A null answer means the click was accepted; a true/false setting flips, so on becomes
        // off.
        assertNull(SettingsCli.click(g, "usecobwebs", true, false));
        assertEquals("off", SettingsCli.currentValue(g, "usecobwebs"));
        // A choice setting steps through its options: forward from smart lands on off, and the
        // backward click that follows returns to smart.
        assertNull(SettingsCli.click(g, "bunnyhop", true, false));
        assertEquals("off", SettingsCli.currentValue(g, "bunnyhop"));
        SettingsCli.click(g, "bunnyhop", false, false);
        assertEquals("smart", SettingsCli.currentValue(g, "bunnyhop"));
        // A number moves by a small step on a plain forward click: 50 becomes 55.
        SettingsCli.click(g, "webdrainchance", true, false);
        assertEquals("55", SettingsCli.currentValue(g, "webdrainchance"));
        // Backward with the fourth argument set takes a big step: 55 minus 25 is 30.
        SettingsCli.click(g, "webdrainchance", false, true);
        assertEquals("30", SettingsCli.currentValue(g, "webdrainchance"));
        // An unknown key gets a non-null answer rather than null.
        assertNotNull(SettingsCli.click(g, "nosuchkey", true, false));
    }

    @Test
    void settingsAndTeamsSurviveSaveAndLoad() {
        GameplaySettingsScope red = GameplaySettingsScope.forTeam("Red");
        SettingsCli.set(GameplaySettingsScope.global(), "voicelinedistance", "64");
        TeamManager.create("Red");
        TeamManager.addMember("Red", "Ann", true);
        TeamManager.addMember("Red", "Steve", false);
        TeamManager.setTargets("Red", List.of("Alex"));
        SettingsCli.set(red, "voicelines", "on");
        SettingsCli.set(red, "horn", "on");
        // The save holds a global distance of 64 and team Red with Ann as a bot, Steve as a member
        // who is not a bot, Alex as a target, and voice lines and horn on.
        SettingsPersistence.save(server);

        // Both stores are then changed or emptied, and the load goes through a new server on the
        // same folder, so every value checked below has to come from the saved data.
        SettingsCli.set(GameplaySettingsScope.global(), "voicelinedistance", "48");
        TeamManager.replaceAll(List.of());
        SettingsPersistence.load(new MinecraftServer(dir));

        // Looked up in lower case, yet the team saved as "Red" must still be found.
        TeamManager.BotTeam t = TeamManager.get("red");
        assertEquals(64, BotSettings.voiceLineDistance);
        assertEquals(List.of("Ann"), List.copyOf(t.getBotNames()));
        assertEquals(t, TeamManager.getTeamForMember("steve"));
        assertEquals(List.of("Alex"), t.getTargets());
        assertTrue(t.voiceLines && EffectiveSettings.of("Ann").voiceLines());
        // The horn formation was never set in this test, yet it must come back as LINE.
        assertTrue(t.tactics.hornArmed());
        assertEquals(FollowFormation.Type.LINE, t.tactics.hornFormation);
    }
}
