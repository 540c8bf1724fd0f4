/*
 * Lists the selectable ambient particle auras. Each constant pairs an optional unlock milestone
 * with a particle type and its spawn settings (count, spread per axis, speed, vertical offset),
 * all read through plain accessors. isUnlocked compares the milestone's block threshold with the
 * saved data. resolveSelected turns the stored aura id back into a constant and falls back to
 * GOLDEN_SPARKLE, which has no milestone and so is always usable, when the id is unknown or the
 * aura is still locked.
 */
package com.ralretra.oneblock;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;

/** Selectable ambient particle auras, unlocked via milestone progress. */
public enum OneBlockAura {
    /*@formatter:off*/
    GOLDEN_SPARKLE(null, "Golden Sparkle",            ParticleTypes.END_ROD,      4, 0.18D, 0.08D, 0.18D, 0.01D,  1.05D),
    /**
     * Column order follows the constructor: milestone, name, particle, count, x/y/z spread, speed,
     * y offset; VERDANT_BLOOM means 3 HAPPY_VILLAGER particles with spreads 0.25/0.15/0.25, speed
     * 0.0 and offset 1.0.
     */
    VERDANT_BLOOM (OneBlockMilestone.FARMING_STARTER, "Verdant Bloom",            ParticleTypes.HAPPY_VILLAGER, 3, 0.25D, 0.15D, 0.25D, 0.0D, 1.0D),
    FROSTBOUND_AURA  (OneBlockMilestone.SNOW_TAIGA,       "Frostbound Aura",         ParticleTypes.SNOWFLAKE,     5, 0.30D, 0.20D, 0.30D, 0.02D,  1.1D),
    ENDER_CORONA     (OneBlockMilestone.END_STARTER,       "Ender Corona",            ParticleTypes.PORTAL,  6, 0.35D, 0.25D, 0.35D, 0.30D,  1.0D),
    DRAGONS_FAVOR    (OneBlockMilestone.ENDGAME_REWARD,    "Dragon's Favor", ParticleTypes.DRAGON_BREATH,  2, 0.20D, 0.10D, 0.20D, 0.005D, 1.2D);
    /*@formatter:on*/

    private final OneBlockMilestone unlockMilestone;
    private final String displayName;
    private final SimpleParticleType particleType;
    /**
     * count through yOffset are stored unchanged and only handed out by the accessors below;
     * nothing in this enum checks their ranges.
     */
    private final int count;
    private final double xSpread;
    private final double ySpread;
    private final double zSpread;
    private final double speed;
    private final double yOffset;

    OneBlockAura(OneBlockMilestone unlockMilestone, String displayName, SimpleParticleType particleType, int count,
            double xSpread, double ySpread, double zSpread, double speed, double yOffset) {
        this.unlockMilestone = unlockMilestone;
        this.displayName = displayName;
        this.particleType = particleType;
        this.count = count;
        this.xSpread = xSpread;
        this.ySpread = ySpread;
        this.zSpread = zSpread;
        this.speed = speed;
        this.yOffset = yOffset;
    }

    public String displayName() {
        return displayName;
    }

    public SimpleParticleType particleType() {
        return particleType;
    }

    public int count() {
        return count;
    }

    public double xSpread() {
        return xSpread;
    }

    public double ySpread() {
        return ySpread;
    }

    public double zSpread() {
        return zSpread;
    }

    public double speed() {
        return speed;
    }

    public double yOffset() {
        return yOffset;
    }

    /** Whether the player has progressed far enough to use this aura. */
    public boolean isUnlocked(OneBlockSavedData data) {
        // A null milestone means always unlocked. Otherwise the aura opens once the saved data
        // reports that its milestone threshold was granted, so milestones are identified here by
        // their block count and not by the constant.
        return unlockMilestone == null || data.hasGrantedMilestone(unlockMilestone.threshold());
    }

    /** Display text for why this aura is available (or how to unlock it). */
    public String unlockDescription() {
        // Formats as "<milestone name> (<threshold> blocks)", using the same threshold that
        // isUnlocked checks.
        return unlockMilestone == null
                ? "Always available"
                : unlockMilestone.displayName() + " (" + unlockMilestone.threshold() + " blocks)";
    }

    /** Resolves the player's selected aura, falling back to Golden Sparkle if unknown or locked. */
    public static OneBlockAura resolveSelected(OneBlockSavedData data) {
        try {
            // valueOf needs the exact, case-sensitive constant name; "ENDER_CORONA" resolves,
            // while any other spelling throws and is caught below.
            OneBlockAura aura = OneBlockAura.valueOf(data.getSelectedAuraId());
            // A locked choice falls back only for this call, and the stored id is left unchanged,
            // so the same selection takes effect once its milestone is granted.
            return aura.isUnlocked(data) ? aura : GOLDEN_SPARKLE;
        } catch (IllegalArgumentException unknown) {
            return GOLDEN_SPARKLE;
        }
    }
}
