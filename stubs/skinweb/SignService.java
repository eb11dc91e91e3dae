// Stand-in for the skin-signing web service that NickCli names (which uploads a skin image to an account and
// hands back the signed texture): a loopback HTTP server that checks the uploaded PNG and signs a texture made
// from its pixels with its own key.
package skinweb;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * {@code POST /upload} with a skin PNG as the body answers {@code {"value": …, "signature": …}}, or 400 with
 * {@code {"error": …}} when the body is no 64×64 or 64×32 image. Start: {@code java -cp target/classes
 * skinweb.SignService <port>}.
 */
public final class SignService {
    private final SkinWeb web;

    private SignService(SkinWeb web) {
        this.web = web;
    }

    /** Starts the service on loopback {@code port} (0: any free port). */
    public static SignService start(int port) throws IOException {
        SkinWeb web = new SkinWeb(port);
        web.http.createContext("/upload", ex -> {
            byte[] png = ex.getRequestBody().readAllBytes();
            if (!ex.getRequestMethod().equals("POST")) {
                SkinWeb.json(ex, 405, "{\"error\":\"POST a skin PNG\"}");
                return;
            }
            BufferedImage img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(png));
            } catch (IOException ignored) {
                // answered below as not an image
            }
            if (img == null || img.getWidth() != 64 || (img.getHeight() != 64 && img.getHeight() != 32)) {
                SkinWeb.json(ex, 400, "{\"error\":\"not a 64x64 or 64x32 skin image\"}");
                return;
            }
            ByteBuffer pixels = ByteBuffer.allocate(64 * img.getHeight() * 4);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < 64; x++) pixels.putInt(img.getRGB(x, y));
            String hash = SkinWeb.sha256(pixels.array());
            UUID holder = UUID.nameUUIDFromBytes(("skin:" + hash).getBytes(StandardCharsets.UTF_8));
            String[] tex = web.texture(holder, "TellaRixSkin", hash, png);
            SkinWeb.json(ex, 200, "{\"value\":\"" + tex[0] + "\",\"signature\":\"" + tex[1] + "\"}");
        });
        web.start();
        return new SignService(web);
    }

    /** Its address, {@code http://127.0.0.1:<port>}. */
    public String base() {
        return web.base();
    }

    public void stop() {
        web.http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SignService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Skin signing service at " + s.base());
    }
}
