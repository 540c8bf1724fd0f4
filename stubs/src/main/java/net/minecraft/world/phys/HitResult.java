// Stand-in for Minecraft's HitResult: what a look ray met. Not the game's code.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        MISS, BLOCK, ENTITY
    }

    public abstract Type getType();
}
