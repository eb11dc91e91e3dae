package tellarix.team;

import tellarix.bot.ai.FollowFormation;

/** A team's horn and formation tactics, set through the team's settings. */
public final class TeamTactics {
    /** Whether a goat horn summons the team. */
    public boolean horn = false;
    /** Who may blow the horn, also the form-up leader; null or blank means anyone. */
    public String hornPlayer;
    /** The horn variant the team answers, or {@code any}. */
    public String hornType = TeamHornSummon.ANY;
    /** The shape the team forms up in; never null. */
    public FollowFormation.Type hornFormation = FollowFormation.Type.LINE;
    /** Formation row width; 0 means automatic. */
    public int formationSize = 0;
    /** The team's boss, the form-up leader when no horn player is set; null for none. */
    public String boss;

    public boolean hornArmed() {
        return horn;
    }

    public boolean hasBoss() {
        return boss != null && !boss.isBlank();
    }
}
