/*
 * Serves as the mod's entry point. NeoForge builds it with the mod event bus and container, and
 * the constructor registers the game-event handler, the menu types and the network payload
 * handlers, then both config specs, and logs once at the end. Key bindings, menu screens and
 * client payload handlers are added only when running on the physical client.
 */
package com.ralretra.oneblock;

import com.ralretra.oneblock.client.OneBlockKeyBindings;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Entry point for the Ralretra OneBlock NeoForge mod.
 */
@Mod(RalretraOneBlock.MOD_ID)
public class RalretraOneBlock {
    public static final String MOD_ID = "ralretra_oneblock";
    private static final Logger LOGGER = LogUtils.getLogger();

    public RalretraOneBlock(IEventBus modEventBus, ModContainer modContainer) {
        // Gameplay handlers in OneBlockEvents go on the global game bus, while registry and
        // payload setup below go on the mod's own bus.
        NeoForge.EVENT_BUS.register(new OneBlockEvents());
        OneBlockMenus.MENU_TYPES.register(modEventBus);
        modEventBus.addListener(OneBlockNetworking::onRegisterPayloadHandlers);
        // The physical-side check keeps the client-only key binding, screen and payload listeners
        // from being added on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(OneBlockKeyBindings::onRegisterKeyMappings);
            modEventBus.addListener(OneBlockKeyBindings::onRegisterMenuScreens);
            modEventBus.addListener(OneBlockKeyBindings::onRegisterPayloadHandlers);
        }
        // The COMMON spec is loaded on both sides, while the CLIENT spec holds only local display
        // preferences.
        modContainer.registerConfig(ModConfig.Type.COMMON, OneBlockConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, OneBlockClientConfig.SPEC);

        LOGGER.info("Ralretra OneBlock initialized.");
    }
}
