package tellarix.bot.ai;

/** Formations a team can follow its leader in. The formation logic itself comes later. */
public final class FollowFormation {
    private FollowFormation() {}

    /** The shape of a formation. */
    public enum Type { LINE }
}
