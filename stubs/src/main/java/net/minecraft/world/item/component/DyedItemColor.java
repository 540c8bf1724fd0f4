// Stand-in for Minecraft's DyedItemColor: the dye colour of leather gear. Not the game's code.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
}
