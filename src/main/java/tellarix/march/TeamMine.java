package tellarix.march;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.i18n.VexText;
import tellarix.nick.NickManager;
import tellarix.team.TeamManager;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;
import tellarix.util.VexNullBridge;

/**
 * TeamMine — the bots of a team dig out a cuboid region together.
 * ===================================================================================
 * There is no coordinator: each bot claims the nearest unclaimed minable block in the
 * topmost layer that still has one, mines it, and claims another once it is gone.
 *
 * Each tick a bot:
 *  1. claims the nearest minable, unclaimed block inside the region;
 *  2. if out of reach, chases to the block above its claim;
 *  3. if another block is in the line of sight, deals with that one first;
 *  4. faces the block and keeps mining it.
 */
public final class TeamMine {

    /** Upper bound on a region's block volume. */
    public static final int MAX_BLOCKS = 65536;

    /** Eye-to-block-centre distance within which a bot mines instead of walking closer. */
    private static final double REACH = 4.4;
    /** Ticks a bot may spend on one block before it's skipped. */
    private static final int CLAIM_TICKS = 300;
    /** Ticks after being attacked during which mining leaves the bot to its other behaviour. */
    private static final int HIT_TICKS = 40;

    /** How often skipped blocks get another chance once nothing else is left. */
    private static final int RETRY_ROUNDS = 2;

    public static final class Job {
        public final String teamName;
        final class_3218 level;
        public final class_2338 min;
        public final class_2338 max;
        final UUID requester;

        /** bot -> block it's currently digging. */
        final Map<String, class_2338> claims = new HashMap<>();
        /**
         * Ticks spent on the current claim, keyed like claims.
         */
        final Map<String, Integer> claimTicks = new HashMap<>();
        /** blocks a bot couldn't finish (blocked/unreachable) — excluded so others route around them. */
        final Set<class_2338> skipped = new HashSet<>();
        /**
         * Number of times skipped blocks have been cleared for another round; capped at
         * RETRY_ROUNDS.
         */
        int retries;

        /**
         * Counts claimed blocks found gone when released, not every block broken.
         */
        public int mined;
        int top; // first candidate y; everything above is known clear

        Job(String teamName, class_3218 level, class_2338 a, class_2338 b, UUID requester) {
            this.teamName = teamName;
            this.level = level;
            // Normalises the two corners so they may be given in any order; both ends are
            // inclusive.
            this.min = new class_2338(Math.min(a.method_10263(), b.method_10263()),
                    Math.min(a.method_10264(), b.method_10264()), Math.min(a.method_10260(), b.method_10260()));
            this.max = new class_2338(Math.max(a.method_10263(), b.method_10263()),
                    Math.max(a.method_10264(), b.method_10264()), Math.max(a.method_10260(), b.method_10260()));
            this.requester = requester;
            // Scanning starts at the region's top layer and only moves down.
            this.top = this.max.method_10264();
        }

        public long volume() {
            // The cast to long comes before the multiplication so large regions don't overflow
            // int; for example, 2000 × 2000 × 2000 = 8,000,000,000.
            return (long) (max.method_10263() - min.method_10263() + 1) * (max.method_10264() - min.method_10264() + 1)
                    * (max.method_10260() - min.method_10260() + 1);
        }

        boolean contains(class_2338 p) {
            return p.method_10263() >= min.method_10263() && p.method_10263() <= max.method_10263()
                    && p.method_10264() >= min.method_10264() && p.method_10264() <= max.method_10264()
                    && p.method_10260() >= min.method_10260() && p.method_10260() <= max.method_10260();
        }
    }

    private static final Map<String, Job> BY_TEAM = new ConcurrentHashMap<>();

    private TeamMine() {
    }

    private static String key(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static Job start(String teamName, class_3218 level, class_2338 a, class_2338 b, UUID requester) {
        Job j = new Job(teamName, level, a, b, requester);
        // Replaces any running job for the same team; team names are matched case-insensitively.
        BY_TEAM.put(key(teamName), j);
        return j;
    }

    public static Job stop(String teamName) {
        return BY_TEAM.remove(key(teamName));
    }

    public static Job get(String teamName) {
        return BY_TEAM.get(key(teamName));
    }

    private static Job forBot(String botName) {
        if (BY_TEAM.isEmpty()) return null;
        TeamManager.BotTeam t = TeamManager.getTeamForBot(botName);
        return t == null ? null : BY_TEAM.get(key(t.getName()));
    }

    /**
     * Per-tick driver. Returns true while the bot is busy with its team's mining job this tick.
     */
    public static boolean tick(class_3222 bot, MinecraftServer server, Consumer<class_243> chase) {
        if (BY_TEAM.isEmpty()) return false;
        String name = NickManager.realName(bot);
        Job job = forBot(name);
        // The bot must be in the same level instance as the job.
        if (job == null || bot.method_51469() != job.level) return false;
        // Recently attacked: leave the bot to its other behaviour.
        if (bot.method_6065() != null && bot.field_6012 - bot.method_6117() <= HIT_TICKS) return false;

        String who = key(name);
        class_2338 cur = job.claims.get(who);
        if (cur != null && !minable(job, cur, bot)) {
            // A claim also stops being minable when it becomes skipped, gets a neighbouring tagged
            // fluid or is the bot's footing; it counts as mined only if it is actually gone.
            if (job.level.method_8320(cur).method_26215()) job.mined++;
            job.claims.remove(who);
            cur = null;
        }
        if (cur == null) {
            cur = claimNext(job, bot, who);
            // Nothing left but skipped blocks: give them another chance a limited number of times
            // before declaring the job done.
            if (cur == null && job.claims.isEmpty() && !job.skipped.isEmpty()
                    && job.retries < RETRY_ROUNDS && !layerScanFindsAny(job)) {
                job.retries++;
                job.skipped.clear();
                // Layers holding only skipped blocks counted as empty and were dropped from top,
                // so the scan has to start over at the region's top to find them again.
                job.top = job.max.method_10264();
                cur = claimNext(job, bot, who);
            }
            if (cur == null) {
                BotCommands.stopMining(server, name);
                // Other bots still holding claims keep the job alive; it ends only when no claims
                // and no diggable blocks remain.
                if (!anyLeft(job)) finish(server, job);
                return false;
            }
            job.claims.put(who, cur);
            job.claimTicks.put(who, 0);
        }
        // The first tick after a claim yields 1, since claiming stores 0.
        int ticks = job.claimTicks.merge(who, 1, Integer::sum);
        // With 20 ticks a second, 300 ticks gives a bot 15 seconds per block.
        if (ticks > CLAIM_TICKS) {
            // Stuck on this block for too long: give it up so the team routes around it.
            job.skipped.add(cur);
            job.claims.remove(who);
            BotCommands.stopMining(server, name);
            return true;
        }

        class_243 eye = bot.method_33571();
        class_243 centre = class_243.method_24953(cur);
        // Squared distances are compared, so REACH is squared too.
        if (eye.method_1025(centre) > REACH * REACH) {
            // Out of reach: walk to the block above the claim.
            BotCommands.stopMining(server, name);
            chase.accept(class_243.method_24953(cur.method_10084()));
            return true;
        }

        // In reach: if another block is in the line of sight, mine that one first when it belongs
        // to the job, clear it when it is harmless clutter outside the region, otherwise move closer.
        class_3965 hit = job.level.method_17742(new class_3959(eye, centre,
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, bot));
        if (hit.method_17783() == class_239.class_240.field_1332
                && !hit.method_17777().equals(cur)) {
            class_2338 inWay = hit.method_17777();
            if (job.contains(inWay) && minable(job, inWay, bot) && !claimedByOther(job, inWay, who)) {
                cur = inWay.method_10062();
                // The claim moves to the block in the way, but claimTicks is not reset, so both
                // blocks share one CLAIM_TICKS budget.
                job.claims.put(who, cur);
                centre = class_243.method_24953(cur);
            } else {
                if (!job.contains(inWay) && clearable(job.level, inWay)) {
                    // Only the aim point changes: the claim stays on cur, the tool is still chosen
                    // for cur, and clearing this clutter is not counted in mined.
                    centre = class_243.method_24953(inWay); // zero-hardness clutter: clear it first
                } else {
                    // Blocked by something that can't be dug from here: move closer to the claim.
                    BotCommands.stopMining(server, name);
                    chase.accept(class_243.method_24953(cur.method_10084()));
                    return true;
                }
            }
        }

        // Stand still, face the block and keep mining it.
        BotCommands.stopMoving(server, name);
        bot.method_5728(false);
        selectTool(bot, job.level.method_8320(cur));
        double dx = centre.field_1352 - eye.field_1352;
        double dy = centre.field_1351 - eye.field_1351;
        double dz = centre.field_1350 - eye.field_1350;
        // Yaw from the horizontal offset: a block straight along +z gives 0°, one along +x gives
        // atan2(-1, 0) = -90°.
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // A block above the eye (dy > 0) gives a negative pitch.
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        bot.field_6241 = bot.method_36454();
        BotCommands.mineContinuous(server, name);
        return true;
    }

    // ===== claiming ============================================================================

    /**
     * A diggable block, except the one under the bot's feet when at least four open blocks
     * lie below it — digging it would drop the bot.
     */
    private static boolean minable(Job job, class_2338 p, class_3222 bot) {
        if (!diggable(job, p)) return false;
        if (bot != null && bot.method_24515().method_10074().equals(p)) {
            // Count consecutive open blocks below the one the bot stands on, up to four.
            int open = 0;
            // The loop runs only while every block checked so far was open, so it stops at the
            // first solid one. Open ground of 4 gives open 4 and blocks the dig; open, open, solid
            // gives 2 and the dig is allowed.
            for (int i = 1; i <= 4 && open == i - 1; i++) {
                if (job.level.method_8320(p.method_10087(i)).method_26220(job.level, p.method_10087(i))
                        .method_1110()) open++;
            }
            if (open > 3) return false;
        }
        return true;
    }

    private static boolean diggable(Job job, class_2338 p) {
        if (job.skipped.contains(p)) return false;
        class_2680 s = job.level.method_8320(p);
        if (s.method_26215()) return false;
        // Fluid blocks without a collision shape are not dug.
        if (!s.method_26227().method_15769()
                && s.method_26220(job.level, p).method_1110()) return false;
        float hardness = s.method_26214(job.level, p);
        // Negative hardness is never dug.
        if (hardness < 0.0f) return false;     // bedrock/indestructible
        for (class_2350 d : class_2350.values()) {
            // A block next to a fluid with the field_15518 tag on any of its six sides is never
            // dug.
            if (job.level.method_8316(p.method_10093(d)).method_15767(class_3486.field_15518)) return false;
        }
        return true;
    }

    /** A zero-hardness, fluid-free block without a collision shape, safe to break out of the way. */
    private static boolean clearable(class_3218 level, class_2338 p) {
        class_2680 s = level.method_8320(p);
        return s.method_26214(level, p) == 0.0f && s.method_26227().method_15769()
                && s.method_26220(level, p).method_1110();
    }

    private static boolean claimedByOther(Job job, class_2338 p, String who) {
        for (Map.Entry<String, class_2338> e : job.claims.entrySet()) {
            if (!e.getKey().equals(who) && e.getValue().equals(p)) return true;
        }
        return false;
    }

    /**
     * Nearest unclaimed minable block in the topmost layer that still has any. If every minable
     * block in that layer is claimed by other bots, falls back to a block one layer lower whose
     * block above isn't diggable and isn't claimed.
     */
    private static class_2338 claimNext(Job job, class_3222 bot, String who) {
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int y = job.top; y >= job.min.method_10264(); y--) {
            class_2338 best = null;
            double bestD = Double.MAX_VALUE;
            boolean layerHasBlocks = false;
            for (int x = job.min.method_10263(); x <= job.max.method_10263(); x++) {
                for (int z = job.min.method_10260(); z <= job.max.method_10260(); z++) {
                    m.method_10103(x, y, z);
                    if (!diggable(job, m)) continue;
                    // The block under this bot's feet still keeps the layer from counting as empty.
                    layerHasBlocks = true;
                    if (!minable(job, m, bot) || claimedByOther(job, m, who)) continue;
                    double d = bot.method_5649(x + 0.5, y + 0.5, z + 0.5);
                    if (d < bestD) { bestD = d; best = m.method_10062(); }
                }
            }
            if (best != null) return best;
            // The layer still has blocks, all claimed by others. The bot takes a block one layer
            // down only if nothing diggable or claimed sits above it, so it never digs under
            // another bot's work. A null result leaves this bot idle for the tick without ending
            // the job.
            if (layerHasBlocks) return exposedBelow(job, bot, who, y - 1);
            // Only a run of empty layers from the current top lowers it, which keeps every layer
            // above top clear of minable blocks.
            if (y == job.top) job.top = y - 1; // whole layer empty: never scan it again
        }
        return null;
    }

    private static class_2338 exposedBelow(Job job, class_3222 bot, String who, int y) {
        if (y < job.min.method_10264()) return null;
        class_2338.class_2339 m = new class_2338.class_2339();
        class_2338 best = null;
        double bestD = Double.MAX_VALUE;
        for (int x = job.min.method_10263(); x <= job.max.method_10263(); x++) {
            for (int z = job.min.method_10260(); z <= job.max.method_10260(); z++) {
                m.method_10103(x, y, z);
                if (!minable(job, m, bot) || claimedByOther(job, m, who)) continue;
                class_2338 up = m.method_10084();
                if (diggable(job, up) || claimedByOther(job, up, who)) continue;
                double d = bot.method_5649(x + 0.5, y + 0.5, z + 0.5);
                if (d < bestD) { bestD = d; best = m.method_10062(); }
            }
        }
        return best;
    }

    private static boolean anyLeft(Job job) {
        // A claim whose bot no longer mines here (gone, off the team or in another level) is
        // released, so its block is left to the others and the job can end.
        job.claims.keySet().removeIf(who -> !minesHere(job, who));
        if (!job.claims.isEmpty()) return true;
        // No claims left: rescan the remaining layers.
        return job.top >= job.min.method_10264() && layerScanFindsAny(job);
    }

    /** True while the bot {@code who} is in the job's level and its team's job is still this one. */
    private static boolean minesHere(Job job, String who) {
        for (class_3222 p : job.level.method_18456()) {
            String name = NickManager.realName(p);
            if (key(name).equals(who)) return forBot(name) == job;
        }
        return false;
    }

    private static boolean layerScanFindsAny(Job job) {
        class_2338.class_2339 m = new class_2338.class_2339();
        // Uses diggable, not minable, so a block under a bot's feet still counts as left.
        for (int y = job.top; y >= job.min.method_10264(); y--) {
            for (int x = job.min.method_10263(); x <= job.max.method_10263(); x++) {
                for (int z = job.min.method_10260(); z <= job.max.method_10260(); z++) {
                    if (diggable(job, m.method_10103(x, y, z))) return true;
                }
            }
        }
        return false;
    }

    private static List<String> teamBots(Job job) {
        TeamManager.BotTeam t = TeamManager.get(job.teamName);
        return t == null ? List.of() : new ArrayList<>(t.getBotNames());
    }

    // ===== housekeeping ========================================================================

    /**
     * Once a second: stop any job whose team has a bot that VexNull is mining with.
     */
    public static void serverTick(MinecraftServer server) {
        // Runs only every 20th server tick.
        if (BY_TEAM.isEmpty() || server.method_3780() % 20 != 0) return;
        // Iterates over a copy, since stop removes entries from BY_TEAM.
        for (Job job : new ArrayList<>(BY_TEAM.values())) {
            // VexNull took over mining for this team: drop the job and stop the team's bots mining.
            if (vexNullTookOver(job, server)) {
                stop(job.teamName);
                for (String b : teamBots(job)) BotCommands.stopMining(server, b);
            }
        }
    }

    private static boolean vexNullTookOver(Job job, MinecraftServer server) {
        for (String b : teamBots(job)) {
            class_3222 p = server.method_3760().method_14566(b);
            if (p != null && VexNullBridge.isMining(p)) return true;
        }
        return false;
    }

    /** How much is left: diggable blocks inside the region, from the top layer down. */
    public static int remaining(Job job) {
        int n = 0;
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int y = job.top; y >= job.min.method_10264(); y--) {
            for (int x = job.min.method_10263(); x <= job.max.method_10263(); x++) {
                for (int z = job.min.method_10260(); z <= job.max.method_10260(); z++) {
                    if (diggable(job, m.method_10103(x, y, z))) n++;
                }
            }
        }
        return n;
    }

    private static void finish(MinecraftServer server, Job job) {
        // Several bots can reach finish for the same job; only the call that actually removes it
        // reports.
        if (BY_TEAM.remove(key(job.teamName)) == null) return; // already finished
        String msg = "[TellaRix] Team §e" + job.teamName + "§r finished mining (§e" + job.mined + "§r blocks)"
                + (job.skipped.isEmpty() ? "." : ", §e" + job.skipped.size() + "§r it couldn't get at left alone.");
        class_3222 req = job.requester == null ? null : server.method_3760().method_14602(job.requester);
        if (req != null) req.method_64398(VexText.literal(req, msg));
        // Strips the two-character § formatting codes for the log.
        TellaRix.LOGGER.info(msg.replaceAll("§.", ""));
    }

    /**
     * Hold the fastest item in the inventory for this block; with nothing faster than a hand,
     * avoid wearing down a damageable item.
     */
    private static void selectTool(class_3222 bot, class_2680 state) {
        class_1661 inv = bot.method_31548();
        int best = -1;
        // Starting at 1.0 means only items faster than a bare hand count; otherwise best stays -1.
        float bestSpeed = 1.0f;
        // Covers inventory slots 0–35; the chosen stack is moved to the hotbar before it is
        // selected.
        for (int i = 0; i < 36; i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_7960()) continue;
            float sp = st.method_7924(state);
            if (sp > bestSpeed) { bestSpeed = sp; best = i; }
        }
        if (best >= 0) {
            InventoryUtils.select(inv, InventoryUtils.moveToHotbarSafe(inv, best));
            return;
        }
        // No faster tool: if the held item is damageable, switch to a hotbar slot holding
        // something that isn't.
        if (!inv.method_7391().method_7963()) return;
        for (int i = 0; i < 9; i++) {
            if (!inv.method_5438(i).method_7963()) { InventoryUtils.select(inv, i); return; }
        }
    }

}
