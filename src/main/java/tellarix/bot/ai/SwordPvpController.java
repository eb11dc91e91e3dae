package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.bot.BotManager;
import tellarix.util.BrainLanes;
import tellarix.util.DoorOpener;

/**
 * The per-bot brain. {@code BotManager} creates one for each live bot and ticks it once per server
 * tick. It owns the bot's {@link PathFollower} (with its {@link ScaffoldController}), its
 * {@link WanderController} and its {@link IdleHumanizer}.
 *
 * <p>{@link #tick} is a sequence of steps; the first step that claims the tick returns, and the
 * steps after it don't run that tick. In order: the fight, the team jobs, following the leader,
 * wandering, and the idle looks.
 */
public final class SwordPvpController {
    /** Following stops this close to the formation spot, in blocks. */
    private static final double SLOT_ARRIVE = 0.8;
    /** Following stops this close to the leader when he has no free spot behind him. */
    private static final double LEADER_ARRIVE = 3.0;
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

    public SwordPvpController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
        this.follower = new PathFollower(bot, server);
        this.wander = new WanderController(bot, server);
        this.idle = new IdleHumanizer(bot, server, botName);
        // Out of combat the navigation field routes the bot around walls.
        follower.preferNav(true);
    }

    public class_3222 getBot() { return bot; }

    /** The bot's current target, from BotManager; null while it has none. */
    public class_1309 getTarget() { return BotManager.getAttackTarget(botName); }

    /** True while the bot holds its ground facing its target instead of closing in. */
    public boolean holdingStandoff() { return standoff; }

    /** One brain pass; each step below either claims the tick and returns, or falls through. */
    public void tick() {
        if (!bot.method_5805() || !pass.due(bot, 1)) return;

        // --- 1. The fight: a live target (getTarget()) claims the tick here. ---

        // --- 2. Team jobs (mining, griefing) claim the tick here. ---

        // --- 3. Following the leader. ---
        if (tickFollow()) return;

        // --- 4. Wandering: a wander area, or idle wandering. ---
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
        double dist = spot != null ? horiz(bot.method_73189(), spot) : bot.method_5739(leader);
        double arrive = spot != null ? SLOT_ARRIVE : LEADER_ARRIVE;
        if (dist > (following ? arrive : arrive + RESUME_SLACK)) {
            following = true;
            moving = true;
            follower.mayBuild(EffectiveSettings.of(botName).buildUp());
            follower.chase(spot != null ? spot : leader.method_73189());
            DoorOpener.closeBehind(bot);
        } else {
            following = false;
            stopMoving();
            DoorOpener.closeBehind(bot);
            idle.tick(server.method_3780());
        }
        return true;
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
