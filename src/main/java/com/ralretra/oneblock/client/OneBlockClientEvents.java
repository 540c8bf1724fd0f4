package com.ralretra.oneblock.client;

import com.ralretra.oneblock.OneBlockClientConfig;
import com.ralretra.oneblock.OneBlockNetworking;
import com.ralretra.oneblock.OneBlockWorldPresets;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "ralretra_oneblock", value = Dist.CLIENT)
public final class OneBlockClientEvents {
    /** Create-world screens that have already had the default preset applied. */
    private static final Set<CreateWorldScreen> DEFAULTED_SCREENS =
            Collections.newSetFromMap(new WeakHashMap<>());

    private OneBlockClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Drains every queued press, and each one sends its own open request.
        while (OneBlockKeyBindings.OPEN_STATS_MENU.consumeClick()) {
            // Ignore the key while no world is loaded (e.g. on the title screen).
            if (Minecraft.getInstance().player != null) {
                PacketDistributor.sendToServer(new OneBlockNetworking.OpenStatsMenuPayload());
            }
        }
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Sends the toggles on login so the server has them from the start of the session.
        sendCurrentPreferences();
    }

    /** Sends the local client config toggles to the server. */
    public static void sendCurrentPreferences() {
        PacketDistributor.sendToServer(new OneBlockNetworking.UpdatePreferencesPayload(
                OneBlockClientConfig.PARTICLE_EFFECTS_ENABLED.get(),
                OneBlockClientConfig.SOUND_EFFECTS_ENABLED.get(),
                OneBlockClientConfig.ANNOUNCEMENT_POPUPS_ENABLED.get()
        ));
    }

    /**
     * Switches a create-world screen to the Ralretra OneBlock preset the first time it is
     * initialized, as long as it still has no seed and the normal world type selected.
     */
    @SubscribeEvent
    public static void onCreateWorldScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof CreateWorldScreen screen
                && DEFAULTED_SCREENS.add(screen)) {
            WorldCreationUiState uiState = screen.getUiState();
            if (!uiState.getSeed().isEmpty()
                    || !isPreset(uiState.getWorldType(), WorldPresets.NORMAL)) {
                return; // Keep a seed or world type that is already set.
            }
            // If the preset is not in the list, the screen is left unchanged.
            findRalretraPreset(uiState).ifPresent(uiState::setWorldType);
        }
    }

    private static Optional<WorldCreationUiState.WorldTypeEntry> findRalretraPreset(
            WorldCreationUiState uiState) {
        return uiState.getNormalPresetList().stream()
                .filter(entry -> isPreset(entry, OneBlockWorldPresets.RALRETRA_ONEBLOCK))
                .findFirst();
    }

    private static boolean isPreset(WorldCreationUiState.WorldTypeEntry entry,
            ResourceKey<WorldPreset> presetKey) {
        Holder<WorldPreset> preset = entry.preset();
        // Entries without a preset, or whose holder has no registry key, never match.
        return preset != null && preset.unwrapKey().filter(presetKey::equals).isPresent();
    }
}
