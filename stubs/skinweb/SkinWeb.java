// Shared part of the two skin web stand-ins (SignService, ProfileService): an HTTP server on loopback, the key it
// signs textures with, and the skin images it hands out under the texture URLs it writes.
package skinweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** A loopback web server that signs profile textures with its own key and serves the skins they point at. */
final class SkinWeb {
    final HttpServer http;
    private final KeyPair keys;
    private final Map<String, byte[]> skins = new ConcurrentHashMap<>();

    SkinWeb(int port) throws IOException {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            keys = gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/texture/", ex -> {
            byte[] png = skins.get(ex.getRequestURI().getPath().substring("/texture/".length()));
            if (png == null) reply(ex, 404, "text/plain", "no such texture".getBytes(StandardCharsets.UTF_8));
            else reply(ex, 200, "image/png", png);
        });
    }

    void start() {
        http.start();
    }

    String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * The signed {@code textures} property of profile {@code id}/{@code name} wearing the skin {@code png} whose
     * pixels hash to {@code hash} (both null: the default skin), as {@code {value, signature}}. The value is the
     * Base64 of a JSON text; the signature is SHA1withRSA over the value, in Base64.
     */
    String[] texture(UUID id, String name, String hash, byte[] png) {
        String textures = "{}";
        if (hash != null) {
            skins.put(hash, png);
            textures = "{\"SKIN\":{\"url\":\"" + base() + "/texture/" + hash + "\"}}";
        }
        String json = "{\"timestamp\":" + System.currentTimeMillis() + ",\"profileId\":\"" + hex(id)
                + "\",\"profileName\":\"" + name + "\",\"signatureRequired\":true,\"textures\":" + textures + "}";
        String value = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(keys.getPrivate());
            sig.update(value.getBytes(StandardCharsets.UTF_8));
            return new String[] {value, Base64.getEncoder().encodeToString(sig.sign())};
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(UUID id) {
        return id.toString().replace("-", "");
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void json(HttpExchange ex, int code, String json) throws IOException {
        reply(ex, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
