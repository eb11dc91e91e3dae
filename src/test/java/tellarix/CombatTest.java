/*
 * Drives each bot-combat behaviour end to end on the test server from ServerCase: it spawns bots
 * with the "tellarix spawn" command, fills their first hotbar slots, starts a fight either through
 * a player's method_7324 on the bot or through BotManager.notifyBotHurtBy, then advances server
 * ticks and asserts on the bot's target, health, item counts and the blocks around the players.
 * Settings changed through "tellarix settings" commands live in static BotSettings fields shared
 * by every test, so resetSettings puts them back after each one.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.class_1844;
import net.minecraft.class_1934;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tellarix.bot.BotManager;
import tellarix.bot.ai.BunnyHopController;
import tellarix.team.TeamManager;
import tellarix.BotSettings;

/** Combat jobs of the bots' brain, run through the started mod's server ticks and commands. */
class CombatTest extends ServerCase {
    /**
     * Without this reset a test that turns, say, hitweb off would leave it off for every later
     * test in the same JVM.
     */
    @AfterEach
    void resetSettings() {
        BotSettings.hitWeb = true;
        BotSettings.webDrainChance = 50;
        BotSettings.bunnyHopMode = BotSettings.BunnyHopMode.SMART;
        BotSettings.retreat = true;
        BotSettings.healingMode = BotSettings.HealingMode.ADVANCED;
        BotSettings.useCobwebs = true;
        BotSettings.panicWeb = true;
    }

    /**
     * The five ticks let the new player settle into the world before a test acts on it.
     */
    private class_3222 join(String name, double x, double z) {
        class_3222 p = join(name, x, 0, z);
        tick(5);
        return p;
    }

    /**
     * Items go into slots 0, 1, 2 in argument order, so bot("Bob", x, z, sword(), stack) holds the
     * sword in slot 0 and the stack in slot 1.
     */
    private class_3222 bot(String name, double x, double z, class_1799... items) {
        run("tellarix spawn " + name + " " + x + " 0 " + z);
        class_3222 b = BotManager.resolveTrackedBotPlayer(server, name);
        for (int i = 0; i < items.length; i++) b.method_31548().method_5447(i, items[i]);
        tick(1);
        return b;
    }

    private static class_1799 sword() {
        return new class_1799(class_1802.field_22022);
    }

    private int count(class_3222 p, class_1792 item) {
        int n = 0;
        // Adds up stack sizes of matching items over slots 0 to 40, so two stacks of 4 in
        // different slots count as 8.
        for (int i = 0; i <= 40; i++) if (p.method_31548().method_5438(i).method_31574(item)) n += p.method_31548().method_5438(i).method_7947();
        return n;
    }

    private boolean web(int x, int y, int z) {
        // True when the block at the position is class_2246.field_10343, the block all web checks
        // in this class look for.
        return world.method_8320(new class_2338(x, y, z)).method_27852(class_2246.field_10343);
    }

    private int websNear(class_3222 p, int r) {
        int n = 0;
        // Counts field_10343 blocks in the box from r blocks around the player's block position,
        // from one below its feet to two above; r = 0 looks only at the player's own column.
        for (class_2338 c : class_2338.method_10097(p.method_24515().method_10069(-r, -1, -r), p.method_24515().method_10069(r, 2, r)))
            if (world.method_8320(c).method_27852(class_2246.field_10343)) n++;
        return n;
    }

    // --- job 1: the fight ---

    @Test
    void aBotHitBackChasesAndKillsItsAttacker() {
        class_3222 alice = join("Alice", 0.5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 12.5, sword());
        // Alice's method_7324 on Bob alone must make Bob pick her as his target.
        alice.method_7324(bob);
        assertEquals("Alice", BotManager.currentTargetName("Bob"));
        // Polls in 10-tick steps, at most 400 ticks, and stops as soon as Alice no longer passes
        // method_5805.
        for (int i = 0; i < 40 && alice.method_5805(); i++) tick(10);
        assertFalse(alice.method_5805());
        // Two more ticks give the bot time to drop a target that no longer passes method_5805.
        tick(2);
        assertNull(BotManager.currentTargetName("Bob"));
    }

    @Test
    void aTeammatesHitStartsNoFight() {
        class_3222 alice = join("Alice", 0.5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 2.5, sword());
        TeamManager.create("Blue");
        TeamManager.addMember("Blue", "Bob", true);
        TeamManager.addMember("Blue", "Alice", false);
        // With both in team Blue the same call must leave Bob with no target.
        alice.method_7324(bob);
        assertNull(BotManager.currentTargetName("Bob"));
        TeamManager.delete("Blue");
        // After the team is deleted and 20 ticks pass, the same call now sets the target, so the
        // teammate check is what blocked it before.
        tick(20);
        alice.method_7324(bob);
        assertEquals("Alice", BotManager.currentTargetName("Bob"));
    }

    @Test
    void aBotTowersUpToItsAttackerOnAPillar() {
        // Stone column at x 3 from y 0 to 4 puts its top at y 5, where Alice is then placed.
        fill(class_2246.STONE, 3, 0, 0, 3, 4, 0);
        class_3222 alice = join("Alice", 3.5, 0.5);
        alice.method_5814(3.5, 5, 0.5);
        // The 64 cobblestone in slot 1 are the blocks Bob stacks under himself to reach y 5.
        class_3222 bob = bot("Bob", 0.5, 0.5, sword(), new class_1799(class_2246.COBBLESTONE.asItem(), 64));
        BotManager.notifyBotHurtBy("Bob", "Alice");
        tick(50);
        assertEquals(5.0, bob.method_23318(), 0.01, "Bob built up to Alice's height");
    }

    @Test
    void twoBotsOnOneFarTargetSpreadOut() {
        join("Alice", 0.5, 30.5);
        // Both bots share x 0.5 and chase a target 30 blocks down the z axis.
        class_3222 bob = bot("Bob", 0.5, 0.5, sword()), cat = bot("Cat", 0.5, 2.5, sword());
        BotManager.notifyBotHurtBy("Bob", "Alice");
        BotManager.notifyBotHurtBy("Cat", "Alice");
        double apart = 0;
        for (int i = 0; i < 40; i++) {
            tick(1);
            // Keeps the largest x gap seen over 40 ticks, so one moment of spreading is enough.
            apart = Math.max(apart, Math.abs(bob.method_23317() - cat.method_23317()));
        }
        // On one line they would stay at the same x.
        assertTrue(apart > 0.3);
        // Both must also have moved past z 8 toward Alice, so the spread came while chasing.
        assertTrue(bob.method_23321() > 8 && cat.method_23321() > 8);
    }

    @Test
    void aTargetOutOfSightForTenSecondsIsLost() {
        // A 3 by 3 by 3 stone box around (0, 30), with its two middle blocks cleared, shuts Alice
        // into a two-high hole out of Bob's sight.
        fill(class_2246.STONE, -1, 0, 29, 1, 2, 31);
        world.method_8501(new class_2338(0, 0, 30), class_2246.field_10124.method_9564());
        world.method_8501(new class_2338(0, 1, 30), class_2246.field_10124.method_9564());
        class_3222 alice = join("Alice", 0.5, 30.5);
        bot("Bob", 0.5, 0.5, sword());
        BotManager.notifyBotHurtBy("Bob", "Alice");
        // At 20 ticks a second, 150 ticks is 7.5 seconds, still short of the ten-second limit, so
        // the target is kept.
        tick(150);
        assertEquals("Alice", BotManager.currentTargetName("Bob"));
        // 250 ticks in all is 12.5 seconds, past the limit, so the target is dropped while Alice
        // still passes method_5805.
        tick(100);
        assertNull(BotManager.currentTargetName("Bob"));
        assertTrue(alice.method_5805());
    }

    // --- job 2: healing ---

    @Test
    void aLowBotEatsAndBacksAwayWhileItEats() {
        class_3222 alice = join("Alice", 0.5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 3.5, sword(), new class_1799(class_1802.field_8463, 3));
        // Health 6 with three field_8463 items is the low state that makes the bot heal.
        bob.setHealth(6f);
        alice.method_7324(bob);
        tick(60);
        assertTrue(count(bob, class_1802.field_8463) < 3);
        // Health and method_6067 are summed, so a gain in either one passes.
        assertTrue(bob.method_6032() + bob.method_6067() > 6f);
        assertTrue(bob.method_5739(alice) > 6.0);
    }

    @Test
    void aLowAdvancedBotPearlsAwayFromItsTargetBeforeItEats() {
        class_3222 alice = join("Alice", 0.5, 0.5);
        // Slot 1 holds two field_8634 and slot 2 three field_8463.
        class_3222 bob = bot("Bob", 0.5, 2.5, sword(), new class_1799(class_1802.field_8634, 2),
                new class_1799(class_1802.field_8463, 3));
        bob.setHealth(7f);
        BotManager.notifyBotHurtBy("Bob", "Alice");
        tick(30);
        // Exactly one field_8634 used within 30 ticks, with Bob more than 5 blocks from Alice
        // afterwards.
        assertEquals(1, count(bob, class_1802.field_8634));
        assertTrue(bob.method_5739(alice) > 5.0);
    }

    @Test
    void websSwitchedOffMidWindupGiveTheSwordBack() {
        // With hitweb off the bot has to reach the field_8786 in slot 1 some other way than on the
        // hit.
        run("tellarix settings hitweb off");
        class_3222 alice = join("Alice", 0.5, 0.5);
        alice.field_13974.setGameMode(class_1934.field_9220);
        class_3222 bob = bot("Bob", 0.5, 3.0, sword(), new class_1799(class_1802.field_8786, 8));
        bob.setHealth(10f);
        // Health 10 and food 15 are the state in which the bot takes field_8786 into its main
        // hand.
        bob.method_7344().setFoodLevel(15);
        BotManager.notifyBotHurtBy("Bob", "Alice");
        // Waits up to 400 ticks for the bot to switch its main hand to field_8786.
        for (int i = 0; i < 400 && !bob.method_6047().method_31574(class_1802.field_8786); i++) tick(1);
        assertTrue(bob.method_6047().method_31574(class_1802.field_8786));
        // Switching usecobwebs off mid-way must bring the sword from sword() back within two ticks
        // and leave all 8 field_8786 unused.
        run("tellarix settings usecobwebs off");
        tick(2);
        assertTrue(bob.method_6047().method_31574(class_1802.field_22022));
        assertEquals(8, count(bob, class_1802.field_8786));
    }

    @Test
    void aBotHitWebsItsCloseTarget() {
        class_3222 alice = join("Alice", 0.5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 2.5, sword(), new class_1799(class_1802.field_8786, 8));
        // With hitweb on, restored by resetSettings, the fight starts with Alice's call.
        alice.method_7324(bob);
        tick(10);
        // After 10 ticks one of the 8 field_8786 is used, Alice has lost health and a web block
        // lies within 2 blocks of her.
        assertEquals(7, count(bob, class_1802.field_8786));
        assertTrue(alice.method_6032() < 20f);
        assertTrue(websNear(alice, 2) > 0);
    }

    @Test
    void aBotWebsTheHeadOfATargetAgainstAWall() {
        run("tellarix settings hitweb off");
        // A stone wall along z -1, x -3 to 3 and y 0 to 3, stands directly behind Alice, who is at
        // z 0.5.
        fill(class_2246.STONE, -3, 0, -1, 3, 3, -1);
        join("Alice", 0.5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 2.5, sword(), new class_1799(class_1802.field_8786, 8));
        BotManager.notifyBotHurtBy("Bob", "Alice");
        tick(30);
        assertEquals(7, count(bob, class_1802.field_8786));
        // The web must sit two or three blocks above Alice's feet block.
        assertTrue(web(0, 2, 0) || web(0, 3, 0));
    }

    @Test
    void aLowBotThatFleesThrowsAPanicWeb() {
        run("tellarix settings hitweb off");
        // Simple healing together with hitweb off isolates the web thrown while fleeing.
        run("tellarix settings healing simple");
        class_3222 alice = join("Alice", 0.5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 3.5, sword(), new class_1799(class_1802.field_8786, 8),
                new class_1799(class_1802.field_8463, 3));
        bob.setHealth(6f);
        BotManager.notifyBotHurtBy("Bob", "Alice");
        tick(3);
        // Only 3 ticks, so the field_8786 is used right at the start of the flight.
        assertEquals(7, count(bob, class_1802.field_8786));
        assertTrue(websNear(alice, 2) > 0);
    }

    @Test
    void aLowAdvancedBotBuysItsHealGapWithAWebAndKeepsTheSwordItHeld() {
        run("tellarix settings hitweb off");
        // With panicweb also off, a web placed here can only come from the advanced healing path.
        run("tellarix settings panicweb off");
        class_3222 alice = join("Alice", 0.5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 3.5, sword(), new class_1799(class_1802.field_8786, 8),
                new class_1799(class_1802.field_8463, 3));
        bob.setHealth(7f);
        BotManager.notifyBotHurtBy("Bob", "Alice");
        tick(3);
        assertEquals(7, count(bob, class_1802.field_8786));
        // The single sword is still in the inventory after the web is placed.
        assertEquals(1, count(bob, class_1802.field_22022));
        assertTrue(websNear(alice, 2) > 0);
    }

    @Test
    void aLowBotBoxesItselfInWebsHealsAndPearlsOut() {
        // Retreat off keeps the low bot in place, so it must shield itself.
        run("tellarix settings retreat off");
        class_3222 alice = join("Alice", 0.5, 0.5);
        // Four field_8786, two field_8634 and four field_8463 fill slots 1 to 3.
        class_3222 bob = bot("Bob", 0.5, 4.5, sword(), new class_1799(class_1802.field_8786, 4),
                new class_1799(class_1802.field_8634, 2), new class_1799(class_1802.field_8463, 4));
        bob.setHealth(8f);
        BotManager.notifyBotHurtBy("Bob", "Alice");
        tick(8);
        // Two webs in Bob's own column after 8 ticks.
        assertEquals(2, websNear(bob, 0));
        // Waits up to 200 ticks, in 5-tick steps, for one field_8634 to be used.
        for (int i = 0; i < 40 && count(bob, class_1802.field_8634) == 2; i++) tick(5);
        assertEquals(1, count(bob, class_1802.field_8634));
        assertTrue(bob.method_6032() > 8f);
        tick(10);
        // Ten ticks later Bob is back within 3.5 blocks of Alice.
        assertTrue(bob.method_5739(alice) < 3.5);
    }

    @Test
    void aBotScoopsUpWaterThatWouldFreeItsWebbedTarget() {
        // webdrainchance 100 replaces the 50 set by resetSettings so the bot acts every time.
        run("tellarix settings webdrainchance 100");
        world.method_8501(new class_2338(0, 0, 0), class_2246.field_10343.method_9564());
        // field_10382 right next to the field_10343 block at Alice's feet.
        world.method_8501(new class_2338(1, 0, 0), class_2246.field_10382.method_9564());
        join("Alice", 0.5, 0.5);
        class_3222 bob = bot("Bob", 0.5, 3.5, sword(), new class_1799(class_1802.field_8550));
        BotManager.notifyBotHurtBy("Bob", "Alice");
        tick(30);
        // The block at (1, 0, 0) must be emptied and Bob left holding one field_8705 in place of
        // his field_8550.
        assertTrue(world.method_8320(new class_2338(1, 0, 0)).method_26215());
        assertEquals(1, count(bob, class_1802.field_8705));
    }

    // --- job 4: out of a web ---

    @Test
    void aWebbedBotCutsItselfOutWithShears() {
        // A two-high column of field_10343 at Bob's spawn point.
        fill(class_2246.field_10343, 0, 0, 0, 0, 1, 0);
        bot("Bob", 0.5, 0.5, new class_1799(class_1802.field_8868));
        tick(60);
        // Within 60 ticks both web blocks must be gone.
        assertFalse(web(0, 0, 0) || web(0, 1, 0));
    }

    @Test
    void aWebbedBotWithoutShearsPoursWaterAndTakesItBack() {
        world.method_8501(new class_2338(0, 0, 0), class_2246.field_10343.method_9564());
        // Only the foot block is a web here; Bob holds a single field_8705.
        class_3222 bob = bot("Bob", 0.5, 0.5, new class_1799(class_1802.field_8705));
        tick(60);
        assertFalse(web(0, 0, 0));
        assertEquals(1, count(bob, class_1802.field_8705));
        // Bob must have got the field_8705 back and left the block above empty.
        assertTrue(world.method_8320(new class_2338(0, 1, 0)).method_26215());
    }

    @Test
    void aWebbedBotThatCannotPourWaterPearlsOut() {
        fill(class_2246.field_10343, 0, 0, 0, 0, 1, 0);
        // Stone right above the two-high web column.
        world.method_8501(new class_2338(0, 2, 0), class_2246.STONE.method_9564());
        class_3222 bob = bot("Bob", 0.5, 0.5, new class_1799(class_1802.field_8634, 2));
        tick(40);
        assertEquals(1, count(bob, class_1802.field_8634));
        // One field_8634 used and Bob's block position moved off the origin.
        assertFalse(bob.method_24515().equals(new class_2338(0, 0, 0)));
    }

    @Test
    void aWalledInWebbedBotEatsChorusFruit() {
        // A solid 3 by 2 by 3 stone box, with the two centre blocks then swapped for a web at the
        // feet and field_10124 above.
        fill(class_2246.STONE, -1, 0, -1, 1, 1, 1);
        world.method_8501(new class_2338(0, 0, 0), class_2246.field_10343.method_9564());
        world.method_8501(new class_2338(0, 1, 0), class_2246.field_10124.method_9564());
        class_3222 bob = bot("Bob", 0.5, 0.5, new class_1799(class_1802.field_8233, 2));
        tick(60);
        // One of the two field_8233 is used and Bob no longer stands in the origin block.
        assertEquals(1, count(bob, class_1802.field_8233));
        assertFalse(bob.method_24515().equals(new class_2338(0, 0, 0)));
    }

    // --- job 5: bunny hop ---

    @Test
    void aChasingBotHops() {
        // bunnyhop on instead of the SMART mode restored after each test.
        run("tellarix settings bunnyhop on");
        join("Alice", 0.5, 30.5);
        class_3222 bob = bot("Bob", 0.5, 0.5, sword());
        BotManager.notifyBotHurtBy("Bob", "Alice");
        double top = 0;
        for (int i = 0; i < 40; i++) {
            tick(1);
            // The bot spawns at y 0, so a peak above 0.5 shows it left the ground during the
            // chase.
            top = Math.max(top, bob.method_23318());
        }
        assertTrue(top > 0.5);
    }

    @Test
    void aHopIsSafeOnlyWithNoLavaAhead() {
        class_3222 bob = bot("Bob", 0.5, 0.5);
        // Yaw 0 fixes the direction landingSafe looks along.
        bob.method_36456(0f);
        assertTrue(BunnyHopController.landingSafe(bob));
        // A row of field_10164 from x -6 to 6 at y -1, z 4, under the ground ahead of Bob.
        fill(class_2246.field_10164, -6, -1, 4, 6, -1, 4);
        assertFalse(BunnyHopController.landingSafe(bob));
    }

    // --- job 6: hiding ---

    @Test
    void hideDrinksInvisibilityStripsGearAndSuitsUpWhenHurt() {
        class_3222 alice = bot("Alice", 0.5, 0.5);
        // Alice is a bot here, wearing the DIAMOND_HELMET in the field_6169 slot.
        alice.method_5673(class_1304.field_6169, new class_1799(class_1802.DIAMOND_HELMET));
        class_1799 potion = new class_1799(class_1802.field_8574);
        // The potion carries a field_49651 component holding one field_5905 effect.
        potion.method_57379(class_9334.field_49651, new class_1844(List.of(new class_1293(class_1294.field_5905, 3600, 0))));
        alice.method_31548().method_5447(5, potion);
        run("tellarix hide Alice");
        // After 80 ticks Alice must have field_5905 active and the field_6169 slot empty.
        tick(80);
        assertTrue(alice.method_6059(class_1294.field_5905));
        assertTrue(alice.method_6118(class_1304.field_6169).method_7960());
        // Eve joins 20 blocks away and calls method_7324 on Alice; within 20 ticks the helmet has
        // to be back on.
        join("Eve", 0.5, 20.5).method_7324(alice);
        tick(20);
        assertTrue(alice.method_6118(class_1304.field_6169).method_31574(class_1802.DIAMOND_HELMET));
    }

    @Test
    void hideWithoutAPotionCrouchesUntilUnhidden() {
        class_3222 alice = bot("Alice", 0.5, 0.5);
        run("tellarix hide Alice");
        tick(5);
        // method_5715 is true while hidden and false five ticks after unhide.
        assertTrue(alice.method_5715());
        run("tellarix unhide Alice");
        tick(5);
        assertFalse(alice.method_5715());
    }
}
