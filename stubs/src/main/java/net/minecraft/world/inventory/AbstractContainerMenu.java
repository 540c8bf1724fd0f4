// Stand-in for Minecraft's AbstractContainerMenu: an open menu with its type, id and synced data slots. Not the game's code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSources = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static void checkContainerDataCount(ContainerData data, int expected) {
        if (data.getCount() < expected) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + expected);
        }
    }

    /** Registers every slot of the data source to be synced to the client, in order. */
    protected void addDataSlots(ContainerData data) {
        dataSources.add(data);
    }

    /** The number of synced data slots. */
    public int getDataSlotCount() {
        int count = 0;
        for (ContainerData data : dataSources) {
            count += data.getCount();
        }
        return count;
    }

    /** The value of synced data slot {@code id}, counted across every added source. */
    public int getDataSlotValue(int id) {
        for (ContainerData data : dataSources) {
            if (id < data.getCount()) {
                return data.get(id);
            }
            id -= data.getCount();
        }
        throw new IndexOutOfBoundsException("No data slot " + id);
    }

    /** Stores a value synced from the server into data slot {@code id}. */
    public void setData(int id, int value) {
        for (ContainerData data : dataSources) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);
}
