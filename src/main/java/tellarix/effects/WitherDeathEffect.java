/*
 * Sends the WITHER_SPAWN_EVENT world event to every non-bot player when a player dies, if
 * BotSettings.witherDeathEffect is on. register hooks play into the death listener. play checks
 * the setting, the victim and its server level, and allows at most one playback per level time
 * value through the static lastTick. Each listener then gets the event either at the death
 * position or at a point NEAR blocks from them towards it.
 */
package tellarix.effects;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2673;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.api.TellaRixEvents;
import tellarix.util.BotIdentity;

public final class WitherDeathEffect {
   private static final int WITHER_SPAWN_EVENT = 1023;
   private static final double NEAR = 32.0;
   /**
    * NEAR squared (32 × 32); keep the two in step.
    */
   private static final double NEAR_SQR = 1024.0;
   private WitherDeathEffect() {
   }
   /**
    * Starts at Long.MIN_VALUE so the first death always plays.
    */
   private static long lastTick = Long.MIN_VALUE;
   public static void register() {
      TellaRixEvents.registerDeathListener((victim, killer) -> {
         play(victim);
      });
   }
   private static void play(class_3222 victim) {
      if (!BotSettings.witherDeathEffect) {
         return;
      }
      if (victim == null) {
         return;
      }
      if (!(victim.method_51469() instanceof class_3218 level)) {
         return;
      }
      MinecraftServer server = level.method_8503();
      if (server == null) {
         return;
      }
      // play at most once per tick
      long tick = level.method_75260();
      if (tick == lastTick) {
         return;
      }
      lastTick = tick;
      class_243 centre = class_243.method_24953(victim.method_24515());
      for(class_3222 p : server.method_3760().method_14571()) {
         if (BotIdentity.isBot(p)) {
            continue;
         }
         class_243 at;
         // Players in another level get the event at their own position.
         if (p.method_51469() != level) {
            at = p.method_73189();
         } else {
            // far listeners hear it from a point 32 blocks towards the death
            class_243 from = p.method_73189();
            // A listener at (0,64,0) and a death at (100,64,0) are 10000 apart squared, which is
            // not under 1024, so the point becomes (0,64,0) + (1,0,0) × 32 = (32,64,0).
            at = p.method_5707(centre) < NEAR_SQR ? centre : from.method_1019(centre.method_1020(from).method_1029().method_1021(NEAR));
         }
         p.field_13987.method_14364(new class_2673(WITHER_SPAWN_EVENT, class_2338.method_49638(at), 0, true));
      }
   }
}
