/*
 * Loads the bot voice-line settings and builds a resource pack from the server's audio clips, then
 * offers that pack to every real player and plays its clips when a bot hits one of six moments.
 * reload reads the JSON config on the calling thread and builds the pack on one background thread.
 * It then hands the result back to the server thread, which sets the volatile pack field.
 * serverTick compares each player's entry in OFFERED with the pack's sha1, so only a changed pack
 * is offered again. say reads the same pack to pick a clip, and packBytes gives its zip to
 * PackHttp.
 */
package tellarix.voice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.minecraft.class_2720;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.class_9053;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.api.TellaRixEvents;
import tellarix.i18n.VexText;
import tellarix.team.TeamManager;
import tellarix.util.BotIdentity;

public final class VoiceLines {

    /**
     * Each key is used as the clip subfolder name, the sound id prefix, the override name under
     * "chances" and the label in the clip counts.
     */
    public enum Event {
        SPAWN("spawn"), FIGHT("fight"), KILL("kill"),
        DEATH("death"), TOTEM_POP("totem_pop"), HEAL("heal");
        public final String key;
        Event(String key) { this.key = key; }
    }

    private static final String FILE = "tellarix_voicelines.json";
    private static final String FOLDER = "tellarix_voicelines";

    /** Stable id of the server pack, the same on every start. */
    private static final UUID PACK_ID =
            UUID.nameUUIDFromBytes("tellarix:voicelines".getBytes(StandardCharsets.UTF_8));

    /**
     * One generator is shared by the speak roll, the clip pick and the sound seeds.
     */
    private static final Random RNG = new Random();
    /**
     * Pretty printing keeps the written config readable for hand editing, and disabled HTML
     * escaping keeps characters such as '=' in the help text literal.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Holds only the per-event overrides read from "chances"; an event with no entry falls back to
     * defaultChance.
     */
    private static final Map<Event, Double> CHANCE = new EnumMap<>(Event.class);
    private static volatile double defaultChance = 0.5;
    private static volatile long cooldownMs = 8000;
    private static volatile String packAddress = "";

    /** The configured address ("host:port", "" = none set). */
    public static String packAddress() {
        return packAddress;
    }

    /**
     * Maps a lower-cased bot name to the time in milliseconds when it last spoke; say uses it for
     * the cooldown.
     */
    private static final Map<String, Long> LAST = new ConcurrentHashMap<>();

    /**
     * Volatile because it is written on the server thread and read by say, serverTick and
     * packBytes, which PackHttp calls. It stays null until the first build succeeds.
     */
    private static volatile VoicePack.Built pack;
    /**
     * True from the moment reload queues a build until the server thread publishes the result, so
     * serverTick never queues a second rebuild for the same distance change.
     */
    private static volatile boolean building;

    /** Players we already offered the current pack hash; re-offer only when it changes. */
    private static final Map<UUID, String> OFFERED = new ConcurrentHashMap<>();
    /**
     * With a single thread, builds run one at a time in the order they were queued. The daemon
     * flag stops the thread from keeping the JVM alive at shutdown.
     */
    private static final ExecutorService BUILDER =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "TellaRix voice lines");
                t.setDaemon(true);
                return t;
            });

    private VoiceLines() {}

    public static Path path(MinecraftServer server) {
        return server.method_3831().resolve(FILE);
    }

    public static Path folder(MinecraftServer server) {
        return server.method_3831().resolve(FOLDER);
    }

    /** Server start: reads the config (creating the file + folders) and builds the pack async. */
    public static void load(MinecraftServer server) {
        // Clearing OFFERED at start makes every player be offered the pack again, even when its
        // hash matches an earlier run.
        OFFERED.clear();
        // The status message carries § formatting codes for chat; each § and the character after
        // it are stripped before logging.
        reload(server, status -> TellaRix.LOGGER.info("[TellaRix] {}", status.replaceAll("§.", "")));
    }

    /** Re-reads the config + clips; done receives the outcome message (null = no command pending). */
    public static void reload(MinecraftServer server, Consumer<String> done) {
        readConfig(server);
        Path dir = folder(server);
        ensureFolders(dir);
        // The distance is read here, before the build is queued, so the build uses the value from
        // the time of the call.
        int distance = BotSettings.voiceLineDistance;
        building = true;
        BUILDER.execute(() -> {
            VoicePack.Built built = null;
            String failure = null;
            try {
                built = VoicePack.build(dir, distance);
            } catch (Exception e) {
                TellaRix.LOGGER.warn("[TellaRix] Could not read the voice line clips: {}", e.toString());
                failure = e.toString();
            }
            // These copies are effectively final, so the lambda below can capture them.
            VoicePack.Built result = built;
            String error = failure;
            if (result != null && result.sha1() != null) {
                TellaRix.LOGGER.info("[TellaRix] Voice line pack: {} clip(s), {} KB, sha1 {}",
                        result.total(), result.zip().length / 1024, result.sha1());
            }
            // The result is published on the server thread. If the build failed, result is null
            // and the old pack stays in place, while done still gets the error text.
            server.execute(() -> {
                if (result != null) pack = result;
                building = false;
                if (done != null) {
                    done.accept(error != null
                            ? "§cCould not read the voice line clips: " + error : status(result));
                }
            });
        });
    }

    /**
     * Example with two spawn clips and one kill clip: "Loaded §e3§r voice line clip(s): spawn 2,
     * fight 0, kill 1, death 0, totem_pop 0, heal 0." followed by any build notes and a hint line.
     */
    private static String status(VoicePack.Built built) {
        StringBuilder text = new StringBuilder();
        if (built.total() == 0) {
            text.append("No voice line clips yet. Put .ogg files in §e")
                .append(FOLDER).append("/spawn§r, §efight§r, §ekill§r, §edeath§r, §etotem_pop§r or §eheal§r, then §e/tellarix voicelines reload§r.");
        } else {
            text.append("Loaded §e").append(built.total()).append("§r voice line clip(s): ").append(counts(built)).append('.');
        }
        for (String note : built.notes()) {
            text.append("\n§7- ").append(note);
        }
        if (built.total() > 0 && !enabledAnywhere()) {
            text.append("\n§eVoice lines are off, so nobody is offered the clips yet: §e/tellarix settings voicelines on§r.");
        } else if (built.total() > 0) {
            text.append("\n§7Players are asked to accept the clips as a resource pack (it isn't in the Resource Packs menu).");
        }
        return text.toString();
    }

    private static String counts(VoicePack.Built built) {
        StringBuilder text = new StringBuilder();
        // Every event is listed, including those with zero clips, in enum order.
        for (Event event : Event.values()) {
            if (text.length() > 0) text.append(", ");
            text.append(event.key).append(' ').append(built.counts().getOrDefault(event, 0));
        }
        return text.toString();
    }

    public static String describe(MinecraftServer server) {
        // The pack is read once into a local, so the null check and the counts come from the same
        // snapshot.
        VoicePack.Built built = pack;
        int total = built == null ? 0 : built.total();
        return "[TellaRix] Voice lines are §e" + (BotSettings.voiceLines ? "on" : "off") + "§r globally (teams have their own: §e/tellarix team <team> settings voicelines on§r). "
                + (total == 0 ? "No clips yet: put .ogg files in §e" + FOLDER + "/<spawn|fight|kill|death|totem_pop|heal>§r." : "§e" + total + "§r clip(s): " + counts(built) + ".")
                + " Heard up to §e" + BotSettings.voiceLineDistance + "§r blocks away at §e" + BotSettings.voiceLineVolume + "%§r."
                + " After adding or removing clips, §e/tellarix voicelines reload§r.";
    }

    /**
     * A bot voices an event. Silent unless voice lines are enabled for the bot (effective settings),
     * voicelinevolume > 0 and a clip exists; kill/death/totem_pop ignore the cooldown. The sound
     * comes from the resource pack the players were offered.
     */
    public static void say(class_3222 bot, Event event) {
        if (bot == null || !BotIdentity.isBot(bot)) return;
        String name = bot.method_5820();
        if (!EffectiveSettings.of(name).voiceLines()) return;
        VoicePack.Built built = pack;
        // Only the chosen event's clip count matters; with no pack, or no clips for this event,
        // the bot stays silent.
        int clips = built == null ? 0 : built.counts().getOrDefault(event, 0);
        if (clips == 0 || BotSettings.voiceLineVolume <= 0) return;
        if (!(bot.method_51469() instanceof class_3218 level)) return;
        // The name is lower-cased so this key matches the one forget removes.
        String who = name.toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis();
        boolean always = event == Event.KILL || event == Event.DEATH || event == Event.TOTEM_POP;
        Long last = LAST.get(who);
        // With the default 8000 ms, a fight line at 5 s after the last line is skipped, while a
        // kill at 5 s still goes through.
        if (!always && last != null && now - last < cooldownMs) return;
        // A chance of 0.8 lets roughly eight of ten rolls pass. A chance of 0 silences the event,
        // and 1 always passes.
        if (RNG.nextDouble() >= CHANCE.getOrDefault(event, defaultChance)) return;
        // The time is stored only when the bot really speaks, and kill, death and totem lines also
        // store it, so they restart the cooldown for the other events.
        LAST.put(who, now);

        // The sound id is the event key plus a clip index in [0, clips). With three fight clips it
        // is fight.0, fight.1 or fight.2 in VoicePack.NAMESPACE, with the pack's built distance as
        // its range.
        class_6880<class_3414> sound = class_6880.method_40223(
                class_3414.method_47909(class_2960.method_60655(
                        VoicePack.NAMESPACE, event.key + "." + RNG.nextInt(clips)), built.distance()));
        // The volume setting is a percentage, so 75 gives 0.75f.
        float volume = BotSettings.voiceLineVolume / 100.0f;
        // The death sound plays at the bot's position rather than following the dying bot.
        if (event == Event.DEATH) {
            level.method_8465(null, bot.method_23317(), bot.method_23320(), bot.method_23321(),
                    sound, class_3419.field_15246, volume, 1.0f, RNG.nextLong());
        } else {
            level.method_8449(null, bot, sound, class_3419.field_15246, volume, 1.0f, RNG.nextLong());
        }
    }

    /** Registers the kill/death voice lines through the public death-event API. */
    public static void registerDeathHook() {
        TellaRixEvents.registerDeathListener((victim, killer) -> {
            // A kill by the victim itself does not voice a kill line. say ignores killers and
            // victims that are not bots.
            if (killer != null && killer != victim) say(killer, Event.KILL);
            say(victim, Event.DEATH);
        });
    }

    /** Drop a bot's cooldown state. */
    public static void forget(String botName) {
        if (botName != null) LAST.remove(botName.toLowerCase(Locale.ROOT));
    }

    /** Every 20 ticks: keeps the server pack offered to all real players. */
    public static void serverTick(MinecraftServer server) {
        // Runs only on ticks where the tick count is a multiple of 20: tick 40 runs and tick 41
        // returns.
        if (server.method_3780() % 20 != 0) return;
        // distance setting changed -> rebuild the pack with the new distance
        VoicePack.Built built = pack;
        // The rebuild starts here, but built is still the old pack for the rest of this tick. The
        // new pack is offered on a later tick.
        if (built != null && built.distance() != BotSettings.voiceLineDistance && !building) {
            reload(server, null);
        }
        if (built != null && built.sha1() != null) {
            // Drops entries for players no longer found by UUID, so a player who rejoins is
            // offered the pack again.
            OFFERED.keySet().removeIf(id -> server.method_3760().method_14602(id) == null);
            // off globally and for all teams -> offer nothing
            if (!enabledAnywhere()) return;
            PackHttp.install(server);
            for (var player : server.method_3760().method_14571()) {
                if (BotIdentity.isBot(player)) continue;         // only real players get the pack
                // A player already offered this sha1 is skipped. A new build with a different hash
                // gets re-offered to everyone.
                if (built.sha1().equals(OFFERED.get(player.method_5667()))) continue;
                // The player is marked as offered before the URL check. So when there is no
                // address, the warning is logged once per player and hash rather than every
                // second.
                OFFERED.put(player.method_5667(), built.sha1());
                String url = PackHttp.url(player, built.sha1(), packAddress);
                if (url == null) {
                    TellaRix.LOGGER.warn("[TellaRix] No address to offer {} the voice line clips at; set packAddress in {}",
                            player.method_5820(), FILE);
                    continue;
                }
                // The offer carries the fixed PACK_ID, the URL, the sha1 for checking, false in
                // the fourth position, and the prompt text shown to the player.
                player.field_13987.method_14364(new class_2720(PACK_ID, url, built.sha1(),
                        false, Optional.of(VexText.literal(
                                "TellaRix voice lines: lets you hear the bots talk."))));
            }
            return;
        }
        // no pack to serve -> lift the one offered before
        if (!OFFERED.isEmpty()) withdraw(server);
    }

    /** Lifts the offered pack from everyone who had it. */
    private static void withdraw(MinecraftServer server) {
        // Players who already left are skipped, and the map is cleared at the end either way.
        for (UUID id : OFFERED.keySet()) {
            var player = server.method_3760().method_14602(id);
            if (player != null) {
                player.field_13987.method_14364(
                        new class_9053(Optional.of(PACK_ID)));
            }
        }
        OFFERED.clear();
    }

    /** Whether voice lines are on globally or for at least one team. */
    private static boolean enabledAnywhere() {
        if (BotSettings.voiceLines) return true;
        for (TeamManager.BotTeam team : TeamManager.allTeams()) {
            if (team.voiceLines) return true;
        }
        return false;
    }

    /** Served by PackHttp: returns the zip only for the current hash-named file. */
    static byte[] packBytes(String name) {
        VoicePack.Built built = pack;
        // Any other name returns null, including the zip name of an earlier hash. So only
        // "<current sha1>.zip" returns bytes.
        return built == null || built.sha1() == null || name == null
                || !name.equals(built.sha1() + ".zip") ? null : built.zip();
    }

    /**
     * Only the HTTP server is stopped. The daemon builder thread ends with the JVM.
     */
    public static void stop() {
        PackHttp.stop();
    }

    // ---------------------------------------------------------------------------------------
    // config
    // ---------------------------------------------------------------------------------------

    private static final String HELP =
            "How often bots play a voice line. The clips are your own audio files in the "
            + FOLDER + " folder, one subfolder per moment (spawn, fight, kill, death, "
            + "totem_pop, heal). chance = how often a bot speaks (0 to 1), chances = per-moment "
            + "overrides, cooldownSeconds = how long a bot waits before speaking again (kills, "
            + "deaths and totem pops ignore it). packAddress: leave it empty unless players can't "
            + "download the clips from the address they join with (behind a proxy); then the "
            + "host:port that reaches this server's game port. After editing: /tellarix voicelines reload";

    /**
     * On any failure, a warning is logged and the values already read stay in effect.
     */
    private static void readConfig(MinecraftServer server) {
        Path file = path(server);
        try {
            if (!Files.exists(file)) {
                // A missing file is first written with the defaults and then read back like any
                // other.
                Files.writeString(file, GSON.toJson(defaults()) + "\n", StandardCharsets.UTF_8);
            }
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            // A file with a "lines" key is copied to tellarix_voicelines.json.chat-lines.bak. It
            // is then rewritten as the defaults, with only chance, cooldownSeconds, chances and
            // packAddress carried over.
            if (root.has("lines")) {
                // older file with "lines": back it up untouched, rewrite it with the current keys
                Files.copy(file, file.resolveSibling(FILE + ".chat-lines.bak"), StandardCopyOption.REPLACE_EXISTING);
                JsonObject migrated = defaults();
                for (String key : new String[] {"chance", "cooldownSeconds", "chances", "packAddress"}) {
                    if (root.has(key)) migrated.add(key, root.get(key));
                }
                root = migrated;
                Files.writeString(file, GSON.toJson(root) + "\n", StandardCharsets.UTF_8);
            }
            // Overrides are cleared before the refill, so an event removed from "chances" falls
            // back to the default chance.
            CHANCE.clear();
            defaultChance = root.has("chance") ? clamp(root.get("chance").getAsDouble()) : 0.5;
            // Seconds become milliseconds, and negative values count as zero. 2.5 gives 2500 ms,
            // and -3 gives 0.
            cooldownMs = (long) (Math.max(0.0, root.has("cooldownSeconds") ? root.get("cooldownSeconds").getAsDouble() : 8.0) * 1000.0);
            JsonObject chances = root.has("chances") && root.get("chances").isJsonObject()
                    ? root.getAsJsonObject("chances") : new JsonObject();
            for (Event event : Event.values()) {
                if (chances.has(event.key)) CHANCE.put(event, clamp(chances.get(event.key).getAsDouble()));
            }
            // Surrounding whitespace is stripped. A non-primitive value, or no value, leaves the
            // address empty.
            packAddress = root.has("packAddress") && root.get("packAddress").isJsonPrimitive()
                    ? root.get("packAddress").getAsString().strip() : "";
        } catch (Exception ex) {
            TellaRix.LOGGER.warn("[TellaRix] Could not read {}: {}", file, ex.toString());
        }
    }

    /**
     * The "_help" entry is written only for people reading the file; readConfig never reads it.
     * The top-level values match the fallbacks readConfig uses when a key is missing.
     */
    private static JsonObject defaults() {
        JsonObject root = new JsonObject();
        root.addProperty("_help", HELP);
        root.addProperty("chance", 0.5);
        root.addProperty("cooldownSeconds", 8);
        JsonObject chances = new JsonObject();
        chances.addProperty("kill", 0.8);
        chances.addProperty("death", 0.6);
        chances.addProperty("totem_pop", 0.7);
        root.add("chances", chances);
        root.addProperty("packAddress", "");
        return root;
    }

    private static void ensureFolders(Path dir) {
        try {
            for (Event event : Event.values()) {
                // One subfolder is created per event, and existing folders are left alone.
                Files.createDirectories(dir.resolve(event.key));
            }
            Path readme = dir.resolve("README.txt");
            // (re)write the readme when missing, or when it is ours but outdated
            if (!Files.exists(readme)
                    || Files.readString(readme, StandardCharsets.UTF_8).startsWith("TellaRix voice lines\n")
                            && !Files.readString(readme, StandardCharsets.UTF_8).equals(README)) {
                Files.writeString(readme, README, StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            TellaRix.LOGGER.warn("[TellaRix] Could not create {}: {}", dir, ex.toString());
        }
    }

    private static final String README =
            "TellaRix voice lines\n\n"
            + "Put your own audio clips in these folders. When it happens, the bot plays one of them at random:\n"
            + "  spawn      the bot spawns\n"
            + "  fight      it starts a fight\n"
            + "  kill       it gets a kill\n"
            + "  death      it dies\n"
            + "  totem_pop  it pops a totem\n"
            + "  heal       it starts healing\n\n"
            + "Clips must be .ogg (Ogg Vorbis). Mono clips get quieter with distance; stereo ones don't.\n"
            + "Other formats (.mp3, .wav, ...) work only if ffmpeg is installed on the server, which converts them.\n\n"
            + "Then: /tellarix settings voicelines on, and /tellarix voicelines reload after adding or removing clips.\n"
            + "Players are offered a small resource pack with the clips when they join (or right after a reload) and hear them\n"
            + "once they accept it. It is a server pack: it is not listed in the Resource Packs menu.\n"
            + "Nothing is offered while voice lines are off, and they are off until you turn them on.\n"
            + "How far away they are heard: /tellarix settings voicelinedistance <blocks> (default 48).\n"
            + "How loud: /tellarix settings voicelinevolume <percent> (default 100).\n"
            + "How often bots speak: " + FILE + ", next to this folder.\n";

    /**
     * Keeps chances within 0 to 1: 1.4 becomes 1.0 and -0.2 becomes 0.0.
     */
    private static double clamp(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }
}
