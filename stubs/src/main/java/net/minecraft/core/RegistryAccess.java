// Stand-in for Minecraft's RegistryAccess: the registries a server or level can look entries up in. Not the game's code.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    /** Registries held in a map; a registry asked for but never filled is created empty. */
    final class Simple implements RegistryAccess {
        private final Map<ResourceLocation, Registry<?>> registries = new HashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            return (Registry<E>) registries.computeIfAbsent(key.location(), id -> new Registry<>((ResourceKey) key));
        }
    }
}
