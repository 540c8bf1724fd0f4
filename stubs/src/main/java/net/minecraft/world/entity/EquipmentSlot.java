// Stand-in for Minecraft's EquipmentSlot: where a mob holds or wears an item. Not the game's code.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY
}
