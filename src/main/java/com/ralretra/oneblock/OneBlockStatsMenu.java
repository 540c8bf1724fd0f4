/*
 * Defines a slotless menu that carries OneBlock progress statistics from server to client as
 * indexed integer data slots. On the server, the three-argument constructor wraps the player in
 * LiveStatsData, which recomputes each value from the level's saved data whenever an index is
 * read. On the client, the two-argument constructor starts with a blank SimpleContainerData that
 * the menu's data-slot syncing fills in. The DATA_ constants define the index layout both sides
 * share, and the typed getters decode it back into phases, flags, tiers and counts, so both sides
 * must agree on enum sizes.
 */
package com.ralretra.oneblock;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class OneBlockStatsMenu extends AbstractContainerMenu {
    public static final int DATA_PHASE_ORDINAL = 0;
    public static final int DATA_GENERATED_COUNT = 1;
    public static final int DATA_NEXT_MILESTONE_THRESHOLD = 2;
    public static final int DATA_REMNANT_ACTIVE = 3;
    public static final int DATA_DEATH_COUNT = 4;
    public static final int DATA_LIFETIME_GENERATED_COUNT = 5;
    public static final int DATA_LONGEST_NO_DEATH_STREAK = 6;
    public static final int DATA_TOTAL_PLAY_TICKS = 7;
    /**
     * The achievement, perk and aura blocks are sized by their enum value counts, so every later
     * index shifts when an enum gains or loses a constant. For example, with 5 achievements and 3
     * perks, unspent perk points sit at 13, perk tiers at 14 to 16 and the selected aura at 17.
     */
    public static final int DATA_ACHIEVEMENT_BASE = 8;
    public static final int DATA_UNSPENT_PERK_POINTS = DATA_ACHIEVEMENT_BASE + OneBlockAchievement.values().length;
    public static final int DATA_PERK_BASE = DATA_UNSPENT_PERK_POINTS + 1;
    public static final int DATA_SELECTED_AURA_ORDINAL = DATA_PERK_BASE + OneBlockPerk.values().length;
    public static final int DATA_AURA_UNLOCKED_BASE = DATA_SELECTED_AURA_ORDINAL + 1;
    /**
     * Total slot count; LiveStatsData reports it and the private constructor checks the data
     * against it.
     */
    public static final int DATA_COUNT = DATA_AURA_UNLOCKED_BASE + OneBlockAura.values().length;

    private final ContainerData data;

    public OneBlockStatsMenu(int containerId, Inventory playerInventory) {
        // Client-side constructor: values start at zero and are replaced as synced data arrives.
        this(containerId, new SimpleContainerData(DATA_COUNT));
    }

    public OneBlockStatsMenu(int containerId, Inventory playerInventory, ServerPlayer player) {
        // Server-side constructor: reads are live, so no snapshot is taken when the menu opens.
        this(containerId, new LiveStatsData(player));
    }

    private OneBlockStatsMenu(int containerId, ContainerData data) {
        super(OneBlockMenus.STATS_MENU.get(), containerId);
        // Throws when the data holds fewer than DATA_COUNT entries.
        checkContainerDataCount(data, DATA_COUNT);
        this.data = data;
        // Registers every index as a data slot so that the menu syncs each value to the client.
        addDataSlots(data);
    }

    public int getPhaseOrdinal() {
        return data.get(DATA_PHASE_ORDINAL);
    }

    public long getGeneratedCount() {
        // Widens the synced int; the server clamps larger counts to Integer.MAX_VALUE, so this
        // never exceeds that bound.
        return data.get(DATA_GENERATED_COUNT);
    }

    public long getNextMilestoneThreshold() {
        // Returns -1 when no milestone lies beyond the current count.
        return data.get(DATA_NEXT_MILESTONE_THRESHOLD);
    }

    public boolean isRemnantActive() {
        // Flags are encoded as 1 or 0; any nonzero value reads as true.
        return data.get(DATA_REMNANT_ACTIVE) != 0;
    }

    public int getDeathCount() {
        return data.get(DATA_DEATH_COUNT);
    }

    public long getLifetimeGeneratedCount() {
        return data.get(DATA_LIFETIME_GENERATED_COUNT);
    }

    public long getLongestNoDeathStreak() {
        return data.get(DATA_LONGEST_NO_DEATH_STREAK);
    }

    public long getTotalPlayTicks() {
        return data.get(DATA_TOTAL_PLAY_TICKS);
    }

    public boolean isAchievementComplete(OneBlockAchievement achievement) {
        // The index is the achievement's ordinal offset from DATA_ACHIEVEMENT_BASE, which matches
        // the order LiveStatsData uses.
        return data.get(DATA_ACHIEVEMENT_BASE + achievement.ordinal()) != 0;
    }

    public int getUnspentPerkPoints() {
        return data.get(DATA_UNSPENT_PERK_POINTS);
    }

    public int getPerkTier(OneBlockPerk perk) {
        return data.get(DATA_PERK_BASE + perk.ordinal());
    }

    public boolean isPerkUnlocked(OneBlockPerk perk) {
        return getPerkTier(perk) > 0;
    }

    public boolean isPerkMaxed(OneBlockPerk perk) {
        // Tiers at or above perk.maxTier() count as maxed.
        return getPerkTier(perk) >= perk.maxTier();
    }

    public boolean isPerkPrerequisiteMet(OneBlockPerk perk) {
        // A perk with no prerequisite is always met. Otherwise the prerequisite's synced tier must
        // reach perk.prerequisiteTier(); for example, tier 2 satisfies a required tier of 2 but
        // tier 1 does not.
        return perk.prerequisite()
                .map(prerequisite -> getPerkTier(prerequisite) >= perk.prerequisiteTier())
                .orElse(true);
    }

    public int getSelectedAuraOrdinal() {
        return data.get(DATA_SELECTED_AURA_ORDINAL);
    }

    public boolean isAuraUnlocked(OneBlockAura aura) {
        return data.get(DATA_AURA_UNLOCKED_BASE + aura.ordinal()) != 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no item slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Never closes itself on validity checks; the menu is tied to no block or container that
        // could disappear.
        return true;
    }

    /**
     * Server-side ContainerData that computes each value on demand instead of storing it.
     */
    private static final class LiveStatsData implements ContainerData {
        private final ServerPlayer player;

        private LiveStatsData(ServerPlayer player) {
            this.player = player;
        }

        @Override
        public int get(int index) {
            // Saved data is looked up again on every read, so each index reflects the current
            // state.
            OneBlockSavedData savedData = OneBlockSavedData.get(player.serverLevel());
            long generatedCount = savedData.getGeneratedCount();
            return switch (index) {
                case DATA_PHASE_ORDINAL -> OneBlockPhase.forCount(generatedCount).ordinal();
                // Counts are clamped to Integer.MAX_VALUE before narrowing, because a plain cast
                // of a larger long would wrap to a wrong or negative int.
                case DATA_GENERATED_COUNT -> (int) Math.min(generatedCount, Integer.MAX_VALUE);
                case DATA_NEXT_MILESTONE_THRESHOLD -> OneBlockMilestone.nextAfter(generatedCount)
                        .map(milestone -> (int) Math.min(milestone.threshold(), Integer.MAX_VALUE))
                        .orElse(-1);
                // This is the only value keyed by this player's UUID; it is 1 while a void remnant
                // is recorded for them.
                case DATA_REMNANT_ACTIVE -> savedData.getVoidRemnant(player.getUUID()).isPresent() ? 1 : 0;
                case DATA_DEATH_COUNT -> Math.min(savedData.getDeathCount(), Integer.MAX_VALUE);
                case DATA_LIFETIME_GENERATED_COUNT -> (int) Math.min(savedData.getLifetimeGeneratedCount(), Integer.MAX_VALUE);
                case DATA_LONGEST_NO_DEATH_STREAK -> (int) Math.min(savedData.getLongestNoDeathStreak(), Integer.MAX_VALUE);
                case DATA_TOTAL_PLAY_TICKS -> (int) Math.min(savedData.getTotalPlayTicks(), Integer.MAX_VALUE);
                // Two single indices are tested first, then the achievement, perk and aura ranges,
                // found by subtracting each base; an index outside all of them yields 0.
                default -> {
                    // These indices depend on enum sizes, so they cannot be case labels.
                    if (index == DATA_UNSPENT_PERK_POINTS) {
                        yield Math.min(savedData.getUnspentPerkPoints(), Integer.MAX_VALUE);
                    }
                    if (index == DATA_SELECTED_AURA_ORDINAL) {
                        // Resolves which aura is selected through OneBlockAura and sends its
                        // ordinal.
                        yield OneBlockAura.resolveSelected(savedData).ordinal();
                    }
                    int achievementIndex = index - DATA_ACHIEVEMENT_BASE;
                    OneBlockAchievement[] achievements = OneBlockAchievement.values();
                    if (achievementIndex >= 0 && achievementIndex < achievements.length) {
                        // Achievements and perks are looked up in saved data by enum constant name
                        // rather than by ordinal.
                        yield savedData.hasAchievement(achievements[achievementIndex].name()) ? 1 : 0;
                    }
                    int perkIndex = index - DATA_PERK_BASE;
                    OneBlockPerk[] perks = OneBlockPerk.values();
                    if (perkIndex >= 0 && perkIndex < perks.length) {
                        yield savedData.getPerkTier(perks[perkIndex].name());
                    }
                    int auraIndex = index - DATA_AURA_UNLOCKED_BASE;
                    OneBlockAura[] auras = OneBlockAura.values();
                    yield auraIndex >= 0 && auraIndex < auras.length
                            ? (auras[auraIndex].isUnlocked(savedData) ? 1 : 0)
                            : 0;
                }
            };
        }

        /**
         * Writes are ignored; every value is derived from saved data, so there is nothing to
         * store.
         */
        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }
}
