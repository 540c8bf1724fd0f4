// Stand-in for Minecraft's SoundEvents: the sounds the mod plays. Not the game's code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * A direct holder outside any registry, whereas Minecraft's AMBIENT_CAVE is a reference holder
     * from the sound registry.
     */
    public static final Holder<SoundEvent> AMBIENT_CAVE = Holder.direct(sound("ambient.cave"));
    public static final SoundEvent AMETHYST_BLOCK_CHIME = sound("block.amethyst_block.chime");
    public static final SoundEvent ANVIL_HIT = sound("block.anvil.hit");
    public static final SoundEvent ANVIL_PLACE = sound("block.anvil.place");
    public static final SoundEvent CHICKEN_AMBIENT = sound("entity.chicken.ambient");
    public static final SoundEvent COW_AMBIENT = sound("entity.cow.ambient");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = sound("entity.experience_orb.pickup");
    public static final SoundEvent PIG_AMBIENT = sound("entity.pig.ambient");
    public static final SoundEvent PLAYER_LEVELUP = sound("entity.player.levelup");
    public static final SoundEvent PORTAL_AMBIENT = sound("block.portal.ambient");
    public static final SoundEvent PORTAL_TRAVEL = sound("block.portal.travel");
    public static final SoundEvent RAVAGER_ROAR = sound("entity.ravager.roar");
    public static final SoundEvent SHEEP_AMBIENT = sound("entity.sheep.ambient");
    public static final SoundEvent VILLAGER_YES = sound("entity.villager.yes");

    private SoundEvents() {
    }

    private static SoundEvent sound(String path) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
