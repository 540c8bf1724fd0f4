// Stand-in for Minecraft's DyedItemColor: the dye colour of leather gear. Not the game's code.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    /** The colour as #RRGGBB, as a tooltip would show it. */
    @Override
    public String toString() {
        return String.format("#%06X", rgb & 0xFFFFFF) + (showInTooltip ? "" : " (hidden)");
    }
}
