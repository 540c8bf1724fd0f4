// Stand-in for Minecraft's Mob: a living entity whose worn and held items may drop when it dies. Not the game's code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.0F);
    }

    /** Each equipped item drops with its slot's drop chance. */
    @Override
    protected List<ItemStack> deathDrops() {
        List<ItemStack> drops = super.deathDrops();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty() && level.getRandom().nextFloat() < getDropChance(slot)) {
                drops.add(stack.copy());
            }
        }
        return drops;
    }
}
