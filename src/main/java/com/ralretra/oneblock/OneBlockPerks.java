package com.ralretra.oneblock;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;

/**
 * Awards perk points on milestone grants, claims perk tiers, and applies those perks' effects to
 * players.
 *
 * A perk may be claimed at its next tier only if its prerequisite (if any) is already claimed at the
 * required tier — see {@link #isUnlocked} and {@link #claimPerk}.
 */
public final class OneBlockPerks {
    /**
     * Each listed milestone grants one point, so eight points at most.
     */
    private static final Set<OneBlockMilestone> PERK_POINT_MILESTONES = EnumSet.of(
            OneBlockMilestone.STONE_STARTER,
            OneBlockMilestone.MINING_STARTER,
            OneBlockMilestone.IRON_UTILITY,
            OneBlockMilestone.DEEP_MINING,
            OneBlockMilestone.ADVANCED_RESOURCE,
            OneBlockMilestone.JUNGLE_SWAMP,
            OneBlockMilestone.NETHER_STARTER,
            OneBlockMilestone.ENDGAME_REWARD
    );

    private static final double LUCKY_PROSPECTOR_PER_TIER = 0.05;

    // Well Fed: how often and how much saturation is restored; tier 2+ restores more, up to a
    // higher cap.
    private static final long WELL_FED_INTERVAL_TICKS = 5L * 20L; // every 5 seconds
    private static final float WELL_FED_SATURATION_AMOUNT = 0.5F;
    private static final float WELL_FED_SATURATION_CAP = 6.0F;
    private static final float WELL_FED_TIER_2_SATURATION_AMOUNT = 1.0F;
    private static final float WELL_FED_TIER_2_SATURATION_CAP = 8.0F;

    private OneBlockPerks() {
    }

    /**
     * Awards a perk point if the granted milestone is one of the perk-point milestones, and
     * announces the new unspent total to the player.
     */
    public static void onMilestoneGranted(ServerPlayer player, OneBlockSavedData data, OneBlockMilestone milestone) {
        if (PERK_POINT_MILESTONES.contains(milestone)) {
            data.addPerkPoint();
            OneBlockPresentation.announcePerkPointEarned(player, data.getUnspentPerkPoints());
        }
    }

    /**
     * How many perk-point milestones have a threshold at or below {@code generatedCount} generated
     * blocks.
     */
    public static int countEarnedMilestonesAtOrBelow(long generatedCount) {
        int count = 0;
        for (OneBlockMilestone milestone : PERK_POINT_MILESTONES) {
            // The comparison is inclusive and based only on thresholds, not on which milestones
            // were actually granted.
            if (generatedCount >= milestone.threshold()) {
                count++;
            }
        }
        return count;
    }

    public static Set<OneBlockMilestone> perkPointMilestones() {
        return PERK_POINT_MILESTONES;
    }

    public static boolean isUnlocked(OneBlockSavedData data, OneBlockPerk perk) {
        // A root perk is always unlocked. Otherwise this compares the prerequisite's claimed tier,
        // so Featherfall opens once Swift Strides reaches tier 2.
        return perk.prerequisite().map(required -> data.getPerkTier(required.name()) >= perk.prerequisiteTier()).orElse(true);
    }

    /**
     * Claims the next tier of {@code perk} for this world (see
     * {@link OneBlockSavedData#claimNextPerkTier}) and applies the upgraded effect to every online
     * player in the same level.
     */
    public static boolean claimPerk(ServerPlayer player, OneBlockSavedData data, OneBlockPerk perk) {
        // The unlock check runs before claimNextPerkTier so a locked perk never reaches it.
        if (!isUnlocked(data, perk)) {
            return false;
        }
        int newTier = data.claimNextPerkTier(perk.name(), perk.maxTier());
        // A negative tier means nothing was claimed, so no effect is applied and nothing is
        // announced.
        if (newTier < 0) {
            return false;
        }

        // Perk tiers live in the world's saved data, not on a player, so the new tier goes to
        // everyone online in this level.
        ServerLevel level = player.serverLevel();
        for (ServerPlayer onlinePlayer : level.getServer().getPlayerList().getPlayers()) {
            // Only players in this same level get the new tier applied live.
            if (onlinePlayer.serverLevel() == level) {
                applyPerkEffect(onlinePlayer, perk, newTier);
            }
        }
        OneBlockPresentation.announcePerkClaimed(player, perk, newTier);
        return true;
    }

    /**
     * Applies every perk already claimed in this world to the given player.
     */
    public static void applyAllPerksToPlayer(ServerPlayer player, OneBlockSavedData data) {
        // This can be re-run, because each perk's modifier replaces the previous one. Unclaimed
        // perks (tier 0) are skipped and nothing is removed for them.
        for (OneBlockPerk perk : OneBlockPerk.values()) {
            int tier = data.getPerkTier(perk.name());
            if (tier > 0) {
                applyPerkEffect(player, perk, tier);
            }
        }
    }

    /**
     * Multiplier for chance-based rolls (reward chest, entity and post-break event rolls), driven by
     * the "Lucky Prospector" perk's current tier. Returns 1.0 (no bonus) if the perk isn't claimed.
     */
    public static double chanceMultiplier(OneBlockSavedData data) {
        int tier = data.getPerkTier(OneBlockPerk.LUCKY_PROSPECTOR.name());
        // Tier 4 gives 1.0 + 4 × 0.05 = 1.20.
        return 1.0 + tier * LUCKY_PROSPECTOR_PER_TIER;
    }

    /**
     * Restores saturation to every player in the level at a fixed interval while the "Well Fed" perk
     * is claimed, never raising it above the tier's cap. Does nothing on other ticks.
     */
    public static void tickWellFed(ServerLevel level, OneBlockSavedData data) {
        int tier = data.getPerkTier(OneBlockPerk.WELL_FED.name());
        // This fires only on game ticks divisible by 100, once every 5 seconds.
        if (tier <= 0 || level.getGameTime() % WELL_FED_INTERVAL_TICKS != 0L) {
            return;
        }

        float amount = tier >= 2 ? WELL_FED_TIER_2_SATURATION_AMOUNT : WELL_FED_SATURATION_AMOUNT;
        float cap = tier >= 2 ? WELL_FED_TIER_2_SATURATION_CAP : WELL_FED_SATURATION_CAP;
        for (ServerPlayer player : level.players()) {
            FoodData foodData = player.getFoodData();
            // Saturation already at or above the cap is left as is, never lowered. At tier 1, 5.8
            // becomes 6.0, not 6.3.
            if (foodData.getSaturationLevel() < cap) {
                foodData.setSaturation(Math.min(cap, foodData.getSaturationLevel() + amount));
            }
        }
    }

    private static void applyPerkEffect(ServerPlayer player, OneBlockPerk perk, int tier) {
        switch (perk) {
            // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount). Tier 2 gives ×1.04
            // movement speed.
            case SWIFT_STRIDES -> applyAttributeModifier(player, Attributes.MOVEMENT_SPEED, perk,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, tier * 0.02);
            case EFFICIENT_MINER -> applyAttributeModifier(player, Attributes.BLOCK_BREAK_SPEED, perk,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, tier * 0.05);
            // ADD_VALUE adds 2 health, one heart, per tier. Tier 2 adds 4.0.
            case THICK_SKIN -> applyAttributeModifier(player, Attributes.MAX_HEALTH, perk,
                    AttributeModifier.Operation.ADD_VALUE, tier * 2.0);
            // A negative amount reduces fall damage. Tier 4 gives ×0.60.
            case FEATHERFALL -> applyAttributeModifier(player, Attributes.FALL_DAMAGE_MULTIPLIER, perk,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, -0.10 * tier);
            case COMBAT_TRAINING -> applyAttributeModifier(player, Attributes.ATTACK_DAMAGE, perk,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, tier * 0.05);
            case EXTENDED_REACH -> applyAttributeModifier(player, Attributes.BLOCK_INTERACTION_RANGE, perk,
                    AttributeModifier.Operation.ADD_VALUE, tier * 0.5);
            case IRON_LUNGS -> applyAttributeModifier(player, Attributes.OXYGEN_BONUS, perk,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, tier * 0.10);
            case WELL_FED, LUCKY_PROSPECTOR -> {
                // Handled outside the attribute system — see tickWellFed/chanceMultiplier.
            }
        }
    }

    private static void applyAttributeModifier(ServerPlayer player, Holder<Attribute> attribute, OneBlockPerk perk, AttributeModifier.Operation operation, double amount) {
        AttributeInstance instance = player.getAttribute(attribute);
        // A player without this attribute is silently skipped.
        if (instance != null) {
            // The modifier id is per perk, so a higher tier replaces the earlier modifier instead
            // of stacking.
            instance.addOrReplacePermanentModifier(new AttributeModifier(perkModifierId(perk), amount, operation));
        }
    }

    private static ResourceLocation perkModifierId(OneBlockPerk perk) {
        // Yields "ralretra_oneblock:perk_swift_strides". Renaming a constant changes this id and
        // leaves earlier permanent modifiers in place. It also changes the name() key used to look
        // up saved tiers.
        return ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "perk_" + perk.name().toLowerCase(Locale.ROOT));
    }
}
