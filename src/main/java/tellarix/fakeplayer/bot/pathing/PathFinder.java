package tellarix.fakeplayer.bot.pathing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

/** Bounded A* over feet cells, with the {@link Moves} as edges. */
public final class PathFinder {
    private PathFinder() {}

    /** A cell this close to the goal horizontally, and within a block of its height, ends the search. */
    private static final double GOAL_REACH = 1.0;

    private static final class Node implements Comparable<Node> {
        final int x, y, z;
        double g, f;
        Node parent;
        boolean closed;

        Node(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

        @Override
        public int compareTo(Node o) { return Double.compare(f, o.f); }
    }

    /**
     * The cheapest route of feet cells from {@code start} (left out) to a cell next to {@code goal},
     * or null when none is found within {@code nodeBudget} expanded cells.
     */
    public static List<class_2338> findPath(class_1937 level, class_2338 start, class_243 goal, PathSettings settings,
                                            class_3222 bot, int nodeBudget) {
        int maxJump = 1, maxFall = 3;
        if (bot != null) {
            // The same reach the bot's own planner uses: jump boost adds height, safe fall sets the drop.
            int boost = bot.method_6059(class_1294.field_5913) ? bot.method_6112(class_1294.field_5913).method_5578() + 1 : 0;
            double v = 0.42 + boost * 0.1;
            maxJump = Math.max(1, (int) (v * v / 0.16));
            maxFall = Math.max(1, (int) bot.method_45325(class_5134.field_49079));
        }
        int goalY = class_3532.method_15357(goal.field_1351 + 0.01);
        Map<Long, Node> nodes = new HashMap<>();
        PriorityQueue<Node> open = new PriorityQueue<>();
        Node first = new Node(start.method_10263(), start.method_10264(), start.method_10260());
        first.f = heuristic(first, goal);
        nodes.put(key(first.x, first.y, first.z), first);
        open.add(first);
        MoveResult r = new MoveResult();
        Moves[] moves = Moves.values();
        int expanded = 0;
        try (BlockProbe probe = BlockProbe.open(level, settings)) {
            while (!open.isEmpty()) {
                Node n = open.poll();
                if (n.closed) continue;
                n.closed = true;
                if (n != first && reached(n, goal, goalY)) return trace(n);
                if (++expanded > nodeBudget) return null;
                for (Moves m : moves) {
                    r.reset();
                    m.apply(probe, n.x, n.y, n.z, maxJump, maxFall, r);
                    if (r.cost >= Double.POSITIVE_INFINITY) continue;
                    long k = key(r.x, r.y, r.z);
                    Node s = nodes.get(k);
                    if (s == null) nodes.put(k, s = new Node(r.x, r.y, r.z));
                    else if (s.closed) continue;
                    double g = n.g + r.cost;
                    if (s.parent != null && g >= s.g || s == first) continue;
                    s.g = g;
                    s.f = g + heuristic(s, goal);
                    s.parent = n;
                    // Re-queued rather than re-keyed; the stale entry is skipped as closed or dearer.
                    open.add(s);
                }
            }
        }
        return null;
    }

    private static boolean reached(Node n, class_243 goal, int goalY) {
        return Math.abs(n.y - goalY) <= 1 && closestHDistToBlock(n.x, n.z, goal) <= GOAL_REACH;
    }

    private static double heuristic(Node n, class_243 goal) {
        double dx = n.x + 0.5 - goal.field_1352, dy = n.y - goal.field_1351, dz = n.z + 0.5 - goal.field_1350;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static List<class_2338> trace(Node end) {
        List<class_2338> out = new ArrayList<>();
        for (Node n = end; n.parent != null; n = n.parent) out.add(new class_2338(n.x, n.y, n.z));
        Collections.reverse(out);
        return out;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    /** Horizontal distance from {@code p} to the cell's 1x1 footprint; 0 inside it. */
    public static double closestHDistToBlock(class_2338 cell, class_243 p) {
        return closestHDistToBlock(cell.method_10263(), cell.method_10260(), p);
    }

    private static double closestHDistToBlock(int x, int z, class_243 p) {
        double dx = Math.max(0.0, Math.max(x - p.field_1352, p.field_1352 - (x + 1)));
        double dz = Math.max(0.0, Math.max(z - p.field_1350, p.field_1350 - (z + 1)));
        return Math.sqrt(dx * dx + dz * dz);
    }
}
