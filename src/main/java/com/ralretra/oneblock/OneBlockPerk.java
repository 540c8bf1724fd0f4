package com.ralretra.oneblock;

import java.util.Optional;

/**
 * Perks a player can claim with perk points.
 *
 * Each perk is multi-tier: it can be claimed once per tier up to {@link #maxTier()} (see
 * {@link OneBlockPerks#claimPerk}). A perk can be gated behind another perk — {@link #prerequisite()}
 * is empty for a root perk (always available); otherwise the prerequisite must already be claimed at
 * {@link #prerequisiteTier()} before this perk can be claimed at any tier.
 */
public enum OneBlockPerk {
    /**
     * Arguments are display name, max tier, prerequisite and required prerequisite tier. A
     * prerequisite must be declared above its dependant because enum constants can't
     * forward-reference. Its required tier must not exceed that perk's max tier, or the dependant
     * can never unlock.
     */
    SWIFT_STRIDES("Swift Strides", 4, null, 0),
    THICK_SKIN("Thick Skin", 2, null, 0),
    EFFICIENT_MINER("Efficient Miner", 4, null, 0),

    FEATHERFALL("Featherfall", 4, SWIFT_STRIDES, 2),
    COMBAT_TRAINING("Combat Training", 2, THICK_SKIN, 1),
    WELL_FED("Well Fed", 2, THICK_SKIN, 1),

    EXTENDED_REACH("Extended Reach", 2, EFFICIENT_MINER, 2),

    /**
     * Chains run deeper than one level. Iron Lungs needs Featherfall at tier 2, which in turn
     * needs Swift Strides at tier 2.
     */
    IRON_LUNGS("Iron Lungs", 3, FEATHERFALL, 2),
    LUCKY_PROSPECTOR("Lucky Prospector", 4, EXTENDED_REACH, 2);

    private final String displayName;
    private final int maxTier;
    private final OneBlockPerk prerequisite; // null = always unlocked
    private final int prerequisiteTier;

    OneBlockPerk(String displayName, int maxTier, OneBlockPerk prerequisite, int prerequisiteTier) {
        this.displayName = displayName;
        this.maxTier = maxTier;
        this.prerequisite = prerequisite;
        this.prerequisiteTier = prerequisiteTier;
    }

    public String displayName() {
        return displayName;
    }

    public int maxTier() {
        return maxTier;
    }

    /**
     * The perk that must be claimed at {@link #prerequisiteTier()} before this perk can be claimed
     * at all, or empty for a root perk (always available from the start).
     */
    public Optional<OneBlockPerk> prerequisite() {
        return Optional.ofNullable(prerequisite);
    }

    public int prerequisiteTier() {
        return prerequisiteTier;
    }

    /**
     * The text must match the amounts used in OneBlockPerks.applyPerkEffect. For example, Swift
     * Strides tier 3 reads "+6%" against a 0.06 multiplier. The switch is exhaustive, so a new
     * constant needs a case here.
     */
    public String tierDescription(int tier) {
        return switch (this) {
            case SWIFT_STRIDES -> "Movement speed +" + (tier * 2) + "%.";
            case THICK_SKIN -> "+" + tier + " max heart" + (tier == 1 ? "" : "s") + ".";
            case EFFICIENT_MINER -> "Block-break speed +" + (tier * 5) + "%.";
            case FEATHERFALL -> "Fall damage -" + (tier * 10) + "%.";
            case COMBAT_TRAINING -> "Attack damage +" + (tier * 5) + "%.";
            // Only tier 1 and tier 2 or higher are distinguished.
            case WELL_FED -> tier >= 2
                    ? "Restores saturation twice as fast, up to a higher cap."
                    : "Periodically restores a small amount of saturation.";
            case EXTENDED_REACH -> "Block interaction range +" + formatHalfBlocks(tier) + " blocks.";
            case IRON_LUNGS -> "Oxygen bonus +" + (tier * 10) + "% (longer underwater breath).";
            case LUCKY_PROSPECTOR -> "+" + (tier * 5) + "% chance on reward chest, entity, and post-break event rolls.";
        };
    }

    // Half a block per tier: whole values are shown without a decimal point, half steps as "0.5", "1.5".
    private static String formatHalfBlocks(int tier) {
        // Tier 2 gives 1.0 and shows "1". Tier 3 gives 1.5 and shows "1.5".
        double value = tier * 0.5;
        return value == Math.floor(value) ? String.valueOf((int) value) : String.valueOf(value);
    }
}
