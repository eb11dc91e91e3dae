package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.bot.BotManager;
import tellarix.compat.McCompat;
import tellarix.march.TeamMine;
import tellarix.nav.VexAirNav;
import tellarix.nullsys.NullGrief;
import tellarix.util.BotCommands;
import tellarix.util.BotMath;
import tellarix.util.BrainLanes;
import tellarix.util.DoorOpener;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;

/**
 * The per-bot brain. {@code BotManager} creates one for each live bot and ticks it once per server
 * tick. It owns the bot's {@link PathFollower} (with its {@link ScaffoldController}), its
 * {@link WanderController} and its {@link IdleHumanizer}, and the fight's controllers: healing,
 * pearls, the cobweb trap, head web, web bubble and web drain, the web and chorus escapes and the
 * bunny hop, and a {@link ScaffoldController} of its own that towers up to a target on a pillar.
 *
 * <p>{@link #tick} is a sequence of steps; the first step that claims the tick returns, and the
 * steps after it don't run that tick. In order: the fight, the team jobs, following the leader,
 * wandering, and the idle looks.
 */
public final class SwordPvpController {
    /** Following stops this close to the formation spot, in blocks. */
    private static final double SLOT_ARRIVE = 0.8;
    /** Following stops this close to the leader (horizontally) when he has no free spot behind him. */
    private static final double LEADER_ARRIVE = 3.0;
    /** A height difference from the goal at which the follower is not there yet, in blocks. */
    private static final double LEVEL_DY = 1.0;
    /** A follower that stopped starts again once this much farther off than where it stopped. */
    private static final double RESUME_SLACK = 1.5;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    private final PathFollower follower;
    private final WanderController wander;
    private final IdleHumanizer idle;
    /** Keeps the brain to one pass per tick, however many tick hooks call it. */
    private final BrainLanes.Slot pass = new BrainLanes.Slot();

    /** The follower drove the bot on the last tick; it is reset once when that ends. */
    private boolean moving;
    /** Walking to the leader (between starting off and arriving). */
    private boolean following;
    /** Set by the fight while it holds its ground facing the target. */
    private boolean standoff;

    /** A target out of sight this many ticks in a row has got away. */
    private static final int LOST_TICKS = 200;
    /** A low bot boxes itself in with webs only with its target this close. */
    private static final double BUBBLE_RANGE = 6.0;
    /** In SMART mode the bot hops only while the target is this much farther than its reach. */
    private static final double HOP_MARGIN = 3.0;

    private final HealingController healing;
    private final EnderPearlController pearl;
    private final CobwebTrapController webTrap;
    private final HeadWebController headWeb;
    private final BubbleWebController bubble;
    private final WebDrainController webDrain;
    private final CobwebEscapeController webEscape;
    private final ChorusEscapeController chorus;
    private final BunnyHopController hop;
    /** Towers (or bridges) up to a target standing {@code buildupminheight} or more above the bot. */
    private final ScaffoldController tower;
    /** The target fought last tick; null out of a fight. */
    private class_1309 fighting;
    /** Ticks the target has been out of sight and reach. */
    private int unseenTicks;

    public SwordPvpController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
        this.follower = new PathFollower(bot, server);
        this.wander = new WanderController(bot, server);
        this.idle = new IdleHumanizer(bot, server, botName);
        // Out of combat the navigation field routes the bot around walls.
        follower.preferNav(true);
        this.healing = new HealingController(bot, server);
        this.pearl = new EnderPearlController(bot);
        this.webTrap = new CobwebTrapController(bot, server);
        this.headWeb = new HeadWebController(bot, server);
        this.bubble = new BubbleWebController(bot, server);
        this.webDrain = new WebDrainController(bot);
        this.webEscape = new CobwebEscapeController(bot);
        this.chorus = new ChorusEscapeController(bot, server);
        this.hop = new BunnyHopController(bot, server);
        this.tower = new ScaffoldController(bot, server);
        // An advanced heal buys its gap with these.
        healing.setGapTools(pearl, webTrap);
    }

    public class_3222 getBot() { return bot; }

    /** The bot's current target, from BotManager; null while it has none. */
    public class_1309 getTarget() { return BotManager.getAttackTarget(botName); }

    /** True while the bot holds its ground facing its target instead of closing in. */
    public boolean holdingStandoff() { return standoff; }

    /** One brain pass; each step below either claims the tick and returns, or falls through. */
    public void tick() {
        if (!bot.method_5805() || !pass.due(bot, 1)) return;

        // Hiding ends on a threat; gear taken off comes back on a piece at a time.
        BotHide.tick(bot, botName);
        InvisibleSuitUp.tick(bot);

        // --- 1. The fight, with the escapes and healing that also run out of one. ---
        if (tickFight()) return;
        // A hiding bot keeps still.
        if (BotHide.isHiding(botName)) {
            stopMoving();
            return;
        }

        // --- 2. Team jobs (mining, griefing) claim the tick here. ---
        // Each job drives the bot through the follower's chase; following and
        // wandering below yield while the bot is a griefer, even on a tick the job leaves idle.
        if (TeamMine.tick(bot, server, follower::chase) || NullGrief.tick(bot, server, follower::chase)
                || NullGrief.isGriefing(bot)) {
            moving = true;
            return;
        }

        // --- 3. Following the leader. ---
        if (tickFollow()) return;

        // --- 4. Wandering: a wander area, or idle wandering; it walks without building. ---
        follower.mayBuild(false);
        if (wander.tick(follower::chase)) {
            if (wander.isWalking()) moving = true;
            else stopMoving();
            return;
        }

        // --- 5. Idle: look around and at people nearby. ---
        stopMoving();
        idle.tick(server.method_3780());
    }

    /** Walks to the formation spot behind the leader; true while a follow order is in force. */
    private boolean tickFollow() {
        class_3222 leader = BotManager.followLeader(botName);
        if (leader == null) {
            following = false;
            return false;
        }
        class_243 spot = BotManager.formationSlot(botName, leader);
        class_243 goal = spot != null ? spot : leader.method_73189();
        double dist = horiz(bot.method_73189(), goal);
        double arrive = spot != null ? SLOT_ARRIVE : LEADER_ARRIVE;
        // A goal a block or more above or below (a leader on a pillar) is not reached from beside
        // it, and a follower in the air (jumping, towering) lands before it counts as there.
        boolean there = Math.abs(goal.field_1351 - bot.method_23318()) < LEVEL_DY
                && dist <= (following ? arrive : arrive + RESUME_SLACK) && (!following || bot.method_24828());
        if (!there) {
            following = true;
            moving = true;
            follower.mayBuild(EffectiveSettings.of(botName).buildUp());
            follower.chase(goal);
        } else {
            following = false;
            stopMoving();
            idle.tick(server.method_3780());
        }
        DoorOpener.closeBehind(bot);
        return true;
    }

    /**
     * The fight against the target from BotManager, with the controllers in the order their
     * contracts imply: a controller whose tick returns true, or that is placing, executing or active,
     * owns the bot's movement this tick and the steps after it don't run. The escapes and healing
     * (eating for hunger) run with or without a target. True when the tick was claimed.
     */
    private boolean tickFight() {
        standoff = false;
        class_1309 target = getTarget();
        if (target != null && lost(target)) {
            BotManager.forgetTarget(botName);
            target = null;
        }
        if (target == null && fighting != null) endFight();
        if (target != null && fighting == null && InvisibleSuitUp.holdsArmour(bot)) InvisibleSuitUp.callToArms(bot);
        fighting = target;

        // The web bubble owns the bot from its first web to its pearl out.
        if (bubble.isActive() || (target != null && wantBubble(target))) {
            if (bubble.tick(target, healing, pearl) || bubble.isActive()) return claim();
        }
        // Walled in a web: chorus fruit; else out of the web with shears, water or a pearl.
        if (chorus.tick() || webEscape.tick()) return claim();
        if (healing.tick(target != null, target, false)) {
            if (target != null) {
                standoff = true;
                webTrap.tryPanicWeb(target);
            }
            return claim();
        }
        if (target == null) return false;

        // Water that would free a webbed target is scooped up first.
        if (webDrain.tick(target) || webDrain.isExecuting()) return claim();
        // A head web against a wall behind the target, else the hit-web or the classic trap.
        if (!webTrap.isPlacing() && (headWeb.tick(target) || headWeb.isExecuting())) return claim();
        boolean falling = !bot.method_24828() && bot.method_18798().field_1351 < 0;
        boolean pearlOut = bot.method_7357().method_7904(new class_1799(class_1802.field_8634));
        if (webTrap.tick(target, falling, pearlOut) || webTrap.isPlacing()) return claim();

        // Fall-flying: steer through the air toward the target.
        if (bot.method_6128()) {
            class_243 to = VexAirNav.steer(bot, target);
            face(to != null ? to : target.method_33571());
            return claim();
        }

        EffectiveSettings es = EffectiveSettings.of(botName);
        // A target up on a pillar: build up to him, with blocks and building allowed.
        if (es.buildUp() && tower.tick(target)) return claim();
        holdSword();
        double dist = bot.method_5739(target);
        if (dist > es.attackRange()) {
            class_243 goal = target.method_73189();
            class_243 off = es.chaseSpread() ? ChaseSpread.offsetFor(bot, target, dist) : null;
            if (off != null) goal = goal.method_1019(off);
            follower.mayBuild(false);
            follower.chase(goal, target.method_33571());
            moving = true;
            BotCommands.setSprinting(server, botName, true);
            hop.tick(dist > es.attackRange() + HOP_MARGIN && !follower.careful() && !follower.isSwimNav());
            return true;
        }
        stopMoving();
        face(target.method_33571());
        // A full-strength hit; the head web, which needs 0.9, gets its turn first.
        if (bot.method_7261(0.5f) >= 1.0f && bot.method_6057(target)) {
            EquipmentSync.syncNow(bot);
            bot.method_7324(target);
            McCompat.swing(bot, class_1268.field_5808);
        }
        return true;
    }

    /** A controller took the tick: the follower lets go once. */
    private boolean claim() {
        stopMoving();
        return true;
    }

    /** True once the target has been out of sight for {@link #LOST_TICKS} ticks in a row. */
    private boolean lost(class_1309 target) {
        unseenTicks = bot.method_6057(target) ? 0 : unseenTicks + 1;
        return unseenTicks > LOST_TICKS;
    }

    /** Low, close to the target, with webs and a pearl and no web of its own just laid. */
    private boolean wantBubble(class_1309 target) {
        EffectiveSettings es = EffectiveSettings.of(botName);
        return es.useCobwebs() && bot.method_6032() <= es.retreatHp(bot) && bot.method_5739(target) <= BUBBLE_RANGE
                && !webTrap.placedWebRecently() && bubble.canStart();
    }

    /** The fight is over: every fight controller lets go. */
    private void endFight() {
        healing.reset();
        webTrap.reset();
        headWeb.reset();
        bubble.reset();
        webDrain.reset();
        tower.reset();
        unseenTicks = 0;
        stopMoving();
        BotCommands.setSprinting(server, botName, false);
    }

    /** Selects a sword from the inventory unless one is already in hand. */
    private void holdSword() {
        if (isSword(bot.method_6047())) return;
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            if (!isSword(inv.method_5438(i))) continue;
            InventoryUtils.select(inv, InventoryUtils.moveToHotbarSafe(inv, i));
            return;
        }
    }

    private static boolean isSword(class_1799 stack) {
        return !stack.method_7960() && stack.method_7909().toString().endsWith("_sword");
    }

    /** Turns head and body to look at {@code at}. */
    private void face(class_243 at) {
        class_243 eye = bot.method_33571();
        float[] a = BotMath.getAngles(eye.field_1352, eye.field_1351, eye.field_1350, at.field_1352, at.field_1351, at.field_1350);
        bot.method_36456(a[0]);
        bot.method_36457(a[1]);
        bot.method_5847(a[0]);
        bot.method_5636(a[0]);
    }

    /** Stops the follower once after it drove the bot. */
    private void stopMoving() {
        if (!moving) return;
        moving = false;
        follower.reset();
    }

    /** The bot is gone: leave the wanderer radar and drop held state. */
    public void discard() {
        wander.reset();
        follower.reset();
        DoorOpener.forget(bot);
    }

    private static double horiz(class_243 a, class_243 b) {
        return Math.hypot(a.field_1352 - b.field_1352, a.field_1350 - b.field_1350);
    }
}
