/*
 * Drives tracked bots by name through their action packs: each command resolves the bot, and does
 * nothing if it can't be resolved, then sets a movement, sprint, jump, attack or use input. Calls
 * that start movement (the move methods, setMovement, jumpOnce and turning sprint on) do nothing
 * while BotSettings.movementFrozen is set. Stop calls, speed scale, attacking, mining and item use
 * are not affected by it. moveToward turns a world direction into forward and strafe values and
 * passes them to setMovement, so it is also blocked by the freeze, except for a zero direction,
 * which stops the bot.
 */
package tellarix.util;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.bot.BotManager;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.fakeplayer.bot.BotPlayerActionPack;
import tellarix.platform.Internals;

public final class BotCommands {
    private BotCommands() {}

    /**
     * Returns null when BotManager has no live player for the name, so every caller quietly skips
     * the input.
     */
    private static BotPlayerActionPack getActionPack(MinecraftServer server, String botName) {
        class_3222 bot = BotManager.resolveTrackedBotPlayer(server, botName);
        if (bot != null) return Internals.get().actionPack(bot);
        return null;
    }

    public static void moveForward(MinecraftServer server, String botName) {
        if (BotSettings.movementFrozen) return;
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.setForward(1f);
    }

    public static void moveBackward(MinecraftServer server, String botName) {
        if (BotSettings.movementFrozen) return;
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.setForward(-1f);
    }

    public static void moveLeft(MinecraftServer server, String botName) {
        if (BotSettings.movementFrozen) return;
        BotPlayerActionPack pack = getActionPack(server, botName);
        // Positive strafing means left, which is why moveRight below uses -1.
        if (pack != null) pack.setStrafing(1f);
    }

    public static void moveRight(MinecraftServer server, String botName) {
        if (BotSettings.movementFrozen) return;
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.setStrafing(-1f);
    }

    /**
     * Not gated by movementFrozen, so a scale set while frozen takes effect once movement resumes.
     */
    public static void setSpeedScale(MinecraftServer server, String botName, float scale) {
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.setSpeedScale(scale);
    }

    /**
     * Set movement input in bot-relative terms: {@code forward} along the yaw,
     * {@code strafe} sideways (positive is left, as in {@link #moveLeft}).
     */
    public static void setMovement(MinecraftServer server, String botName, float forward, float strafe) {
        // Checked here as well, so moveToward is also blocked while movement is frozen.
        if (BotSettings.movementFrozen) return;
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) { pack.setForward(forward); pack.setStrafing(strafe); }
    }

    /**
     * Drive {@code bot} in the horizontal world direction {@code (dx, dz)}.
     * Converts that to the bot-relative forward + strafe inputs based on the
     * bot's current yaw. Zero direction stops movement entirely.
     */
    public static void moveToward(MinecraftServer server, class_3222 bot, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        // A near-zero length would divide by zero at the normalisation below, so it stops the bot
        // instead, and stopMoving ignores the freeze.
        if (len < 1e-6) { stopMoving(server, bot.method_5820()); return; }
        double yaw = Math.toRadians(bot.method_36454());
        // The forward and right axes come from the yaw; at yaw 0 the forward axis is (0, 1) and
        // the right axis is (1, 0).
        double fwX = -Math.sin(yaw), fwZ = Math.cos(yaw);
        double rtX =  Math.cos(yaw), rtZ = Math.sin(yaw);
        // Normalising keeps both inputs within -1..1; for example (3, 4) becomes (0.6, 0.8).
        dx /= len; dz /= len;
        float forward = (float) (dx * fwX + dz * fwZ);
        // At yaw 0, direction (1, 0) gives forward 0 and strafe 1, which is left under
        // setMovement's convention. At yaw 90, direction (-1, 0) gives forward 1 and strafe 0.
        float strafe  = (float) (dx * rtX + dz * rtZ);
        setMovement(server, bot.method_5820(), forward, strafe);
    }

    /** Stop any held forward/strafe movement on {@code botName}'s action pack. */
    public static void stopMoving(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.stopMovement();
    }

    /** Stop movement on a bot by player object. */
    public static void stopMoving(class_3222 bot) {
        // This overload skips the tracked-bot lookup and accepts any BotPlayer instance; other
        // players are ignored.
        if (!(bot instanceof BotPlayer)) return;
        Internals.get().actionPack(bot).stopMovement();
    }

    public static void stopLookInterpolation(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.stopInterpolation();
    }

    public static void setSprinting(MinecraftServer server, String botName, boolean sprinting) {
        // While movement is frozen only turning sprint off goes through.
        if (BotSettings.movementFrozen && sprinting) return;
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.setSprinting(sprinting);
    }

    public static void jumpOnce(MinecraftServer server, String botName) {
        if (BotSettings.movementFrozen) return;
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.start(BotPlayerActionPack.ActionType.JUMP, BotPlayerActionPack.Action.once());
    }

    public static void attackOnce(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.start(BotPlayerActionPack.ActionType.ATTACK, BotPlayerActionPack.Action.once());
    }

    public static void mineContinuous(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = getActionPack(server, botName);
        // Uses the same ATTACK action type as attackOnce, but continuous, so it keeps going until
        // stopMining.
        if (pack != null) pack.start(BotPlayerActionPack.ActionType.ATTACK, BotPlayerActionPack.Action.continuous());
    }

    public static void stopMining(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.stop(BotPlayerActionPack.ActionType.ATTACK);
    }

    public static void startUsingItem(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = getActionPack(server, botName);
        // Holds USE continuously until stopUsingItem stops that action type.
        if (pack != null) pack.start(BotPlayerActionPack.ActionType.USE, BotPlayerActionPack.Action.continuous());
    }

    public static void stopUsingItem(MinecraftServer server, String botName) {
        BotPlayerActionPack pack = getActionPack(server, botName);
        if (pack != null) pack.stop(BotPlayerActionPack.ActionType.USE);
    }
}
