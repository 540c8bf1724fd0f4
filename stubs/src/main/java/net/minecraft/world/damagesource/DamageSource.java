// Stand-in for Minecraft's DamageSource: the kind of damage and who caused it. Not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    public boolean is(ResourceKey<DamageType> other) {
        return type.equals(other);
    }

    public Entity getEntity() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return type.location().toString();
    }
}
