// Stand-in for Minecraft's MenuType: makes the client's copy of a menu from its id. Not the game's code.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

public class MenuType<T extends AbstractContainerMenu> {
    /** A single chest's menu; the client's copy holds an empty container of the same size. */
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>(
            (containerId, playerInventory) -> ChestMenu.threeRows(containerId, playerInventory, new SimpleContainer(27)),
            FeatureFlags.VANILLA_SET);

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory playerInventory) {
        return constructor.create(containerId, playerInventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
