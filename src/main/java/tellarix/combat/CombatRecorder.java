package tellarix.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.util.BotIdentity;
import tellarix.util.VexLog;

/** Records when each bot starts and stops a fight, in the detailed game log. */
public final class CombatRecorder {
    private CombatRecorder() {}

    /** Bot name to the target it was fighting at the last tick. */
    private static final Map<String, String> FIGHTING = new HashMap<>();

    public static void onServerTick(MinecraftServer server) {
        Map<String, String> now = new HashMap<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!BotIdentity.isBot(p)) continue;
            String bot = p.method_5820(), target = BotManager.currentTargetName(bot);
            if (target != null) now.put(bot, target);
            String before = FIGHTING.get(bot);
            if (Objects.equals(before, target)) continue;
            if (target != null) VexLog.detail(TellaRix.LOGGER, "[TellaRix] [Combat] {} engages {}.", bot, target);
            else VexLog.detail(TellaRix.LOGGER, "[TellaRix] [Combat] {} stops fighting {}.", bot, before);
        }
        FIGHTING.clear();
        FIGHTING.putAll(now);
    }
}
