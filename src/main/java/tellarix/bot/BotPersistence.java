/*
 * Saves the live bots to a JSON array in the run folder and respawns them from it. onServerTick
 * calls save on a fixed tick period. save rebuilds the whole array from BotManager's tracked names
 * each time, so the file holds only bots that were online and alive at the last save. restore
 * reads that array, spawns each entry through BotManager.spawn, then sets look, health, inventory
 * and team on the new body.
 */
package tellarix.bot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.team.TeamManager;

/**
 * Keeps the online bots across restarts in {@code <run dir>/tellarix_bots.json}: name, world,
 * position, look, health, inventory (item id and count per slot) and team. Saved at stop and every
 * five minutes; respawned by {@link #restore} at the next start.
 */
public final class BotPersistence {
    private BotPersistence() {}

    static final String FILE = "tellarix_bots.json";
    /**
     * 6000 ticks, which at 20 ticks per second is five minutes.
     */
    private static final int AUTOSAVE_TICKS = 20 * 60 * 5;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * One non-empty inventory stack: its slot index, namespaced item id and count.
     */
    record Slot(int slot, String id, int count) {}

    record Saved(String name, String world, double x, double y, double z, float yaw, float pitch,
                 float health, int selected, String team, List<Slot> inventory) {}

    public static void onServerTick(MinecraftServer server) {
        // Saves whenever the counter is a multiple of 6000, e.g. at 6000 and again at 12000.
        if (server.method_3780() % AUTOSAVE_TICKS == 0) save(server);
    }

    /** Writes every live online bot; dead ones are left out and do not come back. */
    public static void save(MinecraftServer server) {
        List<Saved> out = new ArrayList<>();
        for (String name : BotManager.trackedNames()) {
            if (!(BotManager.resolveTrackedBotPlayer(server, name) instanceof BotPlayer bot) || !bot.method_5805()) continue;
            // A bot without an account is written only when BotPlayer.savesNoAccount allows it.
            if (!bot.hasAccount() && !BotPlayer.savesNoAccount()) continue;
            class_1661 inv = bot.method_31548();
            List<Slot> items = new ArrayList<>();
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                if (!s.method_7960()) items.add(new Slot(i, s.method_7909().id().toString(), s.method_7947()));
            }
            TeamManager.BotTeam team = TeamManager.getTeamForBot(name);
            out.add(new Saved(name, bot.method_51469().method_27983().method_29177().toString(),
                    bot.method_23317(), bot.method_23318(), bot.method_23321(), bot.method_36454(), bot.method_36455(),
                    bot.method_6032(), inv.method_67532(), team == null ? null : team.getName(), items));
        }
        try {
            // The file is overwritten in full, so bots from an earlier save that are not written
            // here are gone; a write failure only logs.
            Files.writeString(file(server), GSON.toJson(out), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            TellaRix.LOGGER.warn("[TellaRix] Could not write {}: {}", FILE, ex.toString());
        }
    }

    /** Respawns the saved bots; an unknown world falls back to the overworld, unknown items are skipped. */
    public static void restore(MinecraftServer server) {
        Path file = file(server);
        if (!Files.exists(file)) return;
        Saved[] saved;
        try {
            // An unreadable or malformed file spawns no bot at all; an empty file parses to null
            // and returns below.
            saved = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Saved[].class);
        } catch (Exception ex) {
            TellaRix.LOGGER.warn("[TellaRix] Could not read {}: {}", FILE, ex.toString());
            return;
        }
        if (saved == null) return;
        int n = 0;
        for (Saved s : saved) {
            if (s == null || s.name() == null) continue;
            BotPlayer bot = BotManager.spawn(server, s.name(), world(server, s.world()), new class_243(s.x(), s.y(), s.z()));
            // spawn returns null when the bot is already online and alive or a real player holds
            // the name, so that entry is skipped and not counted.
            if (bot == null) continue;
            n++;
            bot.method_36456(s.yaw());
            bot.method_36457(s.pitch());
            // A saved health of 0 or less is not applied, leaving the health the fresh body
            // spawned with.
            if (s.health() > 0) bot.setHealth(s.health());
            class_1661 inv = bot.method_31548();
            if (s.inventory() != null) {
                for (Slot slot : s.inventory()) {
                    class_1792 item = slot.id() == null ? null : class_1792.byId(slot.id());
                    // A null id, or one for which byId gives null, drops just that stack.
                    if (item != null) inv.method_5447(slot.slot(), new class_1799(item, slot.count()));
                }
            }
            inv.setSelectedSlot(s.selected());
            // A bot that already belongs to a team keeps it; otherwise the saved team is created
            // if needed and the bot joins it.
            if (s.team() != null && TeamManager.getTeamForBot(s.name()) == null) {
                if (TeamManager.get(s.team()) == null) TeamManager.create(s.team());
                TeamManager.addMember(s.team(), s.name(), true);
            }
        }
        TellaRix.LOGGER.info("[TellaRix] Restored {} bot(s).", n);
    }

    private static class_3218 world(MinecraftServer server, String id) {
        // Compares each loaded world's id string with the saved one; no match falls back to the
        // overworld.
        for (class_3218 w : server.method_3738())
            if (w.method_27983().method_29177().toString().equals(id)) return w;
        return server.getOverworld();
    }

    private static Path file(MinecraftServer server) {
        return server.method_3831().resolve(FILE);
    }
}
