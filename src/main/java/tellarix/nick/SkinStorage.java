package tellarix.nick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * Saved skins: {@code <run dir>/tellarix_skins/<name>.png}. A skin file has to be signed by a skin
 * service before players can see it: the first use uploads it, and the signed texture is kept in
 * {@code tellarix_skins/signed/<name>.json} until the file changes. The addresses of the skin-signing
 * service and of the account profile service are set in {@code tellarix_skins.json}.
 */
public final class SkinStorage {
    private SkinStorage() {}

    private static final String SETTINGS = "tellarix_skins.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    static Path folder(MinecraftServer server) {
        return server.method_3831().resolve("tellarix_skins");
    }

    private static Path signed(MinecraftServer server) {
        return folder(server).resolve("signed");
    }

    /** Creates the skin folders, and the service settings file when it is missing. */
    public static void ensureFolders(MinecraftServer server) {
        try {
            Files.createDirectories(signed(server));
            Path settings = server.method_3831().resolve(SETTINGS);
            if (!Files.exists(settings)) {
                JsonObject o = new JsonObject();
                o.addProperty("_help", "skinService: address (http://host:port) of the skin-signing service that "
                        + "/tellarix nick uploads tellarix_skins/<name>.png to. profileService: address of the "
                        + "account profile service a bot takes an account's skin from. Empty: not used.");
                o.addProperty("skinService", "");
                o.addProperty("profileService", "");
                Files.writeString(settings, GSON.toJson(o) + "\n", StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            TellaRix.LOGGER.warn("[TellaRix] could not create {}: {}", folder(server), e.toString());
        }
    }

    /** The address set under {@code key} in the settings file, without a trailing slash; "" when unset. */
    private static String service(MinecraftServer server, String key) {
        try {
            JsonObject o = JsonParser.parseString(Files.readString(server.method_3831().resolve(SETTINGS))).getAsJsonObject();
            String url = o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString().strip() : "";
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The signed texture {@code {value, signature}} of {@code <skinName>.png}: from the cache while the file
     * is unchanged, else uploaded to the skin service (the future then completes off the server thread).
     * Fails with a message starting "No skin" when there is no such file.
     */
    public static CompletableFuture<String[]> getTexture(MinecraftServer server, String skinName) {
        Path f = folder(server).resolve(skinName + ".png");
        if (!Files.isRegularFile(f)) {
            return failed("No skin '" + skinName + ".png' in " + folder(server));
        }
        byte[] png;
        try {
            png = Files.readAllBytes(f);
        } catch (IOException e) {
            return failed("Could not read skin '" + skinName + ".png': " + e.getMessage());
        }
        String sha1 = sha1(png);
        Path cache = signed(server).resolve(skinName + ".json");
        try {
            JsonObject c = JsonParser.parseString(Files.readString(cache)).getAsJsonObject();
            if (sha1.equals(c.get("sha1").getAsString())) {
                return CompletableFuture.completedFuture(new String[] {c.get("value").getAsString(), c.get("signature").getAsString()});
            }
        } catch (Exception e) {
            // not signed yet (or an unreadable cache): upload below
        }
        String base = service(server, "skinService");
        if (base.isEmpty()) {
            return failed("Skin '" + skinName + ".png' cannot be used: set skinService in " + SETTINGS);
        }
        HttpRequest upload = HttpRequest.newBuilder(URI.create(base + "/upload"))
                .header("Content-Type", "image/png")
                .POST(HttpRequest.BodyPublishers.ofByteArray(png)).build();
        return HTTP.sendAsync(upload, HttpResponse.BodyHandlers.ofString()).exceptionally(e -> {
            throw new IllegalStateException("The skin service at " + base + " could not be reached");
        }).thenApply(r -> {
            JsonObject o = json(r.body());
            if (r.statusCode() != 200 || o == null || !o.has("value") || !o.has("signature")) {
                String why = o != null && o.has("error") ? o.get("error").getAsString() : "answer " + r.statusCode();
                throw new IllegalStateException("The skin service refused '" + skinName + ".png': " + why);
            }
            String[] tex = {o.get("value").getAsString(), o.get("signature").getAsString()};
            o.addProperty("sha1", sha1);
            try {
                Files.writeString(cache, GSON.toJson(o), StandardCharsets.UTF_8);
            } catch (IOException e) {
                TellaRix.LOGGER.warn("[TellaRix] could not save {}: {}", cache, e.toString());
            }
            return tex;
        });
    }

    /**
     * The signed texture {@code {value, signature}} of the account {@code account}, fetched from the profile
     * service (name to id, then id to profile), off the server thread. Completes null when the service knows
     * no such account.
     */
    public static CompletableFuture<String[]> accountTexture(MinecraftServer server, String account) {
        String base = service(server, "profileService");
        if (base.isEmpty()) return failed("No profile service set: set profileService in " + SETTINGS);
        return get(base + "/users/profiles/minecraft/" + URLEncoder.encode(account, StandardCharsets.UTF_8))
                .thenCompose(id -> id == null || !id.has("id") ? CompletableFuture.completedFuture(null)
                        : get(base + "/session/minecraft/profile/" + id.get("id").getAsString() + "?unsigned=false"))
                .thenApply(profile -> {
                    if (profile == null || !profile.has("properties")) return null;
                    JsonArray props = profile.getAsJsonArray("properties");
                    for (JsonElement p : props) {
                        JsonObject o = p.getAsJsonObject();
                        if ("textures".equals(o.get("name").getAsString()) && o.has("signature")) {
                            return new String[] {o.get("value").getAsString(), o.get("signature").getAsString()};
                        }
                    }
                    return null;
                });
    }

    /** The JSON answer of a GET, or null for any answer but 200. */
    private static CompletableFuture<JsonObject> get(String url) {
        return HTTP.sendAsync(HttpRequest.newBuilder(URI.create(url)).GET().build(), HttpResponse.BodyHandlers.ofString())
                .thenApply(r -> r.statusCode() == 200 ? json(r.body()) : null);
    }

    private static JsonObject json(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static String sha1(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> CompletableFuture<T> failed(String why) {
        return CompletableFuture.failedFuture(new IllegalStateException(why));
    }
}
