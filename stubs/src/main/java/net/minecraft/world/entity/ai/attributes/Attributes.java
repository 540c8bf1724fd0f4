// Stand-in for Minecraft's Attributes: the attributes the mod reads and changes. Not the game's code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = attribute("generic.attack_damage", 2.0D);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = attribute("player.block_break_speed", 1.0D);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = attribute("player.block_interaction_range", 4.5D);
    public static final Holder<Attribute> FALL_DAMAGE_MULTIPLIER = attribute("generic.fall_damage_multiplier", 1.0D);
    public static final Holder<Attribute> MAX_HEALTH = attribute("generic.max_health", 20.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = attribute("generic.movement_speed", 0.7D);
    public static final Holder<Attribute> OXYGEN_BONUS = attribute("generic.oxygen_bonus", 0.0D);

    private Attributes() {
    }

    private static Holder<Attribute> attribute(String id, double defaultValue) {
        // Unlike Minecraft, which registers each attribute with bounds, this stub makes an
        // unregistered direct holder and an attribute without bounds.
        return Holder.direct(new Attribute("minecraft:" + id, defaultValue));
    }
}
