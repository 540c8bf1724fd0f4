/*
 * Holds the resource key that names the Ralretra OneBlock world preset in the world preset
 * registry, for code that looks up that preset or compares against it.
 */
package com.ralretra.oneblock;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public final class OneBlockWorldPresets {
    public static final ResourceKey<WorldPreset> RALRETRA_ONEBLOCK = ResourceKey.create(
            Registries.WORLD_PRESET,
            ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "ralretra_oneblock")
    );

    private OneBlockWorldPresets() {
    }
}
