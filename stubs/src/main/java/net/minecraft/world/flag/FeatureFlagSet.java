// Stand-in for Minecraft's FeatureFlagSet. Not the game's code.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
