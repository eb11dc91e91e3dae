package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.BrainLanes;
import tellarix.util.InventoryUtils;
import tellarix.util.WebDetect;

/**
 * Eat a chorus fruit when the bot is trapped in webs, to teleport out.
 *
 * <p>The bot counts as trapped when it touches a web and at least
 * {@link #BOX_SIDES} of its four sides are blocked at feet or head height.
 * While eating it holds still and {@link #tick()} returns {@code true}, so the
 * caller runs no other control that tick.
 */
public final class ChorusEscapeController {

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    /** Blocked sides needed to count as trapped. */
    private static final int BOX_SIDES = 3;
    /** Ticks of eating before the fruit is consumed. */
    private static final int EAT_WINDUP = 16;
    /** Cooldown after eating so we never re-trigger on the same trap. */
    private static final int COOLDOWN = 60;

    private boolean eating = false;
    private int eatTicks = 0;
    private int cooldown = 0;

    public ChorusEscapeController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5820();
    }

    /** Stop any eat in progress and release the hand. */
    public void reset() {
        if (eating && bot.method_6115()) bot.method_6021();
        eating = false;
        eatTicks = 0;
    }

    /**
     * Call once per tick. Handles the eat windup if one is in progress,
     * otherwise checks for a trap and starts eating.
     *
     * @return {@code true} while we are still eating (the caller must not run any
     *         other control that tick); {@code false} when free to continue.
     */
    public boolean tick() {
        // Also counts down while eating; the full cooldown is set only when eating ends.
        if (cooldown > 0) cooldown--;

        if (eating) {
            // Hold still for the eat windup.
            BotCommands.stopMoving(server, botName);
            eatTicks++;
            // The fruit is finished on the 16th eating call after the start.
            if (eatTicks >= EAT_WINDUP) {
                class_1799 held = bot.method_6047();
                // Finishing is skipped if the main hand no longer holds the fruit.
                if (held.method_31574(class_1802.field_8233)) {
                    try {
                        held.method_7910(bot.method_51469(), bot);
                    } catch (Exception e) {
                        // If finishing throws, one item is still removed from the stack.
                        held.method_7934(1); // safety: never leave a stuck stack
                    }
                }
                if (bot.method_6115()) bot.method_6021();
                eating = false;
                eatTicks = 0;
                cooldown = COOLDOWN;
                return false; // fruit consumed; the caller resumes normal play
            }
            // Keep using the item for the rest of the windup.
            if (!bot.method_6115()) {
                bot.field_13974.method_14256(bot, bot.method_51469(), bot.method_6047(), class_1268.field_5808);
            }
            return true;
        }

        if (cooldown > 0) return false;

        if (!EffectiveSettings.of(botName).chorusEscape()) return false;

        // After a miss, rescan the inventory only when the throttle is due.
        if (noChorus && !chorusScan.due(bot, 10)) return false;
        int slot = findChorusSlot();
        noChorus = slot < 0;
        if (slot < 0) return false;

        if (!isTrapped()) return false;

        // Bring the fruit to the hotbar and start eating it.
        class_1661 inv = bot.method_31548();
        int hotbar = InventoryUtils.moveToHotbarSafe(inv, slot);
        if (hotbar < 0) return false;
        InventoryUtils.select(inv, hotbar);
        BotCommands.stopMoving(server, botName);
        // Any current use is released so the new use starts with the fruit just selected.
        if (bot.method_6115()) bot.method_6021();
        bot.field_13974.method_14256(bot, bot.method_51469(), inv.method_7391(), class_1268.field_5808);
        eating = true;
        eatTicks = 0;
        return true;
    }

    /** True when the bot touches a web and enough of its sides are blocked. */
    private boolean isTrapped() {
        class_1937 level = bot.method_51469();
        class_2338 feet = bot.method_24515();
        if (!WebDetect.touchingWeb(bot)) return false;
        // Count sides blocked at feet or head height.
        int blocked = 0;
        for (class_2338 n : new class_2338[]{
                feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067()}) {
            // A side counts as blocked if either the feet-height or head-height cell is solid.
            // Three of the four sides are needed.
            if (isSolid(level, n) || isSolid(level, n.method_10084())) blocked++;
        }
        return blocked >= BOX_SIDES;
    }

    private static boolean isSolid(class_1937 level, class_2338 p) {
        return !level.method_8320(p).method_26220(level, p).method_1110();
    }

    /** Throttle for {@link #findChorusSlot()} after a scan found nothing. */
    private final BrainLanes.Slot chorusScan = new BrainLanes.Slot();
    /** The last scan found no chorus fruit. */
    private boolean noChorus;

    /** First inventory slot (0-35) holding chorus fruit, or -1. */
    private int findChorusSlot() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8233)) return i;
        }
        return -1;
    }

}
