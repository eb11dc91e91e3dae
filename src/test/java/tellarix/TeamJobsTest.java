/*
 * Runs team mining, team griefing and the null encounter end to end, with commands sent as the
 * joined lead player. Each test builds team Red of bots with red() and starts a job by command.
 * Most tests then tick the server until the job's state clears or a tick cap runs out. Finally
 * they check blocks in the world, where the bots are and what they carry, and the lead's last chat
 * line. After each test the null encounter and Red's grief and mine jobs are stopped and all bots
 * are removed, so nothing carries into the next test.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1541;
import net.minecraft.class_1701;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tellarix.bot.BotManager;
import tellarix.march.TeamMine;
import tellarix.nick.NickManager;
import tellarix.nullsys.NullEncounter;
import tellarix.nullsys.NullGrief;
import tellarix.nullsys.NullTicks;

/**
 * Team mining, team griefing and the null encounter, started by command and driven by the bots'
 * brains on server ticks, with the mod loaded as the launcher loads it.
 */
class TeamJobsTest extends ServerCase {
    /**
     * Joined fresh before each test; commands sent through run() come from it, so its connection
     * collects the mod's replies.
     */
    class_3222 lead;

    @BeforeEach
    void joinLead() {
        lead = join("Lead", 0.5, 0, 0.5);
    }

    @AfterEach
    void stopJobs() {
        // Each job kind is stopped for team Red whether or not the test started it, and only then
        // are the bots removed.
        NullEncounter.stop();
        NullGrief.stop(server, "Red");
        TeamMine.stop("Red");
        BotManager.killAll(server);
    }

    /** Runs a command as the lead player, whose chat keeps the answers. */
    @Override
    int run(String line) {
        return server.runCommand(lead.method_64396(), line);
    }

    private String lastChat() {
        List<class_2561> m = lead.field_13987.sentMessages;
        return m.isEmpty() ? "" : m.get(m.size() - 1).getString().replaceAll("\u00a7.", "");
    }

    /** Team Red of the given bots, spawned {@code gap} blocks apart along x, facing +z. */
    private List<class_3222> red(int gap, String... bots) {
        // The team is created first so each add has a team to join; bot i stands at x = gap * i +
        // 0.5, e.g. gap 2 puts Ann at 0.5 and Bob at 2.5.
        run("tellarix team create Red");
        List<class_3222> out = new ArrayList<>();
        for (int i = 0; i < bots.length; i++) {
            out.add(BotManager.spawn(server, bots[i], world, new class_243(gap * i + 0.5, 0, 0.5)));
            run("tellarix team Red add bot " + bots[i]);
        }
        return out;
    }

    private boolean is(int x, int y, int z, class_2248 block) {
        return world.method_8320(new class_2338(x, y, z)).method_27852(block);
    }

    private List<class_2338> find(class_2248 block) {
        List<class_2338> out = new ArrayList<>();
        // Scans x and z in -30..30 and y in -8..36, that is 61 * 61 * 45 = 167445 cells per call;
        // blocks outside this box are never counted.
        for (int x = -30; x <= 30; x++) for (int z = -30; z <= 30; z++) for (int y = -8; y <= 36; y++)
            if (is(x, y, z, block)) out.add(new class_2338(x, y, z));
        return out;
    }

    // ----- team mining -----

    @Test
    void teamWithPickaxesDigsTheBoxOutTopLayerFirst() {
        for (class_3222 b : red(2, "Ann", "Bob")) b.method_31548().method_5447(0, new class_1799(class_1802.DIAMOND_PICKAXE));
        // The box spans x 2..4, y -2..-1, z 3..5: 3 * 3 * 2 = 18 cells, the count the finish
        // message must report.
        run("tellarix team Red mine 2 -1 3 4 -2 5");
        // TeamMine.get returning null is taken as the job being done; the loop also gives up after
        // 600 ticks.
        for (int t = 0; t < 600 && TeamMine.get("Red") != null; t++) {
            tick(1);
            // Checked after every tick: a lower-layer cell may be field_10124 only if the cell
            // above it already is, which proves the top layer goes first.
            for (int x = 2; x <= 4; x++) for (int z = 3; z <= 5; z++)
                assertTrue(!is(x, -2, z, class_2246.field_10124) || is(x, -1, z, class_2246.field_10124), "dug under a block");
        }
        for (int x = 2; x <= 4; x++) for (int z = 3; z <= 5; z++) for (int y = -2; y <= -1; y++)
            assertTrue(is(x, y, z, class_2246.field_10124));
        assertEquals("[TellaRix] Team Red finished mining (18 blocks).", lastChat());
    }

    @Test
    void aBotRemovedMidJobLeavesItsBlockToItsTeammate() {
        for (class_3222 b : red(2, "Ann", "Bob")) b.method_31548().method_5447(0, new class_1799(class_1802.DIAMOND_PICKAXE));
        // One layer of 3 * 3 = 9 cells; Bob is killed two ticks in, and every cell must still end
        // up field_10124.
        run("tellarix team Red mine 2 -1 3 4 -1 5");
        tick(2);
        run("tellarix kill Bob");
        for (int t = 0; t < 600 && TeamMine.get("Red") != null; t++) tick(1);
        for (int x = 2; x <= 4; x++) for (int z = 3; z <= 5; z++) assertTrue(is(x, -1, z, class_2246.field_10124));
        // Only the prefix is compared; the full chat line is passed as the failure text.
        assertTrue(lastChat().startsWith("[TellaRix] Team Red finished mining"), lastChat());
    }

    @Test
    void aNickedBotStillMines() {
        class_3222 ann = red(2, "Ann").get(0);
        ann.method_31548().method_5447(0, new class_1799(class_1802.DIAMOND_PICKAXE));
        // The roster added Ann by her own name, but she shows as Zed by the time the single-cell
        // job at (1, -1, 1) starts.
        NickManager.apply(ann, "Zed", null);
        run("tellarix team Red mine 1 -1 1 1 -1 1");
        tick(200);
        assertTrue(is(1, -1, 1, class_2246.field_10124));
    }

    @Test
    void boxOverTheLimitIsRefused() {
        red(2, "Ann");
        // This box has 101 * 11 * 101 = 112211 cells, above the 65536 named in the reply, so no
        // job is registered.
        run("tellarix team Red mine 0 0 0 100 10 100");
        assertNull(TeamMine.get("Red"));
        assertTrue(lastChat().contains("at most 65536"));
    }

    @Test
    void bedrockAndBlocksNextToLavaAreLeft() {
        red(2, "Ann").get(0).method_31548().method_5447(0, new class_1799(class_1802.DIAMOND_PICKAXE));
        // Bedrock inside the box at (2, -1, 3) must stay where it is.
        world.method_8501(new class_2338(2, -1, 3), class_2246.BEDROCK.method_9564());
        // Placed at x 5, outside the box; its only neighbour inside is (4, -1, 5), so 9 - 2 = 7
        // cells are mined.
        world.method_8501(new class_2338(5, -1, 5), class_2246.field_10164.method_9564());
        run("tellarix team Red mine 2 -1 3 4 -1 5");
        for (int t = 0; t < 600 && TeamMine.get("Red") != null; t++) tick(1);
        assertTrue(is(2, -1, 3, class_2246.BEDROCK));
        assertTrue(is(4, -1, 5, class_2246.STONE));
        assertTrue(is(3, -1, 4, class_2246.field_10124));
        assertEquals("[TellaRix] Team Red finished mining (7 blocks).", lastChat());
    }

    // ----- team griefing -----

    @Test
    void teamLaysLinesOfTntLightsThemAndWalksAway() {
        // A gap of 40 puts Ann at x 0.5 and Bob at x 40.5, so each lays its own line.
        List<class_3222> bots = red(40, "Ann", "Bob");
        // A bot caught by a stray blast of its own line would stay on the roster dead; keep them alive.
        for (class_3222 b : bots) b.addStatusEffect(new class_1293(class_1294.RESISTANCE, 2000, 4));
        run("tellarix team Red grief 60 8");
        // Peaks over the whole run are kept because TNT blocks and primed entities can appear and
        // be gone again before the loop ends.
        int mostTnt = 0, mostPrimed = 0;
        // Runs while either bot still reports griefing, capped at 600 ticks.
        for (int t = 0; t < 600 && (NullGrief.isGriefing(bots.get(0)) || NullGrief.isGriefing(bots.get(1))); t++) {
            tick(1);
            mostTnt = Math.max(mostTnt, find(class_2246.field_10375).size());
            mostPrimed = Math.max(mostPrimed, world.method_18467(class_1541.class, new class_238(-50, -10, -50, 90, 10, 50)).size());
        }
        assertTrue(mostTnt >= 8, "laid no line");
        assertTrue(mostPrimed >= 2, "lit no line");
        for (int i = 0; i < 2; i++) {
            class_3222 b = bots.get(i);
            assertFalse(NullGrief.isGriefing(b));
            // Horizontal distance from the bot's spawn point (40 * i + 0.5, 0.5) must be at least
            // 8.
            assertTrue(Math.hypot(b.method_23317() - (40 * i + 0.5), b.method_23321() - 0.5) >= 8, "stayed at its line");
            // All nine hotbar slots must be empty once griefing has ended.
            for (int s = 0; s < 9; s++) assertTrue(b.method_31548().method_5438(s).method_7960(), "kept TNT or flint");
        }
    }

    @Test
    void griefStopEndsItAndGivesTheHotbarBack() {
        class_3222 ann = red(2, "Ann").get(0);
        // Slot s holds s + 1 bread, so each count shows whether that slot's own stack came back.
        for (int s = 0; s < 9; s++) ann.method_31548().method_5447(s, new class_1799(class_1802.BREAD, s + 1));
        // An unknown team gets a chat refusal and starts nothing.
        run("tellarix team Blue grief 60 8");
        assertEquals("[TellaRix] No team named 'Blue'.", lastChat());
        run("tellarix team Red grief 60 100 true");
        tick(30);
        assertTrue(NullGrief.isGriefing(ann));
        run("tellarix team Red grief stop");
        assertEquals("[TellaRix] Team Red stopped griefing (1 bots).", lastChat());
        assertFalse(NullGrief.isGriefing(ann));
        // Counts 1..9 back in slots 0..8 mean the hotbar was restored slot for slot.
        for (int s = 0; s < 9; s++) assertEquals(s + 1, ann.method_31548().method_5438(s).method_7947());
        // A second stack of TNT takes another slot; the bread of the first comes back too.
        ann.addStatusEffect(new class_1293(class_1294.RESISTANCE, 20000, 4));
        run("tellarix team Red grief 600 70");
        // Waits up to 6000 ticks for slot 6 to hold field_8626, then stops; every slot must still
        // get its bread back.
        for (int t = 0; t < 6000 && !ann.method_31548().method_5438(6).method_31574(class_1802.field_8626); t++) tick(1);
        run("tellarix team Red grief stop");
        for (int s = 0; s < 9; s++) assertEquals(s + 1, ann.method_31548().method_5438(s).method_7947());
    }

    @Test
    void aNickedBotIsGriefedWithToo() {
        class_3222 ann = red(2, "Ann").get(0);
        // The nick is applied after the job starts; 40 ticks later the bot must still be griefing
        // and field_10375 blocks must exist in find()'s box.
        run("tellarix team Red grief 60 8");
        NickManager.apply(ann, "Zed", null);
        tick(40);
        assertTrue(NullGrief.isGriefing(ann));
        assertFalse(find(class_2246.field_10375).isEmpty());
    }

    // ----- the null encounter -----

    @Test
    void eachShapeBuildsLitPortalsTheBotsComeOutOfAndBreaksThemAfter() {
        // The three shapes run in turn in the same world, so each round depends on the previous
        // one having removed its blocks, which the end of the loop checks.
        List<class_3222> bots = red(2, "Ann", "Bob", "Cid");
        for (String shape : List.of("cluster", "square", "tntminecart")) {
            run("tellarix null " + shape + " Red 3");
            List<class_2338> portal = List.of();
            boolean[] out = new boolean[3];
            int carts = 0, away = 0;
            // Bots are moved to x 100.5..104.5, z 100.5, far from the scanned area, so being next
            // to a portal cell later shows they were moved out of one.
            for (int i = 0; i < 3; i++) bots.get(i).method_5814(100.5 + 2 * i, 0, 100.5);
            // Runs while NullTicks still has scheduled tasks, capped at 400 ticks.
            for (int t = 0; t < 400 && NullTicks.pending() > 0; t++) {
                tick(1);
                // Rescans only until 18 portal cells exist, then keeps that list; at that first
                // moment there must be 42 field_10540 blocks.
                if (portal.size() < 18 && (portal = find(class_2246.field_10316)).size() == 18)
                    assertEquals(42, find(class_2246.field_10540).size(), shape);
                if (portal.size() == 18) {
                    // A bot counts as out once, on any tick, its x,z position comes within 1.6 of
                    // the centre of any portal cell.
                    for (int i = 0; i < 3; i++) for (class_2338 p : portal)
                        out[i] |= Math.hypot(bots.get(i).method_23317() - p.method_10263() - 0.5,
                                bots.get(i).method_23321() - p.method_10260() - 0.5) < 1.6;
                }
                for (class_1701 cart : world.method_18467(class_1701.class, new class_238(-60, -10, -60, 60, 60, 60))) {
                    // A cart is counted only on its first tick.
                    if (cart.field_6012 > 0) continue; // just out of its portal
                    class_243 v = cart.method_18798();
                    carts++;
                    // Negative or zero dot product of (target - cart) with the cart's x,z velocity
                    // means it moves away; e.g. a cart at x 10 with vx -1 gives (0.5 - 10) * -1 =
                    // 9.5, which is toward the target.
                    if ((0.5 - cart.method_23317()) * v.field_1352 + (0.5 - cart.method_23321()) * v.field_1350 <= 0) away++;
                }
            }
            assertEquals(18, portal.size(), shape);
            for (int i = 0; i < 3; i++) assertTrue(out[i], shape + ": no bot out of a portal");
            // Only tntminecart must produce nine fresh carts; the other shapes produce none.
            assertEquals(shape.equals("tntminecart") ? 9 : 0, carts, shape);
            assertEquals(0, away, "carts flew away from the target");
            assertTrue(find(class_2246.field_10316).isEmpty() && find(class_2246.field_10540).isEmpty(), shape);
        }
    }

    @Test
    void nullStopDropsWhatIsPendingAndBreaksThePortals() {
        class_3222 ann = red(2, "Ann").get(0);
        run("tellarix null square Red 3");
        // Three ticks are enough for the 18 portal cells to stand before the stop.
        tick(3);
        assertEquals(18, find(class_2246.field_10316).size());
        run("tellarix null stop");
        // Stopping clears pending tasks and field_10540 blocks at once, but field_10316 cells are
        // only checked as gone after 60 more ticks.
        assertEquals(0, NullTicks.pending());
        assertTrue(find(class_2246.field_10540).isEmpty());
        tick(60);
        assertTrue(find(class_2246.field_10316).isEmpty());
        // Ann was spawned at z 0.5 by red(), so z below 5 means no portal that was dropped moved
        // her out.
        assertTrue(ann.method_23321() < 5, "came out of a dropped portal");
    }

    @Test
    void aBlockUnderAMinerOverAHoleIsLeftToItsTeammate() {
        List<class_3222> bots = red(2, "Ann", "Bob");
        for (class_3222 b : bots) b.method_31548().method_5447(0, new class_1799(class_1802.DIAMOND_PICKAXE));
        // Clears y -5..-2 below (2, -1, 3) and stands Ann on that cell, so the single target block
        // has a hole under it and its miner on top.
        for (int y = -5; y <= -2; y++) world.method_8501(new class_2338(2, y, 3), class_2246.field_10124.method_9564());
        bots.get(0).method_5814(2.5, 0, 3.5);
        run("tellarix team Red mine 2 -1 3 2 -1 3");
        for (int t = 0; t < 600 && TeamMine.get("Red") != null; t++) tick(1);
        assertTrue(is(2, -1, 3, class_2246.field_10124));
        assertEquals("[TellaRix] Team Red finished mining (1 blocks).", lastChat());
    }
}
