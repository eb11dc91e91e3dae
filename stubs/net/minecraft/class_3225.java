// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary class_3225): a player's game mode, item use, block use and placing, block breaking, attacks, and thrown items.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

/**
 * Carries out what a player does with items and blocks. The loader's use-item, use-block and
 * attack-entity callbacks run first; a result other than PASS replaces the vanilla action.
 */
public class class_3225 {
    static {
        class_1792.thrower = class_3225::throwItem;
    }

    protected final class_3222 player;
    private class_1934 gameMode = class_1934.SURVIVAL;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    /** getGameMode. */
    public class_1934 method_14257() { return gameMode; }

    public void setGameMode(class_1934 mode) { gameMode = mode; }

    public boolean isCreative() { return gameMode == class_1934.field_9220; }

    /** interactItem: right-click in the air with the stack in {@code hand}. */
    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (gameMode == class_1934.SPECTATOR || stack.method_7960()) return class_1269.PASS;
        class_1269 r = UseItemCallback.EVENT.invoker().interact(player, world, hand);
        if (r != class_1269.PASS) return r;
        if (player.method_7357().method_7904(stack)) return class_1269.PASS;
        return stack.method_7913(world, player, hand);
    }

    /**
     * interactBlock: right-click on a block. The block's own use runs first unless the player sneaks
     * with something in hand; then block items place, flint and steel lights, buckets pour.
     */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        if (gameMode == class_1934.SPECTATOR) return class_1269.PASS;
        class_1269 r = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (r != class_1269.PASS) return r;
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        boolean bypass = player.method_5715() && (!player.method_6047().method_7960() || !player.method_6079().method_7960());
        if (!bypass) {
            r = state.method_55781(world, player, hit);
            if (r.isAccepted()) return r;
        }
        if (stack.method_7960() || player.method_7357().method_7904(stack)) return class_1269.PASS;
        if (gameMode == class_1934.ADVENTURE) return class_1269.PASS;
        class_1792 item = stack.method_7909();
        if (item instanceof class_1747 blockItem) return place(player, world, player.getStackInHand(hand), blockItem.method_7711(), hit);
        if (item == class_1802.field_8884) return light(player, world, stack, hit);
        if (item == class_1802.field_8705 || item == class_1802.field_8550) return stack.method_7913(world, player, hand);
        return class_1269.PASS;
    }

    /**
     * Places the block against the hit face (or into a replaceable hit block) if no entity is in the way; the use
     * takes one from the stack in the hand, whatever stack the call named.
     */
    private class_1269 place(class_3222 player, class_1937 world, class_1799 stack, class_2248 block, class_3965 hit) {
        class_2338 target = world.method_8320(hit.method_17777()).method_45474() ? hit.method_17777() : hit.method_17777().method_10093(hit.getSide());
        if (!world.method_8320(target).method_45474()) return class_1269.FAIL;
        class_2680 state = block.method_9564();
        for (class_238 box : state.method_26220(world, target).getBoundingBoxes(target)) {
            for (class_1297 e : world.getOtherEntities(null, box)) {
                if (e.method_5805() && !e.method_7325() && !(e instanceof class_1542)) return class_1269.FAIL;
            }
        }
        if (!world.method_8501(target, state)) return class_1269.FAIL;
        world.recordSound("block.place", target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5);
        if (!isCreative()) stack.method_7934(1);
        return class_1269.SUCCESS;
    }

    /** Flint and steel: primes clicked TNT, or sets fire to the air next to the hit face. */
    private class_1269 light(class_3222 player, class_1937 world, class_1799 stack, class_3965 hit) {
        class_2338 pos = hit.method_17777();
        if (world.method_8320(pos).method_27852(class_2246.field_10375)) {
            world.method_8501(pos, class_2246.field_10124.method_9564());
            world.method_8649(new class_1541(world, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, player));
            return class_1269.SUCCESS;
        }
        class_2338 fire = pos.method_10093(hit.getSide());
        if (!world.method_8320(fire).method_26215()) return class_1269.FAIL;
        world.method_8501(fire, class_2246.field_10036.method_9564());
        world.recordSound("item.flintandsteel.use", fire.method_10263() + 0.5, fire.method_10264() + 0.5, fire.method_10260() + 0.5);
        return class_1269.SUCCESS;
    }

    /**
     * tryBreakBlock: breaks the block at once. Spectators, adventure players and creative players
     * holding a sword cannot; the block drops its item in survival when the held tool can harvest it.
     */
    public boolean method_14266(class_2338 pos) {
        class_1937 world = player.method_73183();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215() || gameMode == class_1934.SPECTATOR || gameMode == class_1934.ADVENTURE) return false;
        if (state.method_26214(world, pos) < 0 && !isCreative()) return false;
        class_1799 tool = player.method_6047();
        if (isCreative() && tool.method_7909().id().method_12832().endsWith("_sword")) return false;
        boolean harvest = !state.method_26204().isToolRequired() || tool.method_7909().isCorrectTool(state);
        world.breakBlock(pos, !isCreative() && harvest, player);
        player.method_7344().addExhaustion(0.005f);
        return true;
    }

    /** A client's attack on an entity: the attack-entity callback, then the player's attack. */
    public class_1269 attackEntity(class_1297 target) {
        if (gameMode == class_1934.SPECTATOR) return class_1269.PASS;
        class_1269 r = AttackEntityCallback.EVENT.invoker().interact(player, player.method_73183(), class_1268.field_5808, target, new class_3966(target));
        if (r != class_1269.PASS) return r;
        player.method_7324(target);
        player.method_6104(class_1268.field_5808);
        return class_1269.SUCCESS;
    }

    /** Spawns the projectile of a thrown item, flying where the thrower looks. */
    static void throwItem(class_1937 world, class_1657 user, class_1799 thrown, class_1268 hand) {
        Thrown p = new Thrown(world, user, thrown);
        class_243 look = user.method_5828(1f).method_1021(1.5);
        class_243 v = user.method_18798();
        p.method_18800(look.field_1352 + v.field_1352, look.field_1351 + (user.method_24828() ? 0 : v.field_1351), look.field_1350 + v.field_1350);
        world.method_8649(p);
        world.recordSound("entity." + thrown.method_7909().id().method_12832() + ".throw", user.method_23317(), user.method_23318(), user.method_23321());
    }

    /**
     * A thrown item in flight (ender pearl, snowball, wind charge, splash potion). It travels along
     * its velocity, stops at the first block or entity on the way and then takes effect.
     */
    public static class Thrown extends class_1297 {
        private final class_1297 owner;
        private final class_1799 item;

        public Thrown(class_1937 world, class_1297 owner, class_1799 item) {
            super(null, world);
            this.owner = owner;
            this.item = item;
            this.width = this.height = 0.25f;
            method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
        }

        public class_1297 getOwner() { return owner; }

        public class_1799 getItem() { return item; }

        @Override
        public class_2561 method_5477() { return item.method_7964(); }

        private boolean isWindCharge() { return item.method_31574(class_1802.field_49098); }

        @Override
        public void method_5773() {
            super.method_5773();
            if (method_31481()) return;
            if (field_6012 > 1200) {
                method_31472();
                return;
            }
            class_243 from = method_73189(), v = method_18798(), to = from.method_1019(v);
            class_1937 world = method_73183();
            class_3965 block = world.raycastBlocks(from, to, true);
            class_243 end = block != null ? block.getPos() : to;
            class_1297 hitEntity = null;
            double best = Double.MAX_VALUE;
            for (class_1297 e : world.getOtherEntities(this, new class_238(from, end).method_1014(1.0))) {
                if (!e.method_5805() || e.method_7325() || (e == owner && field_6012 < 5)) continue;
                double t = e.method_5829().method_1014(0.3).method_992(from, end).map(from::method_1022).orElse(-1.0);
                if (t >= 0 && t < best) {
                    best = t;
                    hitEntity = e;
                }
            }
            if (hitEntity != null) {
                class_243 at = from.method_1019(end.method_1020(from).method_1029().method_1021(best));
                method_5814(at.field_1352, at.field_1351, at.field_1350);
                onHit(hitEntity);
                return;
            }
            if (block != null) {
                method_5814(end.field_1352, end.field_1351, end.field_1350);
                onHit(null);
                return;
            }
            method_5814(to.field_1352, to.field_1351, to.field_1350);
            double drag = method_5799() ? 0.8 : 0.99;
            method_18800(v.field_1352 * drag, v.field_1351 * drag - (isWindCharge() ? 0 : 0.03), v.field_1350 * drag);
        }


        /** The effect on impact, by item: teleport, wind burst, splash effects, or a knock. */
        private void onHit(class_1297 entity) {
            class_1937 world = method_73183();
            if (entity != null) entity.damage(class_1282.thrown(this, owner), isWindCharge() ? 1.0f : 0.0f);
            if (item.method_31574(class_1802.field_8634)) {
                if (owner instanceof class_1309 l && l.method_5805() && l.method_73183() == world) {
                    l.teleport(method_23317(), method_23318(), method_23321());
                    l.damage(new class_1282("enderPearl", this, null), 5.0f);
                }
            } else if (isWindCharge()) {
                windBurst(world);
            } else {
                class_1844 potion = item.method_58694(class_9334.field_49651);
                if (potion != null) splash(world, potion);
            }
            world.recordSound("entity." + item.method_7909().id().method_12832() + ".hit", method_23317(), method_23318(), method_23321());
            method_31472();
        }

        /** Pushes every entity within 2.4 blocks away from the burst, harder the closer it is. */
        private void windBurst(class_1937 world) {
            double r = 2.4, x = method_23317(), y = method_23318(), z = method_23321();
            for (class_1297 e : world.getOtherEntities(this, new class_238(x - r, y - r, z - r, x + r, y + r, z + r))) {
                if (e.method_7325()) continue;
                class_243 dir = e.method_73189().method_1031(0, e.method_17682() / 2.0, 0).method_1020(new class_243(x, y, z));
                double d = dir.method_1033();
                if (d > r) continue;
                double impact = (1 - d / r) * 1.22;
                class_243 push = d < 1.0e-4 ? new class_243(0, impact, 0) : dir.method_1029().method_1021(impact);
                e.addVelocity(push.field_1352, push.field_1351, push.field_1350);
                e.fallDistance = 0;
            }
            world.recordEffect("particle", "gust", x, y, z);
        }

        /** Gives the potion's effects to living entities within 4 blocks, shortened with distance. */
        private void splash(class_1937 world, class_1844 potion) {
            double x = method_23317(), y = method_23318(), z = method_23321();
            for (class_1309 l : world.method_18467(class_1309.class, new class_238(x - 4, y - 2, z - 4, x + 4, y + 2, z + 4))) {
                double d = Math.sqrt(l.method_5649(x, y, z));
                if (d >= 4) continue;
                double f = 1 - d / 4;
                for (class_1293 e : potion.method_57397()) {
                    int ticks = (int) (f * e.method_5584() + 0.5);
                    if (ticks > 20) l.addStatusEffect(new class_1293(e.method_5579(), ticks, e.method_5578()));
                }
            }
        }
    }
}
