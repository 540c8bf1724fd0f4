// Stand-in for Minecraft's ClientLevel: the client's copy of a level (empty here; the client only needs its side flag). Not the game's code.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) {
        super(Level.OVERWORLD, registryAccess, new FlatLevelSource(new FlatLevelGeneratorSettings(List.of(),
                new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("the_void")), new Biome()))), 0L);
    }

    @Override
    public boolean isClientSide() {
        return true;
    }
}
