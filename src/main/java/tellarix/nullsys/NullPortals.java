package tellarix.nullsys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.class_1701;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import tellarix.compat.McCompat;

/**
 * Portal placement, construction and TNT-cart launching for the null
 * encounter.
 *
 * <p><b>Shapes</b>:</p>
 * <ul>
 *   <li>{@link Shape#CLUSTER} — portals scattered over a disc around the
 *       centre, some on the ground and some raised into the air.</li>
 *   <li>{@link Shape#SQUARE} — ground portals along the edges of a square
 *       around the centre (see {@link #ring}).</li>
 *   <li>{@link Shape#TNTMINECART} — rows of raised portals behind the centre
 *       that launch TNT minecarts toward a target.</li>
 * </ul>
 * Every frame is 4 wide and 5 tall, obsidian with a nether-portal interior.
 */
public final class NullPortals {

    private NullPortals() {}

    /** How the portal field is laid out. */
    public enum Shape {
        /** Portals scattered over a disc, on the ground and in the air. */
        CLUSTER,
        /** Ground portals along the edges of a square. */
        SQUARE,
        /** Raised rows of portals that launch TNT minecarts. */
        TNTMINECART;

        /** Every shape's lowercase name. */
        public static List<String> names() {
            List<String> out = new ArrayList<>();
            // Locale.ROOT keeps the names the same whatever the default locale is, so parse()
            // always accepts them back.
            for (Shape s : values()) out.add(s.name().toLowerCase(Locale.ROOT));
            return out;
        }

        /** Parse a shape word; null when it is not one. */
        public static Shape parse(String word) {
            if (word == null) return null;
            for (Shape s : values()) {
                // Case and surrounding whitespace are ignored. A null word and an unknown word
                // both give null.
                if (s.name().equalsIgnoreCase(word.strip())) return s;
            }
            return null;
        }
    }

    /** A portal spec: the frame's low corner, its axis, and which side
     * things come out of. */
    public record Slot(class_2338 base, class_2350.class_2351 axis, int side) {}

    /** Frame width in blocks, corners included. */
    public static final int FRAME_W = 4;
    /** Frame height in blocks, corners included. */
    public static final int FRAME_H = 5;

    /** How much of the cluster's altitude term is used. */
    private static final double CLUSTER_HEIGHT_SCALE = 0.52;

    /** Candidates the cluster placer draws per portal before taking the
     * last one. */
    private static final int CLUSTER_TRIES = 120;

    /** Step between neighbouring ring portals along an edge. */
    private static final int RING_STRIDE = 5;

    /** Ring portals opened per tick. */
    private static final double RING_PORTALS_PER_TICK = 1.3;

    /** Height of the lowest TNT row above the centre. */
    private static final int TNT_RING_HEIGHT = 24;
    /** How far behind the centre the TNT battery sits. */
    private static final int TNT_BACK = 14;
    /** Portals in one TNT row. */
    private static final int TNT_PER_ROW = 8;
    /** Spacing between portals within a TNT row. */
    private static final int TNT_LANE = 7;
    /** Ticks between one cart and the next. */
    private static final int CART_GAP_MIN = 12;
    private static final int CART_GAP_MAX = 20;
    /** Horizontal cart speed at the portal mouth (blocks/tick). */
    private static final double CART_SPEED_MIN = 0.15;
    private static final double CART_SPEED_MAX = 0.40;
    /** Vertical kick off the mouth. */
    private static final double CART_LIFT_MIN = 0.10;
    private static final double CART_LIFT_MAX = 0.25;
    /** Random aim spread in degrees, either way. */
    private static final double CART_FAN_DEGREES = 12.0;
    /** How far up or down to search for a floor. */
    private static final int GROUND_SEARCH = 6;

    // ——— Construction ———

    /** Build an obsidian frame and light its interior. */
    public static void buildPortal(class_3218 level, class_2338 base,
                                   class_2350.class_2351 axis) {
        class_2680 obsidian = class_2246.field_10540.method_9564();
        // v runs along the width and w runs up. Only border cells are set here: rows 0 and 4 and
        // columns 0 and 3. The interior is left to lightInterior.
        for (int w = 0; w < FRAME_H; w++) {
            for (int v = 0; v < FRAME_W; v++) {
                boolean edge = (v == 0 || v == FRAME_W - 1
                        || w == 0 || w == FRAME_H - 1);
                if (edge) {
                    level.method_8501(along(base, axis, v, w), obsidian);
                }
            }
        }
        lightInterior(level, base, axis);
    }

    /** Fill just the 2x3 interior with portal blocks. */
    public static void lightInterior(class_3218 level, class_2338 base,
                                     class_2350.class_2351 axis) {
        class_2680 portal = class_2246.field_10316.method_9564()
                .method_11657(class_2741.field_12529, axis);
        int flags = 18;
        // Rows 1 to 3 and columns 1 to 2 are exactly the 2x3 cells that buildPortal leaves inside
        // the obsidian border.
        for (int w = 1; w <= 3; w++) {
            for (int v = 1; v <= 2; v++) {
                level.method_8652(along(base, axis, v, w), portal, flags);
            }
        }
    }

    /** Replace the whole frame with air. */
    public static void breakPortal(class_3218 level, class_2338 base,
                                   class_2350.class_2351 axis) {
        class_2680 air = class_2246.field_10124.method_9564();
        // Every cell of the 4x5 frame is cleared, interior included, so the lit portal blocks go
        // as well.
        for (int w = 0; w < FRAME_H; w++) {
            for (int v = 0; v < FRAME_W; v++) {
                level.method_8501(along(base, axis, v, w), air);
            }
        }
    }

    /** Offset along the frame's width axis and up. */
    private static class_2338 along(class_2338 base, class_2350.class_2351 axis,
                                    int v, int w) {
        // With field_11048 the width goes into the first offset component, and with any other axis
        // into the third. w always goes into the second.
        return axis == class_2350.class_2351.field_11048
                ? base.method_10069(v, w, 0)
                : base.method_10069(0, w, v);
    }

    // ——— Geometry ———

    /** The point just outside the portal's front, one block above its base. */
    public static class_243 mouth(Slot slot) {
        class_2338 b = slot.base();
        // The mouth is centred on the 4-wide frame (base + 2) and sits 0.5 + side off the frame
        // plane, so side 1 and side -1 pick opposite faces. For example, a field_11048 frame at
        // base (10, 64, 5) with side 1 gives (12, 65, 6.5).
        double x = slot.axis() == class_2350.class_2351.field_11048
                ? b.method_10263() + 2.0
                : b.method_10263() + 0.5 + slot.side();
        double z = slot.axis() == class_2350.class_2351.field_11048
                ? b.method_10260() + 0.5 + slot.side()
                : b.method_10260() + 2.0;
        return new class_243(x, b.method_10264() + 1, z);
    }

    // ——— Placement ———

    /** Scatter {@code n} slots over a disc around {@code centre}, the spread
     * and height growing with the portal count.
     * <p>About 40% stand on the ground, 35% sit low in the air and 25% high.
     * A single portal always stands on the ground at the centre.</p> */
    public static List<Slot> cluster(class_3218 level, class_243 centre, int n,
                                     Random rng) {
        List<Slot> out = new ArrayList<>();
        // Spread and altitude both grow with the square root of the count.
        double spread = n == 1 ? 0.0 : 7.5 + 2.9 * Math.sqrt(n);
        double altitude = n == 1 ? 0.0
                : (8.0 + 3.0 * Math.sqrt(n)) * CLUSTER_HEIGHT_SCALE;
        for (int i = 0; i < n; i++) {
            Slot placed = null;
            // rejection sample until the frame clears the others, or give up
            // and take the last candidate.
            for (int attempt = 0; attempt < CLUSTER_TRIES; attempt++) {
                // Taking the square root of a uniform draw spreads candidates evenly over the
                // disc's area instead of bunching them at the centre.
                double r = spread * Math.sqrt(rng.nextDouble());
                double a = rng.nextDouble() * Math.PI * 2;
                class_2350.class_2351 axis = rng.nextBoolean()
                        ? class_2350.class_2351.field_11048
                        : class_2350.class_2351.field_11051;
                double px = centre.field_1352 + Math.cos(a) * r;
                double pz = centre.field_1350 + Math.sin(a) * r;
                double py;
                double band = rng.nextDouble();
                // A band below 0.4 means ground, 0.4 to 0.75 means low, and anything above means
                // high. For n = 4, low portals sit 2.9 to 4.4 above the centre and high ones 6.2
                // to 7.3.
                if (n == 1 || band < 0.4) {
                    // on the ground
                    py = groundUnder(level, px, centre.field_1351, pz, axis);
                } else {
                    py = centre.field_1351 + altitude * (band < 0.75
                            ? 0.4 + rng.nextDouble() * 0.20    // low
                            : 0.85 + rng.nextDouble() * 0.15); // high
                }
                placed = new Slot(corner(px, py, pz, axis),
                        axis, rng.nextBoolean() ? 1 : -1);
                // Each candidate is checked only against slots already accepted. If all
                // CLUSTER_TRIES candidates collide, the last one is still kept, so frames may
                // overlap and the list always holds n slots.
                if (clearOf(placed, out)) break;
            }
            if (placed != null) out.add(placed);
        }
        return out;
    }

    /**
     * Ground portals at {@link #RING_STRIDE} spacing along the four edges of a
     * square around {@code centre}, ordered clockwise. The starting edge is
     * picked at random.
     */
    public static List<Slot> ring(class_3218 level, class_243 centre,
                                  int n, Random rng) {
        // side is ceil(n / 4), the slots per edge. For n = 10, side is 3, giving 12 candidates,
        // and the final trim drops two of them.
        int side = (n + 3) / 4;
        // For n = 10, span is 14 and x0 is floor(cx - 7). The last frame on an edge ends at x0 +
        // span - 1.
        int span = side * RING_STRIDE - 1;
        int x0 = (int) Math.floor(centre.field_1352 - span / 2.0);
        int z0 = (int) Math.floor(centre.field_1350 - span / 2.0);
        int y = (int) Math.floor(centre.field_1351);
        // North and west frames sit two blocks before the square's low side, and south and east
        // frames one block past its far side. Each edge's side value turns its mouths toward the
        // inside of the square.
        int nz = z0 - 2, sz = z0 + span + 1;
        int wx = x0 - 2, ex = x0 + span + 1;
        List<List<Slot>> sides = new ArrayList<>();
        // Edges in clockwise order; the rotation only picks where it starts.
        List<Slot> north = new ArrayList<>();
        for (int i = 0; i < side; i++)
            north.add(groundSlot(level, x0 + i * RING_STRIDE, y, nz,
                    class_2350.class_2351.field_11048,  1));
        sides.add(north);
        List<Slot> east = new ArrayList<>();
        for (int i = 0; i < side; i++)
            east.add(groundSlot(level, ex, y, z0 + i * RING_STRIDE,
                    class_2350.class_2351.field_11051, -1));
        sides.add(east);
        List<Slot> south = new ArrayList<>();
        // South and west run in decreasing i so the walk continues clockwise around the corner
        // instead of jumping back.
        for (int i = side - 1; i >= 0; i--)
            south.add(groundSlot(level, x0 + i * RING_STRIDE, y, sz,
                    class_2350.class_2351.field_11048, -1));
        sides.add(south);
        List<Slot> west = new ArrayList<>();
        for (int i = side - 1; i >= 0; i--)
            west.add(groundSlot(level, wx, y, z0 + i * RING_STRIDE,
                    class_2350.class_2351.field_11051,  1));
        sides.add(west);
        // Rotation keeps the cyclic order and only changes the first edge. When n is not a
        // multiple of 4, the trimmed slots come off the end of the last edge in rotated order.
        Collections.rotate(sides, rng.nextInt(4));
        List<Slot> ordered = new ArrayList<>();
        for (List<Slot> s : sides) ordered.addAll(s);
        // For n = 0, side is 0 and the result is empty. The copy detaches the result from ordered,
        // because subList is a view.
        return new ArrayList<>(ordered.subList(0, Math.min(n, ordered.size())));
    }

    /** Rows of raised portals behind the centre, facing a random horizontal
     * direction, for launching TNT carts. */
    public static List<Slot> tntBattery(class_243 centre, int n, Random rng) {
        // The direction comes from a generator seeded with rng.nextLong(), so the same Random
        // sequence always gives the same facing.
        class_2350 forward = class_2350.class_2353.field_11062
                .method_10183(class_5819.method_43049(rng.nextLong()));
        class_2350 side = forward.method_10170();
        // Frames are built across forward. lane is forward's step along the facing axis and
        // becomes the slot's side, so mouth() lands on the forward face.
        class_2350.class_2351 axis = forward.method_10166() == class_2350.class_2351.field_11051
                ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051;
        int lane = forward.method_10166() == class_2350.class_2351.field_11051
                ? forward.method_10165()
                : forward.method_10148();
        // The battery point lies TNT_BACK blocks opposite forward from the centre, and rows spread
        // sideways from it.
        double bx = centre.field_1352 - forward.method_10148() * TNT_BACK;
        double bz = centre.field_1350 - forward.method_10165() * TNT_BACK;
        List<Slot> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int row = i / TNT_PER_ROW;
            int col = i % TNT_PER_ROW;
            // Each row is centred on its own count, so a short last row stays centred. For n = 10,
            // row 0 spans offsets -24.5 to 24.5 in steps of 7, and row 1 sits at -3.5 and 3.5.
            int rowCount = Math.min(TNT_PER_ROW, n - row * TNT_PER_ROW);
            double offset = (col - (rowCount - 1) / 2.0) * TNT_LANE;
            double x = bx + side.method_10148() * offset;
            double z = bz + side.method_10165() * offset;
            // Rows climb 6 blocks each, starting TNT_RING_HEIGHT above the centre, with 0 to 2
            // blocks of jitter per portal.
            int base = (int) Math.floor(centre.field_1351) + TNT_RING_HEIGHT
                    + row * 6 + rng.nextInt(3);
            // shift the frame's corner so the frame straddles the lane point
            class_2338 corner = axis == class_2350.class_2351.field_11048
                    ? new class_2338((int) Math.floor(x) - 2, base,
                                     (int) Math.floor(z))
                    : new class_2338((int) Math.floor(x), base,
                                     (int) Math.floor(z) - 2);
            out.add(new Slot(corner, axis, lane));
        }
        return out;
    }

    /** Spawn one TNT minecart at a portal's mouth, aimed (with a touch of
     * fan) at {@code aim}. */
    public static void launchCart(class_3218 level, Slot slot, class_243 aim,
                                  double speed, Random rng) {
        class_243 mouth = mouth(slot);
        class_1701 cart = McCompat.newTntMinecart(level);
        cart.method_5814(mouth.field_1352, mouth.field_1351, mouth.field_1350);
        double dx = aim.field_1352 - mouth.field_1352, dz = aim.field_1350 - mouth.field_1350;
        double h = Math.sqrt(dx * dx + dz * dz);
        // An aim straight above or below the mouth has no horizontal direction. This falls back to
        // a unit step of side in the first component instead of dividing by almost zero.
        if (h < 1.0e-4) { dx = slot.side(); dz = 0; h = 1.0; }
        double fan = Math.toRadians((rng.nextDouble() * 2 - 1) * CART_FAN_DEGREES);
        double nx = dx / h, nz = dz / h;
        // This rotates the unit direction by fan (within ±12°), so the horizontal speed stays
        // exactly speed. The lift of 0.10 to 0.25 is drawn independently of it.
        double vx = (nx * Math.cos(fan) - nz * Math.sin(fan)) * speed;
        double vz = (nx * Math.sin(fan) + nz * Math.cos(fan)) * speed;
        double vy = CART_LIFT_MIN + rng.nextDouble() * (CART_LIFT_MAX - CART_LIFT_MIN);
        cart.method_18800(vx, vy, vz);
        level.method_8649(cart);
    }

    /** Random launch speeds for {@code n} carts, sorted slowest first. */
    public static double[] cartSpeeds(int n, Random rng) {
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
            out[i] = CART_SPEED_MIN
                    + rng.nextDouble() * (CART_SPEED_MAX - CART_SPEED_MIN);
        // Each speed lies in [0.15, 0.40), and sorting puts index 0 as the slowest.
        Arrays.sort(out);
        return out;
    }

    /** Random ticks between one cart and the next. */
    public static int cartGap(Random rng) {
        // Both ends are inclusive, giving 12 to 20, which is why the bound has + 1.
        return CART_GAP_MIN + rng.nextInt(CART_GAP_MAX - CART_GAP_MIN + 1);
    }

    /** Tick at which portal {@code i} of {@code n} opens: the first at once,
     * the rest spread over about 12 ticks (never closer than one per
     * {@link #RING_PORTALS_PER_TICK}), with a tick of jitter either way. */
    public static int openTick(int i, int n, Random rng) {
        if (i == 0) return 0;
        // Floating division so small steps don't collapse to zero.
        double pitch = Math.max(0.7692307692307693, 12.0 / n);
        // The jitter never pulls a later portal back to tick 0, so only i = 0 opens at once.
        return Math.max(1, (int) Math.round(i * pitch) + rng.nextInt(3) - 1);
    }

    /**
     * Extra delay for ring portal {@code i} of {@code n}: the ticks left until
     * the last portal opens, plus 6 to 14 ticks.
     */
    public static int ringArrivalDelay(int i, int n, Random rng) {
        int pace = (int) (i / RING_PORTALS_PER_TICK);
        int lastLanding = (int) ((n - 1) / RING_PORTALS_PER_TICK);
        // pace equals ringOpenTick(i), so open tick plus delay is lastLanding + 6 to 14 for every
        // i. For n = 10 and i = 3, pace is 2, lastLanding is 6, and the delay is 10 to 18.
        return lastLanding - pace + 6 + rng.nextInt(9);
    }

    /** Tick at which ring portal {@code i} opens. */
    public static int ringOpenTick(int i) {
        // The value is truncated: i = 1 opens at 0, i = 2 at 1, and i = 13 at 10.
        return (int) (i / RING_PORTALS_PER_TICK);
    }

    /** Split {@code total} over {@code slots} parts, remainder to the low
     * parts. */
    public static int[] split(int total, int slots) {
        int[] out = new int[Math.max(1, slots)];
        // With slots <= 0 the result is a single 0, so index 0 always exists and total is not
        // handed out. Splitting 10 over 3 gives 4, 3, 3.
        if (slots <= 0) return out;
        int each = total / slots, extra = total % slots;
        for (int i = 0; i < slots; i++) out[i] = each + (i < extra ? 1 : 0);
        return out;
    }

    /** The nearest y within {@link #GROUND_SEARCH} of {@code y} (checking
     * below before above at each distance) that has a solid block beneath
     * and an empty block itself; {@code y} when none is found. */
    public static int ground(class_3218 level, int x, int y, int z) {
        for (int d = 0; d <= GROUND_SEARCH; d++) {
            // At d = 0 both probes are y, so y is tried first. At each later distance, below is
            // tried before above.
            for (int probe : new int[]{y - d, y + d}) {
                class_2338 at = new class_2338(x, probe, z);
                boolean standable = !level.method_8320(at.method_10074())
                        .method_26220(level, at.method_10074()).method_1110();
                boolean room = level.method_8320(at)
                        .method_26220(level, at).method_1110();
                if (standable && room) return probe;
            }
        }
        return y;
    }

    /** A slot whose base is dropped onto the ground, probed one block in
     * along the frame's width. */
    private static Slot groundSlot(class_3218 level, int x, int y, int z,
                                   class_2350.class_2351 axis, int side) {
        // Probing one block in along the width samples ground under the frame's first interior
        // column rather than its corner.
        int px = axis == class_2350.class_2351.field_11048 ? x + 1 : x;
        int pz = axis == class_2350.class_2351.field_11051 ? z + 1 : z;
        return new Slot(new class_2338(x, ground(level, px, y, pz), z),
                axis, side);
    }

    /** Ground height under a cluster position, probed one block in from the
     * frame's corner along its width. */
    private static double groundUnder(class_3218 level, double px, double y,
                                      double pz, class_2350.class_2351 axis) {
        class_2338 corner = corner(px, y, pz, axis);
        int fx = axis == class_2350.class_2351.field_11048 ? corner.method_10263() + 1 : corner.method_10263();
        int fz = axis == class_2350.class_2351.field_11051 ? corner.method_10260() + 1 : corner.method_10260();
        return ground(level, fx, (int) Math.floor(y), fz);
    }

    /** The frame's low corner for a frame centred on the given position. */
    private static class_2338 corner(double px, double y, double pz,
                                     class_2350.class_2351 axis) {
        // The shift of 2 along the width places the 4-wide frame from px - 2 to px + 1 around px.
        return axis == class_2350.class_2351.field_11048
                ? class_2338.method_49637(px - 2, y, pz)
                : class_2338.method_49637(px, y, pz - 2);
    }

    /** True when the frame's footprint, widened by 3 blocks horizontally,
     * overlaps no placed portal's footprint (heights ignored). */
    private static boolean clearOf(Slot slot, List<Slot> placed) {
        class_238 box = footprint(slot).method_1009(3, 0, 3);
        for (Slot other : placed) {
            class_238 ob = footprint(other);
            // Only the two horizontal extents are compared, so a raised frame above a ground frame
            // still counts as overlapping. Boxes that merely touch pass.
            if (box.field_1323 < ob.field_1320 && ob.field_1323 < box.field_1320
                    && box.field_1321 < ob.field_1324 && ob.field_1321 < box.field_1324) return false;
        }
        return true;
    }

    private static class_238 footprint(Slot slot) {
        class_2338 b = slot.base();
        class_2338 top = slot.axis() == class_2350.class_2351.field_11048
                ? b.method_10069(FRAME_W - 1, FRAME_H - 1, 0)
                : b.method_10069(0, FRAME_H - 1, FRAME_W - 1);
        // The max corner is top + 1, so the box includes the frame's last block along each extent.
        return new class_238(b.method_10263(), b.method_10264(), b.method_10260(),
                top.method_10263() + 1, top.method_10264() + 1, top.method_10260() + 1);
    }
}
