// Stand-in for Minecraft's FoodData: a player's hunger and saturation. Not the game's code.
package net.minecraft.world.food;

public class FoodData {
    private float saturationLevel = 5.0F;

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturation) {
        saturationLevel = saturation;
    }
}
