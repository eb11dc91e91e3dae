/*
 * Exercises team horns and kit potions against the started server: before each test a player named
 * Lead is built straight from a GameProfile, connected through the server's player list and placed
 * at (0.5, 0, 0.5). use gives a player a stack and uses it through field_13974, and lastChat reads
 * back the last chat message without formatting codes. hornTeam spawns horn-enabled team bots in a
 * row behind Lead for the horn tests.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2598;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tellarix.bot.BotManager;
import tellarix.kit.KitPotion;
import tellarix.team.TeamHornSummon;
import tellarix.team.TeamManager;

/** Team horns and kit potions, with the mod loaded from fabric.mod.json as the launcher loads it. */
class HornAndKitTest extends ServerCase {
    /**
     * Recreated before every test by joinLead.
     */
    class_3222 lead;

    @BeforeEach
    void joinLead() {
        lead = join("Lead");
        lead.method_5814(0.5, 0, 0.5); // facing +z (yaw 0)
    }

    private class_3222 join(String name) {
        // nameUUIDFromBytes on "OfflinePlayer:" plus the name gives the same UUID for the same
        // name in every run.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 p = new class_3222(server, server.getOverworld(), profile);
        // Level 4 is the top operator level.
        p.permissionLevel = 4;
        server.method_3760().onPlayerConnect(new class_2535(class_2598.field_11941), p);
        return p;
    }

    /** Right-click in the air with {@code stack} in the main hand. */
    private void use(class_3222 p, class_1799 stack) {
        // The stack replaces whatever is in the slot method_67532 returns, and method_6047 then
        // passes that stack to method_14256.
        p.method_31548().method_5447(p.method_31548().method_67532(), stack);
        p.field_13974.method_14256(p, p.method_51469(), p.method_6047(), class_1268.field_5808);
    }

    private String lastChat(class_3222 p) {
        List<class_2561> m = p.field_13987.sentMessages;
        // The regex strips each section sign and the character after it, so "§aKit" becomes "Kit";
        // with no messages the result is "".
        return m.isEmpty() ? "" : m.get(m.size() - 1).getString().replaceAll("\u00a7.", "");
    }

    private TeamManager.BotTeam hornTeam(String name, String... bots) {
        TeamManager.BotTeam t = TeamManager.create(name);
        t.tactics.horn = true;
        for (int i = 0; i < bots.length; i++) {
            // Bot i stands at x = 2i + 0.5, so Ann at 0.5 and Bob at 2.5, with z -11.5 behind
            // Lead's facing.
            BotManager.spawn(server, bots[i], server.getOverworld(), new class_243(2 * i + 0.5, 0, -11.5));
            TeamManager.addMember(name, bots[i], true);
        }
        return t;
    }

    @Test
    void hornFormsTheTeamUpOnTheBlowerAndBlowingAgainStandsItDown() throws InterruptedException {
        hornTeam("Red", "Ann", "Bob");
        use(lead, new class_1799(class_1802.GOAT_HORN));
        // "2" matches the two bots in team Red.
        assertTrue(lastChat(lead).contains("2 forming up on Lead"), lastChat(lead));
        assertTrue(TeamHornSummon.isFormedUp("Red"));
        class_3222 ann = BotManager.resolveTrackedBotPlayer(server, "Ann");
        // Squared distances are compared, which keeps the same order as real ones.
        double before = ann.method_5858(lead);
        tick(40);
        assertTrue(ann.method_5858(lead) < before, "Ann walks toward the leader");

        Thread.sleep(1600); // the horn's re-blow cooldown
        use(lead, new class_1799(class_1802.GOAT_HORN));
        assertTrue(lastChat(lead).contains("2 standing down"), lastChat(lead));
        assertFalse(TeamHornSummon.isFormedUp("Red"));
    }

    @Test
    void hornAimedAtAPlayerSetsTheTeamsTarget() {
        hornTeam("Blue", "Cid");
        class_3222 eve = join("Eve");
        // Eve stands six blocks ahead of Lead along +z, the direction Lead faces, so the horn is
        // aimed at her.
        eve.method_5814(0.5, 0, 6.5);
        use(lead, new class_1799(class_1802.GOAT_HORN));
        assertTrue(lastChat(lead).contains("attacking Eve"), lastChat(lead));
        // The team's target list holds exactly Eve, and the member bot takes her as its current
        // target too.
        assertEquals(List.of("Eve"), TeamManager.get("Blue").getTargets());
        assertEquals("Eve", BotManager.currentTargetName("Cid"));
    }

    private static class_1799 kitPotion(String kit) {
        class_1799 potion = new class_1799(class_1802.field_8574);
        // The kit name travels in the field_49631 component as PREFIX plus the kit name.
        potion.method_57379(net.minecraft.class_9334.field_49631, class_2561.method_43470(KitPotion.PREFIX + kit));
        return potion;
    }

    @Test
    void kitPotionRestoresTheKitOrSaysItIsGone() throws Exception {
        // Writes the kit file into the test directory before the potion is used, with a sword in
        // slot 0 and 8 golden apples in slot 1.
        Files.writeString(dir.resolve("tellarix_kits.json"),
                "{\"pvp\": [{\"slot\": 0, \"id\": \"netherite_sword\"}, {\"slot\": 1, \"id\": \"golden_apple\", \"count\": 8}]}");
        use(lead, kitPotion("pvp"));
        assertEquals("Kit pvp restored!", lastChat(lead));
        assertTrue(lead.method_31548().method_5438(0).method_31574(class_1802.field_22022));
        assertEquals(8, lead.method_31548().method_5438(1).method_7947());

        use(lead, kitPotion("gone"));
        assertEquals("Kit 'gone' no longer exists.", lastChat(lead));
        // For a missing kit the potion stays in hand, its name still showing the kit.
        assertEquals("Kit: gone", lead.method_6047().method_7964().getString().replaceAll("\u00a7.", ""));
    }
}
