// Stand-in for Minecraft's DamageType: a kind of damage. Not the game's code.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
