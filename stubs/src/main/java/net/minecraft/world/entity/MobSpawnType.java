// Stand-in for Minecraft's MobSpawnType: why a mob was spawned. Not the game's code.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, COMMAND, TRIGGERED, EVENT
}
