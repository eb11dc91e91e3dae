package tellarix.when;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.api.TellaRixEvents;
import tellarix.bot.BotManager;
import tellarix.compat.McCompat;
import tellarix.nick.NickManager;
import tellarix.team.TeamManager;
import tellarix.util.BotIdentity;

/**
 * {@code /when} triggers - commands that run when something in the world happens, built on
 * {@link tellarix.api.TellaRixEvents} death listeners.
 *
 * <h3>Events</h3>
 * <p>{@code death} (anyone dies), {@code botdeath}, {@code playerdeath}, {@code kill} (someone
 * kills someone), {@code totempop} (a bot pops a totem), {@code botspawn} (a bot spawns),
 * {@code teamwiped} (the last living bot of a team just died).
 *
 * <h3>Placeholders</h3>
 * <p>Commands are stored raw and substituted at fire time, because the facts they need are facts
 * about the event that just happened. {@code {player}} (the real name behind a nick),
 * {@code {killer}}, {@code {victim}}, {@code {team}} and {@code {x}}/{@code {y}}/{@code {z}}.
 *
 * <h3>Safety</h3>
 * <p>Commands run from the server's command source. A trigger can cause its own event again (a
 * trigger on {@code death} that kills a bot), so two guards stop loops - a hard depth limit on
 * nested firing, and a per-tick cap on how many triggers may run.
 *
 * <p>The trigger list is saved as {@code tellarix_when.json} in the world save directory.
 */
public final class WhenTriggers {

    /** What can fire a trigger. */
    public enum Event {
        DEATH("anyone dies"),
        BOTDEATH("a bot dies"),
        PLAYERDEATH("a real player dies"),
        KILL("someone kills someone ({player} is the killer)"),
        TOTEMPOP("a bot pops a totem"),
        BOTSPAWN("a bot spawns"),
        TEAMWIPED("the last living bot of a team dies");

        public final String help;

        Event(String help) {
            this.help = help;
        }

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static Event parse(String text) {
            for (Event e : values()) {
                if (e.id().equalsIgnoreCase(text)) return e;
            }
            return null;
        }
    }

    /**
     * One trigger. {@code who} scopes it to a player or bot name (real or shown) or a team name
     * of the event's subject. {@code null} matches all.
     */
    public record Trigger(int id, Event event, String who, String command) {}

    /**
     * fire() iterates a snapshot. A trigger command that adds or removes triggers does not disturb
     * the loop in progress.
     */
    private static final List<Trigger> TRIGGERS = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Limit on firing inside firing, so a trigger that causes its own event stops. */
    private static final int MAX_DEPTH = 3;
    /** Hard ceiling on trigger runs per tick, whatever the cause of the event storm. */
    private static final int MAX_RUNS_PER_TICK = 64;

    private static int nextId = 1;
    private static int depth;
    private static int runsTick = -1;
    private static int runsThisTick;

    private WhenTriggers() {}

    // ---------------- wiring ----------------

    /** Hooks the death listener into the event API. */
    public static void register() {
        TellaRixEvents.registerDeathListener(WhenTriggers::onDeath);
    }

    private static void onDeath(class_3222 victim, class_3222 killer) {
        if (TRIGGERS.isEmpty()) return; // the common case costs one emptiness check
        boolean bot = McCompat.tags(victim).contains(BotIdentity.TAG);
        // Order per death: DEATH, then BOTDEATH or PLAYERDEATH, then KILL, then TEAMWIPED. All of
        // them share the depth and tick limits.
        fire(Event.DEATH, victim, victim, killer, null);
        fire(bot ? Event.BOTDEATH : Event.PLAYERDEATH, victim, victim, killer, null);
        // No KILL fires when there is no killer or the victim killed itself.
        if (killer != null && killer != victim) {
            fire(Event.KILL, killer, victim, killer, null);
        }
        if (bot) {
            TeamManager.BotTeam team = TeamManager.getTeamForMember(NickManager.realName(victim));
            if (team != null && noneAlive(victim, team)) {
                fire(Event.TEAMWIPED, victim, victim, killer, team.getName());
            }
        }
    }

    /** A bot just popped a totem. */
    public static void totemPop(class_3222 bot) {
        if (TRIGGERS.isEmpty()) return;
        fire(Event.TOTEMPOP, bot, bot, null, null);
    }

    /** A bot just spawned. */
    public static void botSpawn(class_3222 bot) {
        if (TRIGGERS.isEmpty()) return;
        fire(Event.BOTSPAWN, bot, bot, null, null);
    }

    /** True when no member of {@code team} besides {@code dying} is alive on the server. */
    private static boolean noneAlive(class_3222 dying, TeamManager.BotTeam team) {
        MinecraftServer server = dying.method_51469().method_8503();
        for (String name : team.getBotNames()) {
            class_3222 p = BotManager.resolvePlayerOrBotByName(server, name);
            // A member that cannot be resolved counts as not alive. The victim is excluded,
            // whatever state it shows at this moment.
            if (p != null && p != dying && p.method_5805()) return false;
        }
        return true;
    }

    // ---------------- firing ----------------

    /**
     * Runs every trigger on {@code event} whose scope matches {@code subject}. Placeholders are
     * substituted here, per trigger, so an {@code {x}} written in the command is the subject's.
     */
    private static void fire(Event event, class_3222 subject, class_3222 victim,
                             class_3222 killer, String teamName) {
        MinecraftServer server = subject.method_51469().method_8503();
        // depth is one shared counter. It rises only around execute(), so it counts triggers fired
        // from inside another trigger's command. Past 3 levels, firing is dropped without a log.
        if (server == null || depth >= MAX_DEPTH) return;

        String name = NickManager.realName(subject);
        if (teamName == null) {
            TeamManager.BotTeam t = TeamManager.getTeamForMember(name);
            teamName = t == null ? "" : t.getName();
        }
        for (Trigger t : TRIGGERS) {
            if (t.event() != event) continue;
            // who matches case-insensitively against the real name, the shown name or the team
            // name. With no team, teamName is empty.
            if (t.who() != null && !t.who().equalsIgnoreCase(name)
                    && !t.who().equalsIgnoreCase(subject.method_5820())
                    && !t.who().equalsIgnoreCase(teamName)) continue;
            // The depth guard bounds recursion; the tick cap bounds the sibling storm it cannot
            // see (a single event with many matching triggers, say).
            if (server.method_3780() != runsTick) { runsTick = server.method_3780(); runsThisTick = 0; }
            // The counter resets on each new tick and covers all events. Past 64 runs it returns,
            // so the rest of this event's triggers are skipped, not just this one.
            if (++runsThisTick > MAX_RUNS_PER_TICK) return;
            // For KILL the subject is the killer, so {player} is the killer's real name. {victim}
            // and {killer} use the shown name and become empty when absent. The coordinates are
            // the subject's whole-block position.
            String cmd = t.command()
                    .replace("{player}", name)
                    .replace("{victim}", victim == null ? "" : victim.method_5820())
                    .replace("{killer}", killer == null ? "" : killer.method_5820())
                    .replace("{team}", teamName)
                    .replace("{x}", Integer.toString(subject.method_31477()))
                    .replace("{y}", Integer.toString(subject.method_31478()))
                    .replace("{z}", Integer.toString(subject.method_31479()));
            // The command source is tied to the subject's world and position, so relative
            // coordinates in the command resolve from the subject.
            class_2168 src = server.method_3739()
                    .method_9217()
                    .method_9227(subject.method_51469())
                    .method_9208(subject.method_73189());
            // Decremented in finally, so a failing command cannot leave depth raised and silence
            // later events.
            depth++;
            try {
                server.method_3734().method_9235().execute(cmd, src);
            } catch (Exception e) {
                // A broken command must not break the server - or the fire loop of the
                // triggers after it. Name it so the operator can find it.
                TellaRix.LOGGER.warn("[TellaRix] when #{} ({}) failed: {} - {}",
                        t.id(), event.id(), cmd, e.getMessage());
            } finally {
                depth--;
            }
        }
    }

    // ---------------- management ----------------

    /** Adds a trigger and persists. Returns it so the caller can echo the id. */
    public static Trigger add(MinecraftServer server, Event event, String who, String command) {
        String cmd = command.strip();
        // The leading slash is dropped, so "/say hi" is stored as "say hi".
        if (cmd.startsWith("/")) cmd = cmd.substring(1);
        // nextId only grows, so ids are not reused while the server runs.
        Trigger t = new Trigger(nextId++, event, who, cmd);
        TRIGGERS.add(t);
        save(server);
        return t;
    }

    /** Removes one trigger by id. */
    public static boolean remove(MinecraftServer server, int id) {
        boolean removed = TRIGGERS.removeIf(t -> t.id() == id);
        if (removed) save(server);
        return removed;
    }

    /** Removes every trigger. Returns how many there were. */
    public static int clear(MinecraftServer server) {
        int n = TRIGGERS.size();
        TRIGGERS.clear();
        // Saves even when the list was already empty.
        save(server);
        return n;
    }

    /** Snapshot for {@code /when list}. */
    public static List<Trigger> list() {
        // A copy, so later changes do not show in a list being printed.
        return new ArrayList<>(TRIGGERS);
    }

    // ---------------- persistence ----------------

    private static Path file(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("tellarix_when.json");
    }

    /** Loads triggers from the world save. */
    public static void load(MinecraftServer server) {
        TRIGGERS.clear();
        nextId = 1;
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            JsonElement root = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8));
            for (JsonElement el : root.getAsJsonArray()) {
                // A broken entry is skipped like an unknown event; the entries after it still load.
                try {
                    JsonObject o = el.getAsJsonObject();
                    Event e = Event.parse(o.get("event").getAsString());
                    // Unknown events are dropped here, and the next save leaves them out of the file.
                    if (e == null) continue; // an event this build no longer knows
                    int id = o.get("id").getAsInt();
                    // who may be absent or JSON null. Either loads as null, which matches all.
                    String who = o.has("who") && !o.get("who").isJsonNull() ? o.get("who").getAsString() : null;
                    TRIGGERS.add(new Trigger(id, e, who, o.get("command").getAsString()));
                    // The next id follows the highest loaded one. Ids 2 and 7 give nextId 8.
                    nextId = Math.max(nextId, id + 1);
                } catch (RuntimeException bad) {
                    TellaRix.LOGGER.warn("[TellaRix] skipped a broken trigger in {}: {}", f, bad.toString());
                }
            }
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not read {}: {}", f, e.toString());
        }
    }

    private static void save(MinecraftServer server) {
        JsonArray arr = new JsonArray();
        for (Trigger t : TRIGGERS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id());
            o.addProperty("event", t.event().id());
            // who is left out when null. Load reads an absent who back as null.
            if (t.who() != null) o.addProperty("who", t.who());
            o.addProperty("command", t.command());
            arr.add(o);
        }
        Path f = file(server);
        try {
            // Write to a temp file, then move: a crash mid-write must not eat the list.
            Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(arr), StandardCharsets.UTF_8);
            Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not save {}: {}", f, e.toString());
        }
    }
}
