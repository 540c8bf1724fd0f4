package com.ralretra.oneblock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OneBlockMenus {
	/**
	 * Entries exist only once this register is attached to the mod event bus. The menu below is
	 * then registered as ralretra_oneblock:stats.
	 */
	public static final DeferredRegister<MenuType<?>> MENU_TYPES =
			DeferredRegister.create(Registries.MENU, "ralretra_oneblock");

	public static final DeferredHolder<MenuType<?>, MenuType<OneBlockStatsMenu>> STATS_MENU =
			MENU_TYPES.register("stats", () -> new MenuType<>(OneBlockStatsMenu::new, FeatureFlags.VANILLA_SET));

    private OneBlockMenus() {
    }
}
