/*
 * Tests bot movement on the started server: bots are spawned directly with BotManager.spawn, given
 * a leader, a horn, a wander ring or a pathing goal, ticked, and then checked for where they stand
 * and what blocks changed. The path-rule tests call PathFinder.findPath with a node budget and
 * compare a null result against a found path. door builds a two-high door at (0, 0, 5) and
 * doorOpen reads its OPEN property.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import tellarix.bot.BotManager;
import tellarix.bot.ai.FollowFormation;
import tellarix.fakeplayer.bot.pathing.PathFinder;
import tellarix.fakeplayer.bot.pathing.PathSettings;
import tellarix.nav.VexNav;
import tellarix.team.TeamManager;
import tellarix.wander.WanderAreas;

/** The bots' movement, driven by their brains on the started mod's server ticks. */
class MovementTest extends ServerCase {
    /** A two-high door in the wall at (0, 0, 5). */
    private void door(class_2248 block) {
        world.method_8501(new class_2338(0, 0, 5), block.method_9564());
        // The upper block gets DOUBLE_BLOCK_HALF = field_12609 so the pair sits as one two-high
        // door.
        world.method_8501(new class_2338(0, 1, 5), block.method_9564().with(class_2741.DOUBLE_BLOCK_HALF, class_2756.field_12609));
    }

    private boolean doorOpen() {
        // Only the lower block is read.
        return world.method_8320(new class_2338(0, 0, 5)).method_11654(class_2741.OPEN);
    }

    private class_3222 bot(String name, double x, double z) {
        return BotManager.spawn(server, name, world, new class_243(x, 0, z));
    }

    @Test
    void theHornFormsABotUpBehindItsLeaderAroundAWall() {
        // A stone wall from x -4 to 4, y 0 to 2, at z 5 stands between Bob at z 0.5 and Alice at z
        // 10.5.
        fill(class_2246.STONE, -4, 0, 5, 4, 2, 5);
        class_3222 alice = join("Alice", 0.5, 0, 10.5);
        class_3222 bob = bot("Bob", 0.5, 0.5);
        TeamManager.create("Walkers").tactics.horn = true;
        TeamManager.addMember("Walkers", "Bob", true);
        alice.method_31548().method_5447(alice.method_31548().method_67532(), new class_1799(class_1802.GOAT_HORN));
        alice.field_13974.method_14256(alice, world, alice.method_6047(), class_1268.field_5808);
        tick(300);
        // The position after 300 ticks must be past z 6, beyond the wall, and unchanged within
        // 0.05 over the next 20 ticks.
        class_243 there = bob.method_73189();
        tick(20);
        assertTrue(there.field_1350 > 6 && bob.method_5739(alice) < 3.5, "Bob at " + there);
        assertTrue(bob.method_73189().method_1022(there) < 0.05, "Bob stopped near Alice");
    }

    @Test
    void theHornCommandFormsTheTeamUpOnTheSenderAndStandsItDown() {
        class_3222 alice = join("Alice", 0.5, 0, 10.5);
        bot("Bob", 0.5, 0.5);
        TeamManager.create("Horners");
        TeamManager.addMember("Horners", "Bob", true);
        // Each run of the command returns 1; the first sets Alice as Bob's follow leader and the
        // second clears it.
        assertEquals(1, server.runCommand(alice.method_64396(), "tellarix team Horners horn"));
        assertEquals(alice, BotManager.followLeader("Bob"));
        assertEquals(1, server.runCommand(alice.method_64396(), "tellarix team Horners horn"));
        assertNull(BotManager.followLeader("Bob"));
    }

    @Test
    void wanderKeepsABotWalkingInsideItsRingUntilStopped() throws Exception {
        class_3222 alice = bot("Alice", 0.5, 0.5);
        join("Admin", 0.5, 0, 4.5);
        // A ring of 2 returns 0 and is refused while 8 returns 1.
        assertEquals(0, run("tellarix wander Alice 2"));
        assertEquals(1, run("tellarix wander Alice 8"));
        // The ring is saved under the lower-case key "alice".
        assertTrue(Files.readString(dir.resolve("world/tellarix_wander.json")).contains("\"alice\":"));
        double farthest = 0, walked = 0;
        class_243 last = alice.method_73189();
        for (int i = 0; i < 800; i++) {
            tick(1);
            walked += alice.method_73189().method_1022(last);
            last = alice.method_73189();
            // Horizontal distance from the ring's centre at the spawn point (0.5, 0.5).
            farthest = Math.max(farthest, Math.hypot(last.field_1352 - 0.5, last.field_1350 - 0.5));
        }
        // A ring of 8 with half a block of leeway gives the 8.5 limit; a walked length above 8
        // shows the bot kept moving.
        assertTrue(walked > 8 && farthest <= 8.5, "walked " + walked + ", farthest " + farthest);
        // Clearing old effects first means only effects made after "show" count.
        world.getRecentEffects().clear();
        assertEquals(1, run("tellarix wander Alice show"));
        tick(8);
        assertTrue(world.getRecentEffects().stream().anyMatch(e -> e.kind().equals("particle")), "the ring shows");

        assertEquals(1, run("tellarix wander Alice stop"));
        // Five ticks to come to a stop before the 100-tick stillness check.
        tick(5);
        class_243 stopped = alice.method_73189();
        tick(100);
        assertTrue(alice.method_73189().method_1022(stopped) < 0.05, "Alice stands still");

        TeamManager.create("Red");
        TeamManager.addMember("Red", "Alice", true);
        bot("Cid", 3.5, 0.5);
        TeamManager.addMember("Red", "Cid", true);
        // teamwander returns 2, one for each of Red's members, and both rings take radius 5.
        assertEquals(2, run("tellarix teamwander Red 5"));
        assertEquals(5, WanderAreas.get("Cid").radius());
        assertEquals(5, WanderAreas.get("Alice").radius());
    }

    @Test
    void aBotTowersUpToALeaderOnAPillar() {
        // A pillar at x 6 from y 0 to 4 puts Alice's feet at y 5.
        fill(class_2246.STONE, 6, 0, 0, 6, 4, 0);
        class_3222 alice = join("Alice", 6.5, 5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 0.5);
        bob.method_31548().method_5447(3, new class_1799(class_2246.COBBLESTONE.asItem(), 64));
        BotManager.setFollowTarget("Bob", "Alice", FollowFormation.Type.LINE, 0);
        tick(400);
        assertEquals(5.0, bob.method_23318(), 1e-6, "Bob stands on his tower");
        assertTrue(bob.method_5739(alice) < 2.0, "Bob beside Alice");
        // 64 - 59 = 5 blocks placed, one for each layer from y 0 to 4.
        assertEquals(59, bob.method_31548().method_5438(3).method_7947());
    }

    @Test
    void aBotBridgesAGapToItsLeader() throws InterruptedException {
        // Clearing x -45 to 45, y -4 to -1, z 4 to 7 cuts a four-wide, four-deep gap between Bob
        // at z 2.5 and Alice at z 10.5.
        fill(class_2246.field_10124, -45, -4, 4, 45, -1, 7);
        join("Alice", 0.5, 0, 10.5);
        class_3222 bob = bot("Bob", 0.5, 2.5);
        bob.method_31548().method_5447(3, new class_1799(class_2246.COBBLESTONE.asItem(), 64));
        BotManager.setFollowTarget("Bob", "Alice", FollowFormation.Type.LINE, 0);
        // The navigation field that tells the follower there is no walking route is built off the
        // server thread; a real server's 50 ms ticks leave it that time, a test's ticks don't.
        tick(1);
        Thread.sleep(200);
        tick(300);
        // Past z 7.5 at exactly y 0, so Bob crossed level rather than through the gap.
        assertTrue(bob.method_23321() > 7.5 && bob.method_23318() == 0, "Bob crossed at " + bob.method_73189());
        // At most 60 left means at least 4 placed, one for each of the gap's z rows 4 to 7.
        assertTrue(bob.method_31548().method_5438(3).method_7947() <= 60, "on blocks he placed");
    }

    @Test
    void noGapJumpIsRoutedFromUnderALowCeiling() throws InterruptedException {
        fill(class_2246.field_10124, -45, -4, 4, 45, -1, 4);
        // A one-wide gap at z 4 with a stone ceiling at y 2 over z 3, the block Bob starts on.
        fill(class_2246.STONE, -45, 2, 3, 45, 2, 3);
        class_3222 bob = bot("Bob", 0.5, 3.5);
        class_243 goal = new class_243(0.5, 0, 8.5);
        VexNav.waypoint(bob, goal);
        // The field is built off the server thread.
        for (int i = 0; i < 40 && !VexNav.noRoute(bob, goal); i++) Thread.sleep(50);
        assertTrue(VexNav.noRoute(bob, goal));
    }

    @Test
    void aBotOpensADoorOnItsWayAndClosesItBehindItselfAndPressesTheButtonOfAnIronDoor() {
        // A stone wall from x -20 to 20 at z 5 leaves the door as the near way through.
        fill(class_2246.STONE, -20, 0, 5, 20, 2, 5);
        door(class_2246.OAK_DOOR);
        class_3222 alice = join("Alice", 0.5, 0, 12.5);
        class_3222 bob = bot("Bob", 0.5, 0.5);
        BotManager.setFollowTarget("Bob", "Alice", FollowFormation.Type.LINE, 0);
        boolean opened = false;
        for (int i = 0; i < 300; i++) {
            tick(1);
            // Keeps whether the door was ever seen open over the 300 ticks.
            opened |= doorOpen();
        }
        assertTrue(opened && bob.method_23321() > 8, "Bob went through at " + bob.method_73189());
        assertFalse(doorOpen(), "and closed the door behind him");

        door(class_2246.IRON_DOOR);
        // The button sits at (1, 1, 6), on Bob's side of the iron door.
        world.method_8501(new class_2338(1, 1, 6), class_2246.STONE_BUTTON.method_9564());
        bob.method_5814(0.5, 0, 8.5);
        alice.method_5814(0.5, 0, -3.5);
        bob.method_36456(180f); // facing the door
        tick(300);
        // field_12484 on the button must be true, and Bob must reach z below 2 on Alice's side.
        assertTrue(world.method_8320(new class_2338(1, 1, 6)).method_11654(class_2741.field_12484), "button pressed");
        assertTrue(bob.method_23321() < 2, "Bob went through at " + bob.method_73189());
    }

    @Test
    void anIdleBotLooksAtAPlayerNearby() {
        class_3222 bob = bot("Bob", 0.5, 0.5);
        tick(5);
        // Alice stands five blocks from Bob along +x.
        join("Alice", 5.5, 0, 0.5);
        tick(40);
        assertEquals(-90f, bob.method_5791(), 5f, "head yaw toward +x");
    }

    // ---- path rules ----

    @Test
    void pathsKeepOutOfCobwebsUnlessTheyAreAllowed() {
        // A solid 3 by 2 by 3 stone box whose centre column is then cleared.
        fill(class_2246.STONE, -1, 0, -1, 1, 1, 1);
        world.method_8501(new class_2338(0, 0, 0), class_2246.field_10124.method_9564());
        world.method_8501(new class_2338(0, 1, 0), class_2246.field_10124.method_9564());
        // The opening on the -z side has field_10343 at the feet and field_10124 above.
        world.method_8501(new class_2338(0, 0, -1), class_2246.field_10343.method_9564());
        world.method_8501(new class_2338(0, 1, -1), class_2246.field_10124.method_9564());
        class_243 goal = new class_243(0.5, 0, 0.5);
        // Default settings give no path; once field_10343 leaves the avoided set the path runs
        // through (0, 0, -1).
        assertNull(PathFinder.findPath(world, new class_2338(0, 0, -6), goal, new PathSettings(), null, 2000));
        PathSettings webs = new PathSettings();
        webs.removeAvoidedBlock(class_2246.field_10343);
        List<class_2338> path = PathFinder.findPath(world, new class_2338(0, 0, -6), goal, webs, null, 2000);
        assertNotNull(path);
        assertTrue(path.contains(new class_2338(0, 0, -1)));
    }

    @Test
    void aSearchGivesUpPastItsNodeBudget() {
        // A wall from x -15 to 15 makes the route around it far longer than a straight line.
        fill(class_2246.STONE, -15, 0, 5, 15, 2, 5);
        class_243 goal = new class_243(0.5, 0, 10.5);
        // A budget of 100 nodes returns null, while 20000 finds the way round.
        assertNull(PathFinder.findPath(world, new class_2338(0, 0, 0), goal, new PathSettings(), null, 100));
        assertNotNull(PathFinder.findPath(world, new class_2338(0, 0, 0), goal, new PathSettings(), null, 20000));
    }

    @Test
    void anIronDoorIsAWallToPathsUnlessASwitchNearItOpensIt() {
        fill(class_2246.STONE, -40, 0, 5, 40, 2, 5);
        door(class_2246.IRON_DOOR);
        class_243 goal = new class_243(0.5, 0, 8.5);
        // Without a switch the search returns null within 1500 nodes.
        assertNull(PathFinder.findPath(world, new class_2338(0, 0, 2), goal, new PathSettings(), null, 1500));
        // A button at (1, 1, 4), on the start side, is what lets the path go through the door
        // block (0, 0, 5).
        world.method_8501(new class_2338(1, 1, 4), class_2246.STONE_BUTTON.method_9564());
        assertTrue(PathFinder.findPath(world, new class_2338(0, 0, 2), goal, new PathSettings(), null, 1500)
                .contains(new class_2338(0, 0, 5)));
    }
}
