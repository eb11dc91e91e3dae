package tellarix.gui.menu;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2720;
import net.minecraft.class_3222;

import tellarix.TellaRix;
import tellarix.gui.SettingsMenu;
import tellarix.i18n.VexText;
import tellarix.voice.PackHttp;
import tellarix.voice.VoiceLines;

/**
 * The menu resource pack: the panel art and the fonts {@link MenuUi} draws with. It is offered to
 * a player the first time a settings menu opens for them, served over HTTP on the game port like
 * the voice pack, and each player's answer is kept until they leave.
 */
public final class MenuPack {
    private MenuPack() {}

    /** The pack's id in offers and status answers. */
    static final UUID PACK_ID = UUID.nameUUIDFromBytes("tellarix:menu".getBytes(StandardCharsets.UTF_8));
    /** Rows that get a font: panel y 0 to ROWS - 1. */
    static final int ROWS = 240;
    /** A bitmap glyph's top is drawn at ORIGIN_Y + 7 - ascent, so this minus y puts it at y. */
    private static final int TOP = MenuUi.ORIGIN_Y + 7;
    /** The files shipped under {@code /tellarix/menu/pack/}, zipped as they are. */
    private static final String[] FILES = {
        "pack.mcmeta",
        "assets/tellarix/textures/font/panel.png",
        "assets/tellarix/textures/font/highlight.png",
        "assets/tellarix/textures/font/count.png",
        "assets/tellarix/textures/font/pill_on.png",
        "assets/tellarix/textures/font/pill_off.png",
    };

    /** What a player's client did with the pack: offered and waiting, loaded, or not loaded. */
    private enum State { OFFERED, LOADED, REFUSED }

    private static final Map<UUID, State> STATE = new ConcurrentHashMap<>();
    /** The last status acted on per player, so the same answer seen twice acts once. */
    private static final Map<UUID, String> LAST = new ConcurrentHashMap<>();

    private static volatile byte[] zip;
    private static volatile String sha1;

    static {
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (handler.field_14140 == null) return;
            UUID id = handler.field_14140.method_5667();
            STATE.remove(id);
            LAST.remove(id);
            SettingsMenu.forget(id);
        });
    }

    /** True when the pack was never offered to this player, nor answered. */
    public static boolean needsOffer(class_3222 player) {
        return !STATE.containsKey(player.method_5667());
    }

    /** True when this player's client has the pack loaded. */
    public static boolean hasPack(class_3222 player) {
        return STATE.get(player.method_5667()) == State.LOADED;
    }

    /** Sends the pack offer; with no address to offer it at, the answer is "not loaded" at once. */
    public static void offer(class_3222 player) {
        build();
        UUID id = player.method_5667();
        LAST.remove(id);
        PackHttp.install(player.method_51469().method_8503());
        String url = PackHttp.url(player, sha1, VoiceLines.packAddress());
        if (url == null) {
            TellaRix.LOGGER.warn("[TellaRix] No address to offer {} the menu pack at; the chest menu is used", player.method_5820());
            STATE.put(id, State.REFUSED);
            SettingsMenu.onPackResolved(player, false);
            return;
        }
        STATE.put(id, State.OFFERED);
        player.field_13987.method_14364(new class_2720(PACK_ID, url, sha1, false,
                Optional.of(VexText.literal("TellaRix settings panel: draws the settings menu."))));
    }

    /**
     * A resource-pack status from a player. Final answers about the menu pack are recorded and
     * resolve the menu waiting on them; other packs and the in-between steps are ignored.
     */
    public static void onPackStatus(UUID packId, class_3222 player, String statusName) {
        if (!PACK_ID.equals(packId) || player == null) return;
        boolean loaded;
        switch (statusName) {
            case "SUCCESSFULLY_LOADED" -> loaded = true;
            case "DECLINED", "FAILED_DOWNLOAD", "FAILED_RELOAD", "INVALID_URL", "DISCARDED" -> loaded = false;
            default -> {
                return;
            }
        }
        UUID id = player.method_5667();
        if (statusName.equals(LAST.put(id, statusName))) return;
        STATE.put(id, loaded ? State.LOADED : State.REFUSED);
        SettingsMenu.onPackResolved(player, loaded);
    }

    /** The zip for the HTTP name {@code <sha1>.zip}, or null for any other name. */
    public static byte[] packBytes(String name) {
        return sha1 != null && (sha1 + ".zip").equals(name) ? zip : null;
    }

    /** Zips the shipped files and one font per panel row; done once. */
    private static synchronized void build() {
        if (zip != null) return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (String file : FILES) {
                    out.putNextEntry(entry(file));
                    out.write(resource("pack/" + file));
                    out.closeEntry();
                }
                JsonObject glyphs = JsonParser.parseString(
                        new String(resource("glyphs.json"), StandardCharsets.UTF_8)).getAsJsonObject();
                for (int y = 0; y < ROWS; y++) {
                    out.putNextEntry(entry("assets/tellarix/font/menu/y" + y + ".json"));
                    out.write(rowFont(glyphs, y).toString().getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
            }
            byte[] built = bytes.toByteArray();
            sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(built));
            zip = built;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot build the menu pack", e);
        }
    }

    /** A zip entry with a fixed time, so the same files always give the same hash. */
    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(0);
        return e;
    }

    /**
     * The glyph providers with the ascent that puts their top at panel y. A bitmap whose ascent
     * would exceed its height is invalid there, and is left out of that row's font.
     */
    private static JsonObject rowFont(JsonObject glyphs, int y) {
        JsonArray providers = new JsonArray();
        for (JsonElement e : glyphs.getAsJsonArray("providers")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if ("bitmap".equals(p.get("type").getAsString())) {
                int ascent = TOP - y;
                if (ascent > p.get("height").getAsInt()) continue;
                p.addProperty("ascent", ascent);
            }
            providers.add(p);
        }
        JsonObject font = new JsonObject();
        font.add("providers", providers);
        return font;
    }

    private static byte[] resource(String path) {
        try (InputStream in = MenuPack.class.getResourceAsStream("/tellarix/menu/" + path)) {
            if (in == null) throw new IOException("missing /tellarix/menu/" + path);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
