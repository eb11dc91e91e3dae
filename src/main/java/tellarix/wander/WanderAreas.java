package tellarix.wander;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * Per-bot wander areas: a circle on the ground around a fixed point. A preview draws the circle
 * with particles around the rim and a small column at the centre.
 *
 * <p>Areas are stored in a single {@code tellarix_wander.json} in the world save directory.
 */
public final class WanderAreas {

    public static final int MIN_RADIUS = 3;
    public static final int MAX_RADIUS = 64;

    private static final String FILE = "tellarix_wander.json";

    /** A wander area; the dimension pins it to one world, the centre to one (x,y,z). */
    public record Area(String dimension, double x, double y, double z, int radius) {
        public class_243 centre() {
            return new class_243(x, y, z);
        }
        public class_2338 centreBlock() {
            return class_2338.method_49637(x, y, z);
        }
    }

    /** Lower-cased bot name -> area. */
    private static final Map<String, Area> AREAS = new ConcurrentHashMap<>();

    private WanderAreas() {}

    private static String key(String botName) {
        return botName.toLowerCase(Locale.ROOT);
    }

    // ---------- query ----------

    public static Area get(String botName) {
        return AREAS.get(key(botName));
    }

    // ---------- configuration ----------

    public static void set(MinecraftServer server, String botName, Area area) {
        AREAS.put(key(botName), area);
        save(server);
    }

    public static boolean clear(MinecraftServer server, String botName) {
        boolean had = AREAS.remove(key(botName)) != null;
        // Writes only when something was removed.
        if (had) save(server);
        return had;
    }

    // ---------- persistence ----------

    public static void load(MinecraftServer server) {
        // The map is cleared first, so a missing file leaves no areas. When the file is
        // unreadable, entries parsed before the bad one are kept.
        AREAS.clear();
        Path file = server.method_27050(class_5218.field_24188).resolve(FILE);
        if (!Files.exists(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                JsonObject o = e.getValue().getAsJsonObject();
                // Keys are used as written in the file. Save writes them already lower-cased, so
                // get() finds them. A radius edited out of range is pulled into [3, 64]: r = 100
                // loads as 64 and r = 1 as 3.
                AREAS.put(e.getKey(), new Area(
                        o.get("dim").getAsString(),
                        o.get("x").getAsDouble(), o.get("y").getAsDouble(), o.get("z").getAsDouble(),
                        Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, o.get("r").getAsInt()))));
            }
        } catch (Exception ex) {
            TellaRix.LOGGER.warn("[TellaRix] Could not read {}: {}", FILE, ex.toString());
        }
    }

    private static void save(MinecraftServer server) {
        JsonObject root = new JsonObject();
        AREAS.forEach((name, area) -> {
            JsonObject o = new JsonObject();
            o.addProperty("dim", area.dimension());
            o.addProperty("x", area.x());
            o.addProperty("y", area.y());
            o.addProperty("z", area.z());
            o.addProperty("r", area.radius());
            root.add(name, o);
        });
        try {
            Files.writeString(server.method_27050(class_5218.field_24188).resolve(FILE), root.toString(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // A write failure is logged. The in-memory areas stay as set.
            TellaRix.LOGGER.warn("[TellaRix] Could not write {}: {}", FILE, ex.toString());
        }
    }

    // ---------- preview circle ----------

    /**
     * A circle being previewed: the ring's ground heights are sampled once when the preview is
     * created so the full circle can be redrawn without further lookups.
     */
    private record Preview(class_3218 level, class_243 centre, int radius, double[] ys, int startTick) {}

    /** Live previews, redrawn until they expire. */
    private static final List<Preview> PREVIEWS = new ArrayList<>();

    /** How long the full circle stays on screen after growing, in ticks. */
    private static final int HOLD_TICKS = 160;
    /** Ticks the circle takes to grow from the centre out to the full radius. */
    private static final int GROW_TICKS = 20;

    /**
     * Draws and remembers a circle around {@code centre} out to {@code radius}. The ring points
     * are sampled now (snapped to the ground) but drawn by {@link #tick} so the circle animates
     * outward and then holds.
     */
    public static void preview(class_3218 level, class_243 centre, int radius) {
        int points = ringPoints(radius);
        double[] ys = new double[points];
        // Samples are taken once, at the full radius, on the calling thread.
        for (int i = 0; i < points; i++) {
            double a = 2 * Math.PI * i / points;
            ys[i] = groundY(level, centre.field_1352 + Math.cos(a) * radius, centre.field_1351,
                    centre.field_1350 + Math.sin(a) * radius);
        }
        // PREVIEWS is a plain list, so both preview() and tick() hold its lock.
        synchronized (PREVIEWS) {
            PREVIEWS.add(new Preview(level, centre, radius, ys, level.method_8503().method_3780()));
        }
    }

    /** Angular samples around the ring - scaled to the radius we're actually drawing. */
    private static int ringPoints(int radius) {
        // Six samples per block of radius, kept within [24, 360]. Radius 3 gives 18, raised to 24.
        // Radius 10 gives 60. Radius 64 gives 384, capped at 360.
        return Math.max(24, Math.min(360, radius * 6));
    }

    /** The walkable-surface height nearest {@code prefY} at one point of the ring. */
    private static double groundY(class_3218 level, double x, double prefY, double z) {
        int ix = (int) Math.floor(x);
        int iz = (int) Math.floor(z);
        int top = (int) Math.floor(prefY);
        // Scans from 4 above down to 8 below the preferred height and takes the first foot
        // position that passes both shape checks, so the highest surface in that window wins. The
        // +0.15 lifts particles off the block top. With no match, the preferred height is used.
        for (int d = 4; d >= -8; d--) {
            class_2338 foot = new class_2338(ix, top + d, iz);
            if (level.method_8320(foot.method_10074()).method_26220(level, foot.method_10074()).method_1110()) continue;
            if (!level.method_8320(foot).method_26220(level, foot).method_1110()) continue;
            return foot.method_10264() + 0.15;
        }
        return prefY + 0.15;
    }

    /**
     * Redraws every live preview a few times a second, for players nearby. Previews expire on
     * their own.
     */
    public static void tick(MinecraftServer server) {
        int now = server.method_3780();
        // Redraws only on every fourth tick. Expiry is checked on those ticks too, so a preview
        // can outlive 180 ticks by up to 3.
        if ((now & 3) != 0) return;
        synchronized (PREVIEWS) {
            Iterator<Preview> it = PREVIEWS.iterator();
            while (it.hasNext()) {
                Preview p = it.next();
                int age = now - p.startTick();
                // A preview lives GROW_TICKS + HOLD_TICKS = 180 ticks.
                if (age > GROW_TICKS + HOLD_TICKS) {
                    it.remove();
                    continue;
                }
                // grow outward for the first GROW_TICKS, then hold the full circle
                double f = Math.min(1.0, age / (double) GROW_TICKS);
                // The ring is at least 0.5 across, so at age 0 it is still drawn. Radius 10 at age
                // 8: f = 0.4, so rr = 4.
                double rr = Math.max(0.5, p.radius() * f);
                int count = p.ys().length;
                for (class_3222 viewer : p.level().method_18456()) {
                    // Skips players farther than radius + 96 from the centre.
                    if (viewer.method_73189().method_1022(p.centre()) > p.radius() + 96) continue;
                    for (int i = 0; i < count; i++) {
                        double a = 2 * Math.PI * i / count;
                        double x = p.centre().field_1352 + Math.cos(a) * rr;
                        double z = p.centre().field_1350 + Math.sin(a) * rr;
                        // While the ring is growing its points fall inside the sampled ring, so
                        // heights are looked up live. Once it is full, the cached heights are
                        // reused.
                        double y = f < 1.0 ? groundY(p.level(), x, p.centre().field_1351, z) : p.ys()[i];
                        p.level().method_14166(viewer, class_2398.field_11211, true, true, x, y, z,
                                1, 0, 0, 0, 0);
                    }
                    if (f >= 1.0) {
                        p.level().method_14166(viewer, class_2398.field_11211, true, true,
                                p.centre().field_1352, p.centre().field_1351 + 0.3, p.centre().field_1350,
                                3, 0.15, 0.3, 0.15, 0);
                    }
                }
            }
        }
    }
}
