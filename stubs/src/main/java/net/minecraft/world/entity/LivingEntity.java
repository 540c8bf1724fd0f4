// Stand-in for Minecraft's LivingEntity: an entity with health, attributes and equipment that can die. Not the game's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        addAttribute(Attributes.MAX_HEALTH, type.maxHealth());
        addAttribute(Attributes.MOVEMENT_SPEED, Attributes.MOVEMENT_SPEED.value().getDefaultValue());
        if (type.attackDamage() > 0) {
            addAttribute(Attributes.ATTACK_DAMAGE, type.attackDamage());
        }
        health = (float) type.maxHealth();
    }

    protected final void addAttribute(Holder<Attribute> attribute, double baseValue) {
        attributes.put(attribute, new AttributeInstance(attribute, baseValue));
    }

    /** The entity's instance of the attribute, or null when it has none. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) attributes.get(Attributes.MAX_HEALTH).getValue();
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /** The items this entity leaves behind when it dies. */
    protected List<ItemStack> deathDrops() {
        return new ArrayList<>();
    }

    /**
     * Dies from the source: posts LivingDeathEvent, then LivingDropsEvent with the drops as item
     * entities, spawns the drops still in the event and leaves the level. Returns those drops.
     */
    public List<ItemEntity> die(DamageSource source) {
        health = 0.0F;
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : deathDrops()) {
            if (!stack.isEmpty()) {
                drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack));
            }
        }
        LivingDropsEvent dropsEvent = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops));
        List<ItemEntity> spawned = new ArrayList<>();
        if (!dropsEvent.isCanceled()) {
            for (ItemEntity drop : dropsEvent.getDrops()) {
                level.addFreshEntity(drop);
                spawned.add(drop);
            }
        }
        onDeathRemoved();
        return spawned;
    }

    /** Takes the dead entity out of the level; players stay until they respawn. */
    protected void onDeathRemoved() {
        discard();
    }
}
