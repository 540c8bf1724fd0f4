// Stand-in for Minecraft's AttributeInstance: an attribute's base value and modifiers on one entity. Not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<ResourceLocation, AttributeModifier> permanentModifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** A modifier with the same id as an existing one replaces it. */
    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        permanentModifiers.put(modifier.id(), modifier);
    }

    public AttributeModifier getModifier(ResourceLocation id) {
        return permanentModifiers.get(id);
    }

    public Collection<AttributeModifier> getModifiers() {
        return permanentModifiers.values();
    }

    /** Base plus ADD_VALUE amounts, scaled by 1 + the ADD_MULTIPLIED_BASE amounts, then by 1 + each ADD_MULTIPLIED_TOTAL amount. */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier modifier : permanentModifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                value += modifier.amount();
            }
        }
        double result = value;
        for (AttributeModifier modifier : permanentModifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                result += value * modifier.amount();
            }
        }
        for (AttributeModifier modifier : permanentModifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                result *= 1.0D + modifier.amount();
            }
        }
        return result;
    }
}
