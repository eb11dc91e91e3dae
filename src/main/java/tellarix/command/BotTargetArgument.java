package tellarix.command;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_2168;
import net.minecraft.class_2172;

import tellarix.bot.BotManager;
import tellarix.i18n.VexText;
import tellarix.team.TeamManager;

/**
 * A bot argument: one tracked bot's name (any case), {@code all} for every tracked bot, or
 * {@code team.<team>} for the tracked bots of a team. A bot actually named {@code all} wins over the
 * selector. The argument is a plain word, so clients need no custom argument type.
 */
public final class BotTargetArgument {
    private BotTargetArgument() {}

    static final String ALL = "all";
    static final String TEAM = "team.";

    public static ArgumentType<String> target() {
        return StringArgumentType.word();
    }

    /** Suggests tracked bot names, {@code all} and {@code team.<team>}. */
    public static final SuggestionProvider<class_2168> SUGGEST = (ctx, builder) -> {
        List<String> out = new ArrayList<>(BotManager.trackedNames());
        out.add(ALL);
        for (String t : TeamManager.teamNames()) out.add(TEAM + t);
        return class_2172.method_9265(out, builder);
    };

    /** The tracked bot names the text selects, in their stored spelling; empty when none match. */
    public static Set<String> resolve(String text) {
        Set<String> out = new LinkedHashSet<>();
        String canonical = BotManager.trackedName(text);
        if (canonical != null) {
            out.add(canonical);
        } else if (text.equalsIgnoreCase(ALL)) {
            out.addAll(BotManager.trackedNames());
        } else if (text.toLowerCase(Locale.ROOT).startsWith(TEAM)) {
            TeamManager.BotTeam team = TeamManager.get(text.substring(TEAM.length()));
            if (team != null)
                for (String n : team.getBotNames()) if (BotManager.trackedName(n) != null) out.add(BotManager.trackedName(n));
        }
        return out;
    }

    /**
     * Runs {@code action} once per selected bot and returns the count. When nothing matches it sends
     * its own error, so callers may return 0 silently.
     */
    public static int runForEach(CommandContext<class_2168> ctx, String argName, Consumer<String> action) {
        String text = StringArgumentType.getString(ctx, argName);
        Set<String> names = resolve(text);
        if (names.isEmpty()) {
            ctx.getSource().method_9213(VexText.literal("[TellaRix] No bot matches '§e" + text + "§r'."));
            return 0;
        }
        names.forEach(action);
        return names.size();
    }
}
