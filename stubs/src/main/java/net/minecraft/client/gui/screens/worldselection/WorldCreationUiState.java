// Stand-in for Minecraft's WorldCreationUiState: the create-world screen's choices. The normal world
// type list is vanilla minecraft:normal plus the presets listed in every
// data/minecraft/tags/worldgen/world_preset/normal.json on the classpath. Not the game's code.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public class WorldCreationUiState {
    private static final String NORMAL_TAG = "data/minecraft/tags/worldgen/world_preset/normal.json";

    private final List<WorldTypeEntry> normalPresetList;
    private WorldTypeEntry worldType;
    private String seed = "";

    public WorldCreationUiState() {
        normalPresetList = readNormalPresets();
        worldType = normalPresetList.get(0);
    }

    public record WorldTypeEntry(Holder<WorldPreset> preset) {
        public static WorldTypeEntry of(ResourceLocation id) {
            ResourceKey<WorldPreset> key = ResourceKey.create(Registries.WORLD_PRESET, id);
            return new WorldTypeEntry(new Holder.Reference<>(key, WorldPreset.load(id)));
        }

        public ResourceLocation id() {
            return preset.unwrapKey().orElseThrow().location();
        }
    }

    public List<WorldTypeEntry> getNormalPresetList() {
        return normalPresetList;
    }

    public WorldTypeEntry getWorldType() {
        return worldType;
    }

    public void setWorldType(WorldTypeEntry worldType) {
        this.worldType = worldType;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    private static List<WorldTypeEntry> readNormalPresets() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        ids.add(WorldPresets.NORMAL.location());
        try {
            Enumeration<URL> tagFiles = WorldCreationUiState.class.getClassLoader().getResources(NORMAL_TAG);
            while (tagFiles.hasMoreElements()) {
                try (InputStream in = tagFiles.nextElement().openStream()) {
                    for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject().getAsJsonArray("values")) {
                        String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        // An entry starting with "#" names another tag and is skipped in this
                        // stub, so none of that tag's presets reach the list. In Minecraft, such
                        // an entry adds every member of the named tag.
                        if (!id.startsWith("#")) {
                            ids.add(ResourceLocation.parse(id));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read the normal world preset tag", e);
        }
        List<WorldTypeEntry> entries = new ArrayList<>();
        for (ResourceLocation id : ids) {
            entries.add(WorldTypeEntry.of(id));
        }
        return entries;
    }
}
