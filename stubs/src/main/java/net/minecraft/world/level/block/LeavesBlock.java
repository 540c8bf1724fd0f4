// Stand-in for Minecraft's LeavesBlock: leaves with the persistent flag. Not the game's code.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");

    public LeavesBlock(ResourceLocation id) {
        super(id, Map.of(PERSISTENT.getName(), false));
    }
}
