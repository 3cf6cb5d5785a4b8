// Stand-in for Minecraft's FoodData: the exhaustion a player has built up.
package net.minecraft.world.food;

public class FoodData {
    private float exhaustion;

    public void addExhaustion(float amount) {
        exhaustion += amount;
    }

    public float getExhaustionLevel() {
        return exhaustion;
    }
}
