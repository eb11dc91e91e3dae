package tellarix.fakeplayer.bot;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import tellarix.platform.Internals;

/**
 * A player's held inputs, applied every tick by {@link #onUpdate()}: movement (forward, strafe,
 * speed scale, sprint), a smoothed look, and the {@link ActionType actions}, each once or
 * continuous. Sprint and jump are written only on a change of this pack's own input, so code that
 * sets them on the player directly is not overridden.
 */
public class BotPlayerActionPack {
    private static final double ENTITY_REACH = 3.0, BLOCK_REACH = 4.5;
    /** Degrees the look turns per tick while interpolating. */
    private static final float LOOK_STEP = 30f;
    /** Ticks between item uses while USE is held, as with a held right-click. */
    private static final int USE_DELAY = 4;
    private static final class_1268[] HANDS = {class_1268.field_5808, class_1268.field_5810};

    private final class_3222 player;
    private final Map<ActionType, Action> actions = new EnumMap<>(ActionType.class);
    private float forward, strafing, speedScale = 1f;
    private boolean sprinting, sprintApplied;
    private float lookYaw, lookPitch;
    private boolean interpolating;
    private class_2338 miningPos;
    private float miningProgress;
    private int useCooldown;

    public BotPlayerActionPack(class_3222 player) {
        this.player = player;
    }

    /** What an action does. */
    public enum ActionType { JUMP, ATTACK, USE }

    /** How long an action runs: one tick, or until stopped. */
    public static final class Action {
        private final boolean once;
        private boolean done;

        private Action(boolean once) { this.once = once; }

        public static Action once() { return new Action(true); }

        public static Action continuous() { return new Action(false); }
    }

    /** Forward input, -1..1. */
    public void setForward(float v) { forward = Math.max(-1f, Math.min(1f, v)); }

    /** Sideways input, -1..1; positive is left. */
    public void setStrafing(float v) { strafing = Math.max(-1f, Math.min(1f, v)); }

    /** Scales the movement input, as a fraction of the current gait's top speed. */
    public void setSpeedScale(float v) { speedScale = Math.max(0f, v); }

    public void setSprinting(boolean v) { sprinting = v; }

    public void stopMovement() { forward = 0f; strafing = 0f; }

    /** Turns toward yaw and pitch over the next ticks, {@link #LOOK_STEP} degrees a tick at most. */
    public void look(float yaw, float pitch) {
        lookYaw = yaw;
        lookPitch = Math.max(-90f, Math.min(90f, pitch));
        interpolating = true;
    }

    /** Stops a smoothed turn where it is. */
    public void stopInterpolation() { interpolating = false; }

    /**
     * Starts an action, replacing one of the same type. A continuous action started again while it
     * runs stays held, so a block being mined keeps its progress.
     */
    public void start(ActionType type, Action action) {
        Action before = actions.put(type, action);
        if (before != null && (before.once || action.once)) release(type);
    }

    public void stop(ActionType type) {
        if (actions.remove(type) != null) release(type);
    }

    /** Stops every action and all movement. */
    public void stopAll() {
        for (ActionType t : ActionType.values()) stop(t);
        stopMovement();
        sprinting = false;
    }

    /** Applies the inputs for this tick; called before the player's own tick moves it. */
    public void onUpdate() {
        if (interpolating) tickLook();
        for (Iterator<Map.Entry<ActionType, Action>> it = actions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ActionType, Action> e = it.next();
            ActionType type = e.getKey();
            Action a = e.getValue();
            if (a.done) {
                it.remove();
                release(type);
                continue;
            }
            perform(type, a);
            if (a.once) a.done = true;
        }
        if (useCooldown > 0) useCooldown--;
        applyMovement();
    }

    /**
     * Movement input scaled by the speed scale. A sprint whose scaled speed is no faster than a
     * walk walks instead (sprinting would only cost hunger), using the sprint modifier's boost.
     */
    private void applyMovement() {
        float scale = speedScale;
        boolean sprint = sprinting && forward > 0f;
        class_1322 boost = Internals.get().sprintSpeedModifier();
        if (sprint && boost != null && scale * (1 + boost.value()) <= 1.0) {
            sprint = false;
            scale *= (float) (1 + boost.value());
        }
        if (sprint || sprintApplied) player.method_5728(sprint);
        sprintApplied = sprint;
        player.field_6250 = forward * scale;
        player.field_6212 = strafing * scale;
    }

    private void tickLook() {
        float dy = wrap(lookYaw - player.method_36454()), dp = lookPitch - player.method_36455();
        float yaw = player.method_36454() + Math.max(-LOOK_STEP, Math.min(LOOK_STEP, dy));
        player.method_36456(yaw);
        player.method_36457(player.method_36455() + Math.max(-LOOK_STEP, Math.min(LOOK_STEP, dp)));
        player.method_5847(yaw);
        player.method_5636(yaw);
        if (Math.abs(dy) <= LOOK_STEP && Math.abs(dp) <= LOOK_STEP) interpolating = false;
    }

    private static float wrap(float deg) {
        deg %= 360f;
        return deg >= 180f ? deg - 360f : deg < -180f ? deg + 360f : deg;
    }

    private void perform(ActionType type, Action a) {
        switch (type) {
            case JUMP -> player.method_6100(true);
            case ATTACK -> attack(a.once);
            case USE -> use();
        }
    }

    /** Ends an action: lets go of jump, aborts mining, stops using a held item. */
    private void release(ActionType type) {
        switch (type) {
            case JUMP -> player.method_6100(false);
            case ATTACK -> miningPos = null;
            case USE -> {
                if (player.method_6115()) player.method_6021();
                useCooldown = 0;
            }
        }
    }

    /**
     * Attacks the living entity looked at (a held attack waits for a full swing charge), else mines
     * the block looked at, breaking it once its progress reaches 1.
     */
    private void attack(boolean once) {
        class_1309 target = entityInReach();
        if (target != null) {
            miningPos = null;
            if (once || player.method_7261(0.5f) >= 1f) player.field_13974.attackEntity(target);
            return;
        }
        player.method_6104(class_1268.field_5808);
        class_3965 hit = blockInReach(BLOCK_REACH);
        if (hit == null) {
            miningPos = null;
            return;
        }
        class_2338 pos = hit.method_17777();
        if (!pos.equals(miningPos)) {
            miningPos = pos;
            miningProgress = 0f;
        }
        class_1937 world = player.method_73183();
        miningProgress += player.method_68878() ? 1f : world.method_8320(pos).method_26165(player, world, pos);
        if (miningProgress >= 1f) {
            player.field_13974.method_14266(pos);
            miningPos = null;
        }
    }

    /** Uses the held item on the block looked at, else in the air; main hand first. */
    private void use() {
        if (player.method_6115() || useCooldown > 0) return;
        class_1937 world = player.method_73183();
        class_3965 hit = blockInReach(BLOCK_REACH);
        for (class_1268 hand : HANDS) {
            class_1799 stack = hand == class_1268.field_5808 ? player.method_6047() : player.method_6079();
            if (hit != null && player.field_13974.method_14262(player, world, stack, hand, hit).isAccepted()
                    || player.field_13974.method_14256(player, world, stack, hand).isAccepted()) {
                player.method_6104(hand);
                useCooldown = USE_DELAY;
                return;
            }
        }
    }

    private class_3965 blockInReach(double reach) {
        class_243 eye = player.method_33571(), end = eye.method_1019(player.method_5828(1f).method_1021(reach));
        class_3965 hit = player.method_73183().method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348, player));
        return hit.method_17783() == class_239.class_240.field_1332 ? hit : null;
    }

    /** The nearest living entity the look ray meets within reach and before any block. */
    private class_1309 entityInReach() {
        class_243 eye = player.method_33571(), end = eye.method_1019(player.method_5828(1f).method_1021(ENTITY_REACH));
        class_3965 block = blockInReach(ENTITY_REACH);
        double best = block == null ? 1.0 : eye.method_1022(block.getPos()) / ENTITY_REACH;
        class_1309 found = null;
        for (class_1309 e : player.method_73183().method_18467(class_1309.class, new class_238(eye, end).method_1014(1.0))) {
            if (e == player || !e.method_5805()) continue;
            double t = e.method_5829().method_992(eye, end).map(eye::method_1022).orElse(-1.0) / ENTITY_REACH;
            if (t >= 0 && t < best) {
                best = t;
                found = e;
            }
        }
        return found;
    }
}
