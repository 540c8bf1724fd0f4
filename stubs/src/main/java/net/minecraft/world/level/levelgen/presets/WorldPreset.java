// Stand-in for Minecraft's WorldPreset: the generator a new world's overworld gets, read from
// data/<ns>/worldgen/world_preset/<path>.json (a flat generator with its layers and biome; any
// other preset, or one with no file, is the plain ground generator). Not the game's code.
package net.minecraft.world.level.levelgen.presets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public final class WorldPreset {
    private final JsonObject overworldGenerator;

    private WorldPreset(JsonObject overworldGenerator) {
        this.overworldGenerator = overworldGenerator;
    }

    /** Reads the preset's data file from the classpath; a preset with no file has no generator settings. */
    public static WorldPreset load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/worldgen/world_preset/" + id.getPath() + ".json";
        // Reads the classpath directly, unlike the game, which loads presets through its data-pack
        // registries.
        try (InputStream in = WorldPreset.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return new WorldPreset(null);
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject overworld = root.getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld");
            return new WorldPreset(overworld.getAsJsonObject("generator"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read world preset " + id, e);
        }
    }

    public ChunkGenerator createGenerator() {
        if (overworldGenerator != null && "minecraft:flat".equals(overworldGenerator.get("type").getAsString())) {
            JsonObject settings = overworldGenerator.getAsJsonObject("settings");
            List<FlatLayerInfo> layers = new ArrayList<>();
            for (JsonElement element : settings.getAsJsonArray("layers")) {
                JsonObject layer = element.getAsJsonObject();
                Block block = Blocks.byId(ResourceLocation.parse(layer.get("block").getAsString()));
                // An unknown block id becomes stone here; the game's codec refuses such a layer
                // instead.
                layers.add(new FlatLayerInfo(layer.get("height").getAsInt(), block == null ? Blocks.STONE : block));
            }
            return new FlatLevelSource(new FlatLevelGeneratorSettings(layers, biome(settings.get("biome").getAsString())));
        }
        return new NoiseBasedChunkGenerator(biome("minecraft:plains"));
    }

    private static Holder<Biome> biome(String id) {
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(id)), new Biome());
    }
}
