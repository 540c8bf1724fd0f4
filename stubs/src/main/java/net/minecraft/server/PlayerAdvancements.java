// Stand-in for Minecraft's PlayerAdvancements: which criteria a player has completed. Not the game's code.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, Set<String>> completed = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Completes a criterion of the advancement; returns false when it has no such criterion or it
     * was already done. The player is told when the last criterion completes the advancement.
     */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.value().criteria().contains(criterion)) {
            return false;
        }
        Set<String> done = completed.computeIfAbsent(advancement.id(), id -> new LinkedHashSet<>());
        if (!done.add(criterion)) {
            return false;
        }
        if (done.containsAll(advancement.value().criteria())) {
            player.show("advancement made: [" + advancement.value().title() + "] (" + advancement.id() + ")");
        }
        return true;
    }

    public boolean isDone(ResourceLocation id, String criterion) {
        return completed.getOrDefault(id, Set.of()).contains(criterion);
    }

    /** Every completed criterion, by advancement id. */
    public Map<ResourceLocation, Set<String>> completed() {
        return completed;
    }
}
