// Stand-in for Minecraft's HungerManager (intermediary class_1702): food level, saturation, exhaustion, regeneration and starving.
package net.minecraft;

/** A player's hunger bar, ticked by the player. */
public class class_1702 {
    private int foodLevel = 20;
    private float saturation = 5.0f;
    private float exhaustion;
    private int foodTickTimer;

    /** eat: adds the food's nutrition and saturation. */
    public void method_7579(class_4174 food) {
        add(food.comp_2491(), food.comp_2492());
    }

    /** Adds nutrition and saturation, saturation capped at the food level. */
    public void add(int nutrition, float saturationGain) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
        saturation = Math.max(0, Math.min(saturation + saturationGain, foodLevel));
    }

    /** getFoodLevel. */
    public int method_7586() {
        return foodLevel;
    }

    /** getSaturationLevel. */
    public float method_7589() {
        return saturation;
    }

    public void setFoodLevel(int level) {
        foodLevel = Math.max(0, Math.min(20, level));
    }

    public void setSaturationLevel(float level) {
        saturation = Math.max(0, Math.min(level, foodLevel));
    }

    /** True when the bar is not full. */
    public boolean isNotFull() {
        return foodLevel < 20;
    }

    /** Adds exhaustion (sprinting, jumping, attacking, healing), capped at 40. */
    public void addExhaustion(float amount) {
        exhaustion = Math.min(exhaustion + amount, 40.0f);
    }

    /** One tick: burns exhaustion, heals a hurt player from a full bar, starves an empty one. */
    public void update(class_1657 player) {
        if (exhaustion > 4.0f) {
            exhaustion -= 4.0f;
            if (saturation > 0) saturation = Math.max(saturation - 1.0f, 0);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.method_6032() > 0 && player.method_6032() < player.method_6063();
        if (saturation > 0 && hurt && foodLevel >= 20) {
            if (++foodTickTimer >= 10) {
                float spent = Math.min(saturation, 6.0f);
                player.heal(spent / 6.0f);
                addExhaustion(spent);
                foodTickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            if (++foodTickTimer >= 80) {
                player.heal(1.0f);
                addExhaustion(6.0f);
                foodTickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++foodTickTimer >= 80) {
                if (player.method_6032() > 1.0f) player.damage(class_1282.starve(), 1.0f);
                foodTickTimer = 0;
            }
        } else {
            foodTickTimer = 0;
        }
    }
}
