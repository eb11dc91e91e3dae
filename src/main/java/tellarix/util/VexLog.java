package tellarix.util;

import org.slf4j.Logger;

import tellarix.BotSettings;

/** Detail-level logging, shown only while {@code gamelogs} is DETAILED. */
public final class VexLog {
    private VexLog() {}

    public static void detail(Logger log, String fmt, Object... args) {
        if (BotSettings.gameLogs == BotSettings.GameLogs.DETAILED) log.info(fmt, args);
    }
}
