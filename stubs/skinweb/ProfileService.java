// Stand-in for the game's profile web service (account name to id, id to the signed profile with its skin): a
// loopback HTTP server that knows only the accounts it was started with and answers 404 for any other.
package skinweb;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@code GET /users/profiles/minecraft/<name>} answers {@code {"id", "name"}}; {@code GET
 * /session/minecraft/profile/<id>} answers {@code {"id", "name", "properties": [textures]}} with the textures
 * signed. Accounts are given as {@code name} (default skin) or {@code name=<skin.png>}. Start: {@code java -cp
 * target/classes skinweb.ProfileService <port> <account>...}.
 */
public final class ProfileService {
    private record Account(UUID id, String name, byte[] png) {}

    private final SkinWeb web;

    private ProfileService(SkinWeb web) {
        this.web = web;
    }

    /** Starts the service on loopback {@code port} (0: any free port) knowing {@code accounts}. */
    public static ProfileService start(int port, List<String> accounts) throws IOException {
        Map<String, Account> byName = new ConcurrentHashMap<>();
        Map<String, Account> byId = new ConcurrentHashMap<>();
        for (String a : accounts) {
            int eq = a.indexOf('=');
            String name = eq < 0 ? a : a.substring(0, eq);
            byte[] png = eq < 0 ? null : Files.readAllBytes(Path.of(a.substring(eq + 1)));
            UUID id = UUID.nameUUIDFromBytes(("account:" + name.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
            Account acc = new Account(id, name, png);
            byName.put(name.toLowerCase(Locale.ROOT), acc);
            byId.put(SkinWeb.hex(id), acc);
        }
        SkinWeb web = new SkinWeb(port);
        web.http.createContext("/users/profiles/minecraft/", ex -> {
            Account acc = byName.get(last(ex.getRequestURI().getPath()).toLowerCase(Locale.ROOT));
            if (acc == null) SkinWeb.json(ex, 404, "{\"error\":\"no such account\"}");
            else SkinWeb.json(ex, 200, "{\"id\":\"" + SkinWeb.hex(acc.id()) + "\",\"name\":\"" + acc.name() + "\"}");
        });
        web.http.createContext("/session/minecraft/profile/", ex -> {
            Account acc = byId.get(last(ex.getRequestURI().getPath()));
            if (acc == null) {
                SkinWeb.json(ex, 404, "{\"error\":\"no such profile\"}");
                return;
            }
            String[] tex = web.texture(acc.id(), acc.name(), acc.png() == null ? null : SkinWeb.sha256(acc.png()), acc.png());
            SkinWeb.json(ex, 200, "{\"id\":\"" + SkinWeb.hex(acc.id()) + "\",\"name\":\"" + acc.name()
                    + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + tex[0] + "\",\"signature\":\"" + tex[1] + "\"}]}");
        });
        web.start();
        return new ProfileService(web);
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Its address, {@code http://127.0.0.1:<port>}. */
    public String base() {
        return web.base();
    }

    public void stop() {
        web.http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ProfileService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, List.of(args).subList(Math.min(1, args.length), args.length));
        System.out.println("Profile service at " + s.base() + " with " + (args.length - 1) + " account(s)");
    }
}
