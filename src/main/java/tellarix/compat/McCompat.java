/*
 * Collects one-line static wrappers that forward to game calls and fields, so the rest of the mod
 * reaches them through these method names. Most methods pass their arguments straight through and
 * return the result unchanged. The exceptions are three colour-to-item tables, a list copy, an
 * instrument id lookup that returns null whenever a piece is missing, and a swing check that
 * combines two fields. The class keeps no state of its own and cannot be instantiated.
 */
package tellarix.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_10710;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1701;
import net.minecraft.class_174;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Thin named wrappers around the vanilla calls TellaRix uses, so command and runtime code
 * depend on these methods rather than on the game's own names.
 */
public final class McCompat {
    public static final String MC_VERSION = "1.21.11";

    private McCompat() {}

    public static Set<String> tags(class_1297 entity) {
        return entity.method_5752();
    }

    /**
     * Maps each listed class_1767 constant to one item. As a switch expression with no default, it
     * compiles only while every constant is covered, and a null colour throws
     * NullPointerException.
     */
    public static class_1792 pane(class_1767 colour) {
        return switch (colour) {
            case field_7952 -> class_1802.field_8736;
            case field_7946 -> class_1802.field_8761;
            case field_7958 -> class_1802.field_8119;
            case field_7951 -> class_1802.field_8196;
            case field_7947 -> class_1802.field_8703;
            case field_7961 -> class_1802.field_8581;
            case field_7954 -> class_1802.field_8500;
            case field_7944 -> class_1802.field_8871;
            case field_7967 -> class_1802.field_8240;
            case field_7955 -> class_1802.field_8085;
            case field_7945 -> class_1802.field_8739;
            case field_7966 -> class_1802.field_8747;
            case field_7957 -> class_1802.field_8501;
            case field_7942 -> class_1802.field_8656;
            case field_7964 -> class_1802.field_8879;
            case field_7963 -> class_1802.field_8157;
        };
    }

    public static class_1269 interactAt(class_1297 target, class_1657 who, class_243 hit, class_1268 hand) {
        return target.method_5664(who, hit, hand);
    }

    public static class_1269 interactOn(class_1657 who, class_1297 target, class_1268 hand, class_243 hit) {
        return who.method_7287(target, hand);
    }

    /**
     * Copies every stack that method_59715 yields into a new ArrayList, without filtering. Callers
     * can add to or remove from the result without changing the box's own list.
     */
    public static List<class_1799> nonEmptyItems(class_9288 box) {
        List<class_1799> out = new ArrayList<>();
        for (class_1799 stack : box.method_59715()) out.add(stack);
        return out;
    }

    public static void setTeamColour(class_268 team, class_124 colour) {
        team.method_1141(colour);
    }

    public static boolean teamColourIs(class_268 team, class_124 colour) {
        return team.method_1202() == colour;
    }

    public static void setTeamPrefix(class_268 team, class_2561 prefix) {
        team.method_1138(prefix);
    }

    /**
     * Builds a particle of type field_11218 that carries the given stack.
     */
    public static class_2392 itemParticle(class_1799 stack) {
        return new class_2392(class_2398.field_11218, stack);
    }

    public static boolean isPlayerType(class_1299<?> type) {
        return type == class_1299.field_6097;
    }

    public static boolean entityTypeIs(class_1299<?> type, class_6862<class_1299<?>> tag) {
        return type.method_20210(tag);
    }

    public static class_1299<class_1538> lightningBolt() {
        return class_1299.field_6112;
    }

    /**
     * Same constant-by-constant shape as pane, with the same full coverage and the same
     * NullPointerException on a null colour.
     */
    public static class_1792 dye(class_1767 colour) {
        return switch (colour) {
            case field_7952 -> class_1802.field_8446;
            case field_7946 -> class_1802.field_8492;
            case field_7958 -> class_1802.field_8669;
            case field_7951 -> class_1802.field_8273;
            case field_7947 -> class_1802.field_8192;
            case field_7961 -> class_1802.field_8131;
            case field_7954 -> class_1802.field_8330;
            case field_7944 -> class_1802.field_8298;
            case field_7967 -> class_1802.field_8851;
            case field_7955 -> class_1802.field_8632;
            case field_7945 -> class_1802.field_8296;
            case field_7966 -> class_1802.field_8345;
            case field_7957 -> class_1802.field_8099;
            case field_7942 -> class_1802.field_8408;
            case field_7964 -> class_1802.field_8264;
            case field_7963 -> class_1802.field_8226;
        };
    }

    /**
     * Checks for a null colour before the switch and returns field_8545, so this is the only
     * colour table that accepts null. Every other value goes through the full switch.
     */
    public static class_1792 shulkerBox(class_1767 colour) {
        if (colour == null) return class_1802.field_8545;
        return switch (colour) {
            case field_7952 -> class_1802.field_8722;
            case field_7946 -> class_1802.field_8380;
            case field_7958 -> class_1802.field_8050;
            case field_7951 -> class_1802.field_8829;
            case field_7947 -> class_1802.field_8271;
            case field_7961 -> class_1802.field_8548;
            case field_7954 -> class_1802.field_8520;
            case field_7944 -> class_1802.field_8627;
            case field_7967 -> class_1802.field_8451;
            case field_7955 -> class_1802.field_8213;
            case field_7945 -> class_1802.field_8816;
            case field_7966 -> class_1802.field_8350;
            case field_7957 -> class_1802.field_8584;
            case field_7942 -> class_1802.field_8461;
            case field_7964 -> class_1802.field_8676;
            case field_7963 -> class_1802.field_8268;
        };
    }

    public static void sendMessage(class_3222 to, class_2561 text, boolean actionBar) {
        to.method_7353(text, actionBar);
    }

    /**
     * Passes the original and dealt amounts, plus the blocked flag, to the field_1209 trigger in
     * the same order it receives them.
     */
    public static void triggerEntityHurtPlayer(class_3222 victim, class_1282 source, float original, float dealt, boolean blocked) {
        class_174.field_1209.method_22467(victim, source, original, dealt, blocked);
    }

    public static void triggerPlayerHurtEntity(class_3222 attacker, class_1297 victim, class_1282 source, float original, float dealt, boolean blocked) {
        class_174.field_1199.method_9097(attacker, victim, source, original, dealt, blocked);
    }

    /**
     * Returns null in three cases: the stack is null or method_7960 reports true, the field_49612
     * component is absent, or method_67385 gives an empty Optional. Otherwise the key's id is
     * reduced through method_12832.
     */
    public static String instrumentId(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        class_10710 c = stack.method_58694(class_9334.field_49612);
        if (c == null) return null;
        return c.comp_3598().method_67385()
                .map(key -> key.method_29177().method_12832())
                .orElse(null);
    }

    /**
     * Works as a pair with resumeAdvancementTriggers on the same tracker from method_14236.
     */
    public static void stopAdvancementTriggers(class_3222 p) {
        p.method_14236().method_12881();
    }

    /**
     * Resuming passes the server's method_3851 result to the tracker, so this method also needs
     * the server.
     */
    public static void resumeAdvancementTriggers(class_3222 p, MinecraftServer server) {
        p.method_14236().method_12886(server.method_3851());
    }

    public static void swing(class_1309 e, class_1268 hand) {
        e.method_6104(hand);
    }

    /**
     * True only when field_6252 is set and field_6279 is zero or below. A set flag with a positive
     * counter gives false.
     */
    public static boolean justSwung(class_1309 e) {
        return e.field_6252 && e.field_6279 <= 0;
    }

    public static int invulnerableTime(class_1297 e) {
        return e.field_6008;
    }

    /**
     * Writes field_6008 directly with no clamping, so any int, including a negative one, is stored
     * as given.
     */
    public static void setInvulnerableTime(class_1297 e, int ticks) {
        e.field_6008 = ticks;
    }

    /**
     * The three-argument form calls method_7328. The four-argument overload below calls
     * method_7329 with the extra withThrower flag.
     */
    public static class_1542 drop(class_1657 p, class_1799 s, boolean around) {
        return p.method_7328(s, around);
    }

    public static class_1542 drop(class_1657 p, class_1799 s, boolean around, boolean withThrower) {
        return p.method_7329(s, around, withThrower);
    }

    public static void placeBack(class_1661 inv, class_1799 s) {
        inv.method_7398(s);
    }

    public static boolean blocksMotion(class_2680 s) {
        return s.method_51366();
    }

    public static void markVelocityDirty(class_1297 e) {
        // Only sets field_6037 to true; nothing in this class clears it.
        e.field_6037 = true;
    }

    public static void setInvulnerable(class_1297 e, boolean on) {
        e.method_5684(on);
    }

    /**
     * Creates the entity with type field_6053 for the given level; this method does not add it to
     * the level.
     */
    public static class_1701 newTntMinecart(class_1937 level) {
        return new class_1701(class_1299.field_6053, level);
    }
}
