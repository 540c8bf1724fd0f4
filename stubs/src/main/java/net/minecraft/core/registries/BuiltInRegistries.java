// Stand-in for Minecraft's BuiltInRegistries: the game's registries that mods add to at load. Not the game's code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.inventory.MenuType;

public final class BuiltInRegistries {
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);

    private BuiltInRegistries() {
    }
}
