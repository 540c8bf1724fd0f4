// Stand-in for Minecraft's SoundEvent: a sound by id. Not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    @Override
    public String toString() {
        return location.toString();
    }
}
