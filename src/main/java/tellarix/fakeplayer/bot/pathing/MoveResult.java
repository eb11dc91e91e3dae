package tellarix.fakeplayer.bot.pathing;

/** Scratch result of one {@link Moves#apply}: the destination feet cell and its cost. */
public final class MoveResult {
    public int x, y, z;
    /** {@code +Infinity} when the move is impossible. */
    public double cost = Double.POSITIVE_INFINITY;

    public MoveResult() {}

    public void reset() {
        x = 0;
        y = 0;
        z = 0;
        cost = Double.POSITIVE_INFINITY;
    }

    void set(int x, int y, int z, double cost) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.cost = cost;
    }
}
