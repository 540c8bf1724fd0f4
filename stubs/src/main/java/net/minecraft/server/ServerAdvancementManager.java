// Stand-in for Minecraft's ServerAdvancementManager: advancements read from
// data/<ns>/advancement/<path>.json on the classpath (criteria names and display title). Not the game's code.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<AdvancementHolder>> loaded = new HashMap<>();

    /** The advancement with this id, or null when no data file defines it. */
    public AdvancementHolder get(ResourceLocation id) {
        // Loaded lazily from the classpath on first lookup, unlike Minecraft, which loads every
        // advancement from data packs on reload.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::read).orElse(null);
    }

    private static Optional<AdvancementHolder> read(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> criteria = new ArrayList<>(root.getAsJsonObject("criteria").keySet());
            // A missing display title falls back to the id, while in Minecraft such an advancement
            // has no display.
            String title = id.toString();
            if (root.has("display") && root.getAsJsonObject("display").has("title")) {
                var titleElement = root.getAsJsonObject("display").get("title");
                title = titleElement.isJsonObject() && titleElement.getAsJsonObject().has("text")
                        ? titleElement.getAsJsonObject().get("text").getAsString()
                        : titleElement.getAsString();
            }
            return Optional.of(new AdvancementHolder(id, new Advancement(title, criteria)));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read advancement " + id, e);
        }
    }
}
