package tellarix.nick;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_2703;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.platform.Internals;
import tellarix.util.ViewerRefresh;

/**
 * Nicknames for players and bots ({@code /tellarix nick}).
 *
 * <p>Swaps the player's {@code GameProfile} for one with the new name, optionally paired with a
 * skin texture, and restores the original profile on stop.
 */
public final class NickManager {
    private NickManager() {}

    /** The pre-nick identity (name + skin) and the nick name, keyed by uuid. */
    private record Nick(GameProfile original, String nickName) {}
    /**
     * A record can go stale if the profile name changes by other means. current() is the check for
     * that, not the map's presence.
     */
    private static final Map<UUID, Nick> ORIGINALS = new ConcurrentHashMap<>();
    /** nickName → uuid, so a displayed nick can be mapped back to the real name. */
    private static final Map<String, UUID> BY_NICK = new ConcurrentHashMap<>();

    // Bumped on every state change (nick, stop, forget).
    private static final AtomicInteger VERSION = new AtomicInteger();
    /**
     * Callers can cache work and compare this counter to tell whether any nick state changed
     * since.
     */
    public  static int version()              { return VERSION.get(); }

    /** Live check: the record's nick name is still the player's CURRENT profile name. */
    private static boolean current(class_3222 p, Nick n) {
        // Case-sensitive check, unlike the lower-cased keys of BY_NICK.
        return n != null && n.nickName().equals(p.method_7334().name());
    }

    public static boolean isNicked(class_3222 p) {
        return current(p, ORIGINALS.get(p.method_5667()));
    }

    /** Cheap guard: true when any nick record exists. */
    public static boolean anyNicked()                       { return !ORIGINALS.isEmpty(); }

    /** The player's real account name (their current name if not nicked). */
    public static String realName(class_3222 p) {
        Nick n = ORIGINALS.get(p.method_5667());
        return current(p, n) ? n.original().name() : p.method_5820();
    }

    /** Map a possibly-displayed name (nick or real) back to the real one. Identity for anything
     *  that isn't a current nick. A nick equal to a tracked bot's name is left as is, so two
     *  distinct speakers aren't collapsed into one identity. */
    public static String realNameOf(String name) {
        if (name == null || BY_NICK.isEmpty()) return name;  // fast path: nobody nicked
        UUID id = BY_NICK.get(name.toLowerCase(Locale.ROOT));
        if (id == null) return name;
        MinecraftServer server = TellaRix.SERVER;
        class_3222 p = server != null
                ? server.method_3760().method_14602(id) : null;
        Nick n = ORIGINALS.get(id);
        // BY_NICK holds only the last uuid written per lower-cased nick. The key is trusted only
        // if that player is online, still nicked, and nicked to this name in any case.
        if (p == null || !current(p, n) || !n.nickName().equalsIgnoreCase(name)) return name;  // stale index
        if (BotManager.isTrackedBotName(name)) return name;  // collision with a bot's name
        return n.original().name();
    }

    private static void unindex(UUID id, Nick n) {
        // remove(key, id) deletes only while the key still maps to this uuid, so another player's
        // later entry under the same nick survives.
        if (n != null) BY_NICK.remove(n.nickName().toLowerCase(Locale.ROOT), id);
    }

    /** Swap {@code p}'s profile to {@code newName}, optionally with a {@code [value, signature]} skin pair. */
    public static void apply(class_3222 p, String newName, String[] skinTex) {
        // Keep the TRUE original while the previous nick is still current, so re-nicking A→B→C
        // still restores A.
        Nick prev = ORIGINALS.get(p.method_5667());
        // For example, A nicks to B, then to C: prev still holds profile A and is current, so A is
        // kept rather than B.
        GameProfile original = current(p, prev) ? prev.original() : p.method_7334();
        unindex(p.method_5667(), prev);
        ORIGINALS.put(p.method_5667(), new Nick(original, newName));
        BY_NICK.put(newName.toLowerCase(Locale.ROOT), p.method_5667());

        GameProfile cur = p.method_7334();
        Multimap<String, Property> props = LinkedHashMultimap.create();
        // Textures are dropped only when a new skin replaces them. Otherwise the current skin
        // properties carry over unchanged.
        cur.properties().forEach((k, v) -> { if (skinTex == null || !"textures".equals(k)) props.put(k, v); });
        if (skinTex != null) props.put("textures", new Property("textures", skinTex[0], skinTex[1]));
        // The uuid is kept, so ORIGINALS and BY_NICK keys stay valid.
        GameProfile nicked = new GameProfile(cur.id(), newName, new PropertyMap(props));
        Internals.get().setGameProfile(p, nicked);
        VERSION.incrementAndGet();
        refresh(p);
    }

    /** Restore the player's original name/skin. Returns false if they weren't nicked. */
    public static boolean stop(class_3222 p) {
        Nick n = ORIGINALS.remove(p.method_5667());
        unindex(p.method_5667(), n);
        // Bumped even when nothing is restored, because the record was still removed.
        VERSION.incrementAndGet();
        if (!current(p, n)) return false;  // absent OR stale (superseded) — nothing to restore
        Internals.get().setGameProfile(p, n.original());
        VERSION.incrementAndGet();
        refresh(p);
        return true;
    }

    /** The original (pre-nick) profile name, or null if there is no nick record. */
    public static String originalName(UUID id) {
        Nick n = ORIGINALS.get(id);
        // Unlike realName, this does not check whether the record is still current.
        return n == null ? null : n.original().name();
    }

    /** Drop a player's nick record. */
    public static void forget(UUID id) {
        unindex(id, ORIGINALS.remove(id));
        VERSION.incrementAndGet();
    }

    /** Make the change visible: remove and re-add the tab-list entry, then respawn for every viewer. */
    private static void refresh(class_3222 p) {
        class_3218 level = p.method_51469();
        class_3324 playerList = level.method_8503().method_3760();
        // The tab entry is removed before being re-added so clients pick up the new profile name
        // and textures.
        playerList.method_14581(new class_7828(List.of(p.method_5667())));
        playerList.method_14581(class_2703.method_43886(List.of(p)));
        ViewerRefresh.respawnForViewers(p);
    }
}
