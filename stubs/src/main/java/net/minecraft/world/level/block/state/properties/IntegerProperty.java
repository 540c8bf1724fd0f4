// Stand-in for Minecraft's IntegerProperty. Not the game's code.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name) {
        super(name);
    }

    public static IntegerProperty create(String name) {
        return new IntegerProperty(name);
    }
}
