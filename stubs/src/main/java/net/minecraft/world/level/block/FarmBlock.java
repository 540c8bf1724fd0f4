// Stand-in for Minecraft's FarmBlock: farmland with a moisture level. Not the game's code.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FarmBlock extends Block {
    public static final IntegerProperty MOISTURE = IntegerProperty.create("moisture");

    public FarmBlock(ResourceLocation id) {
        super(id, Map.of(MOISTURE.getName(), 0));
    }
}
