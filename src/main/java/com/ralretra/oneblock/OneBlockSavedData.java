/*
 * Keeps one world's one-block progress: the block position, the current and lifetime generated
 * counts, reward-chest state, granted milestones, achievements, chest themes, death and play
 * statistics, perk points and tiers, the chosen aura, a short event log, and one stored item
 * remnant per player. get hands out the single instance held by the level's data storage. load
 * rebuilds it from NBT and runs two one-time catch-up passes, and save writes every field back
 * under the same keys. Every mutator calls setDirty so the change is written on the next world
 * save, and remnant accessors return copies so callers never edit the stored stacks.
 */
package com.ralretra.oneblock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class OneBlockSavedData extends SavedData {
    /**
     * Name passed to the level's data storage, so it identifies this record among that level's
     * saved data; changing it makes existing worlds start from empty data.
     */
    private static final String DATA_NAME = "ralretra_oneblock";
    private static final String GENERATED_COUNT_KEY = "GeneratedCount";
    private static final String ONE_BLOCK_POS_KEY = "OneBlockPos";
    private static final String REWARD_CHEST_ACTIVE_KEY = "RewardChestActive";
    private static final String REWARD_CHEST_COUNT_KEY = "RewardChestCount";
    private static final String GRANTED_MILESTONES_KEY = "GrantedMilestones";
    private static final String CRAFTING_TABLES_GRANTED_KEY = "CraftingTablesGranted";
    private static final String ACTIVE_REWARD_CHEST_THEME_KEY = "ActiveRewardChestTheme";
    private static final String ACTIVE_REWARD_CHEST_REMAINING_COUNT_KEY = "ActiveRewardChestRemainingCount";
    private static final String COMPLETED_ACHIEVEMENTS_KEY = "CompletedAchievements";
    private static final String OBTAINED_CHEST_THEMES_KEY = "ObtainedChestThemes";
    private static final String DEATH_COUNT_KEY = "DeathCount";
    private static final String LIFETIME_GENERATED_COUNT_KEY = "LifetimeGeneratedCount";
    private static final String LONGEST_NO_DEATH_STREAK_KEY = "LongestNoDeathStreak";
    private static final String LAST_DEATH_GENERATED_COUNT_KEY = "LastDeathGeneratedCount";
    private static final String TOTAL_PLAY_TICKS_KEY = "TotalPlayTicks";
    private static final String MINIBOSSES_DEFEATED_KEY = "MinibossesDefeated";
    private static final String UNSPENT_PERK_POINTS_KEY = "UnspentPerkPoints";
    private static final String UNLOCKED_PERKS_KEY = "UnlockedPerks";
    private static final String PERK_TIERS_KEY = "PerkTiers";
    private static final String PERK_CATCH_UP_APPLIED_KEY = "PerkCatchUpApplied";
    private static final String ACHIEVEMENT_CATCH_UP_APPLIED_KEY = "AchievementCatchUpApplied";
    private static final String SELECTED_AURA_KEY = "SelectedAura";
    private static final String EVENT_LOG_KEY = "EventLog";
    private static final String LOG_TYPE_KEY = "Type";
    private static final String LOG_MESSAGE_KEY = "Message";
    private static final String LOG_GENERATED_COUNT_KEY = "GeneratedCount";
    /**
     * Upper bound on the event log; addLogEntry drops the oldest entries past this size.
     */
    private static final int MAX_EVENT_LOG_ENTRIES = 20;
    private static final String VOID_REMNANTS_KEY = "VoidRemnants";
    private static final String REMNANT_PLAYER_KEY = "Player";
    private static final String REMNANT_DIMENSION_KEY = "Dimension";
    private static final String REMNANT_POS_KEY = "Pos";
    private static final String REMNANT_ITEMS_KEY = "Items";
    private static final String REMNANT_ACTIVE_KEY = "Active";
    private static final String REMNANT_CREATED_GAME_TIME_KEY = "CreatedGameTime";
    private static final String REMNANT_DECAY_STAGE_KEY = "DecayStage";

    /**
     * The no-argument constructor serves levels with no stored record, and load serves levels
     * whose record already exists.
     */
    private static final Factory<OneBlockSavedData> FACTORY = new Factory<>(OneBlockSavedData::new, OneBlockSavedData::load);

    /**
     * Progress since the last reset, which resetGeneratedCount and setGeneratedCount can lower;
     * lifetimeGeneratedCount only ever rises, in incrementGeneratedCount.
     */
    private long generatedCount;
    private BlockPos oneBlockPos;
    private boolean rewardChestActive;
    /**
     * -1 means no reward chest is pending; beginRewardChest replaces it with the count at which
     * the chest began.
     */
    private long rewardChestCount = -1L;
    private final Set<Long> grantedMilestoneCounts = new HashSet<>();
    private int craftingTablesGranted;
    private String activeRewardChestTheme;
    private int activeRewardChestRemainingCount;
    private final Set<String> completedAchievementIds = new HashSet<>();
    private final Set<String> obtainedChestThemes = new HashSet<>();
    private int deathCount;
    private long lifetimeGeneratedCount;
    private long longestNoDeathStreak;
    /**
     * Generated count at the last death, used as the start of the running no-death streak in
     * recordDeath.
     */
    private long lastDeathGeneratedCount;
    private long totalPlayTicks;
    private int minibossesDefeated;
    private int unspentPerkPoints;
    private boolean perkCatchUpApplied;
    private boolean achievementCatchUpApplied;
    /**
     * Perk name to tier; a missing key means tier 0, and load keeps only tiers above 0.
     */
    private final Map<String, Integer> perkTiers = new HashMap<>();
    private String selectedAuraId = OneBlockAura.GOLDEN_SPARKLE.name();
    /**
     * Oldest entry first, newest last, held to MAX_EVENT_LOG_ENTRIES by addLogEntry.
     */
    private final Deque<OneBlockLogEntry> eventLog = new ArrayDeque<>();
    /**
     * At most one remnant per player UUID; setting a new one replaces the old.
     */
    private final Map<UUID, VoidRemnant> voidRemnants = new HashMap<>();

    public static OneBlockSavedData get(ServerLevel level) {
        // computeIfAbsent returns the instance already cached for this level, otherwise reads it
        // through load or builds a new one through the constructor.
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    private static OneBlockSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        OneBlockSavedData data = new OneBlockSavedData();
        // A missing key reads as 0 here and in the other plain getLong, getInt and getBoolean
        // reads below, so older saves load with zeroed fields.
        data.generatedCount = tag.getLong(GENERATED_COUNT_KEY);

        if (tag.contains(ONE_BLOCK_POS_KEY)) {
            data.oneBlockPos = BlockPos.of(tag.getLong(ONE_BLOCK_POS_KEY));
        }

        data.rewardChestActive = tag.getBoolean(REWARD_CHEST_ACTIVE_KEY);
        // Without the key the -1 "no chest" marker is restored, not 0, which would look like a
        // chest begun at count 0.
        data.rewardChestCount = tag.contains(REWARD_CHEST_COUNT_KEY)
                ? tag.getLong(REWARD_CHEST_COUNT_KEY)
                : -1L;
        data.craftingTablesGranted = tag.getInt(CRAFTING_TABLES_GRANTED_KEY);
        data.activeRewardChestTheme = tag.contains(ACTIVE_REWARD_CHEST_THEME_KEY)
                ? tag.getString(ACTIVE_REWARD_CHEST_THEME_KEY)
                : null;
        data.activeRewardChestRemainingCount = tag.getInt(ACTIVE_REWARD_CHEST_REMAINING_COUNT_KEY);
        data.deathCount = tag.getInt(DEATH_COUNT_KEY);
        // Saves written before lifetime tracking fall back to the current count, so the lifetime
        // total never starts below it.
        data.lifetimeGeneratedCount = tag.contains(LIFETIME_GENERATED_COUNT_KEY)
                ? tag.getLong(LIFETIME_GENERATED_COUNT_KEY)
                : data.generatedCount;
        data.longestNoDeathStreak = tag.getLong(LONGEST_NO_DEATH_STREAK_KEY);
        // Falling back to the current count starts the streak at load time; with generatedCount
        // 500, a death at 520 records a streak of 20 rather than 520.
        data.lastDeathGeneratedCount = tag.contains(LAST_DEATH_GENERATED_COUNT_KEY)
                ? tag.getLong(LAST_DEATH_GENERATED_COUNT_KEY)
                : data.generatedCount;
        data.totalPlayTicks = tag.getLong(TOTAL_PLAY_TICKS_KEY);
        data.minibossesDefeated = tag.getInt(MINIBOSSES_DEFEATED_KEY);
        data.unspentPerkPoints = tag.getInt(UNSPENT_PERK_POINTS_KEY);

        // The tier map is read when present; only without it is the older name list read, and each
        // listed perk is then given that perk's maximum tier.
        if (tag.contains(PERK_TIERS_KEY)) {
            CompoundTag perkTiersTag = tag.getCompound(PERK_TIERS_KEY);
            for (String perkName : perkTiersTag.getAllKeys()) {
                int tier = perkTiersTag.getInt(perkName);
                if (tier > 0) {
                    data.perkTiers.put(perkName, tier);
                }
            }
        } else if (tag.contains(UNLOCKED_PERKS_KEY)) {
            ListTag unlockedPerks = tag.getList(UNLOCKED_PERKS_KEY, Tag.TAG_STRING);
            for (int i = 0; i < unlockedPerks.size(); i++) {
                String perkName = unlockedPerks.getString(i);
                try {
                    // valueOf throws for a name that no longer matches a perk, so such entries are
                    // skipped, not loaded.
                    data.perkTiers.put(perkName, OneBlockPerk.valueOf(perkName).maxTier());
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        data.perkCatchUpApplied = tag.getBoolean(PERK_CATCH_UP_APPLIED_KEY);
        // Runs once per world: earned points are the milestones reached at or below the current
        // count, and accounted points are unspent points plus the sum of all tiers, each tier
        // having cost one point as in claimNextPerkTier. With 5 earned, 1 unspent and tiers {A:2},
        // accounted is 3 and 2 points are added. Points are only ever added, never taken away.
        if (!data.perkCatchUpApplied) {
            int earnedPoints = OneBlockPerks.countEarnedMilestonesAtOrBelow(data.generatedCount);
            int accountedPoints = data.unspentPerkPoints + data.perkTiers.values().stream()
                    .mapToInt(Integer::intValue)
                    .sum();

            if (earnedPoints > accountedPoints) {
                int missingPoints = earnedPoints - accountedPoints;
                data.unspentPerkPoints += missingPoints;
                data.addLogEntry(new OneBlockLogEntry(
                        OneBlockLogEntry.LogType.PERK,
                        "Retroactively granted " + missingPoints + " perk point" + (missingPoints == 1 ? "" : "s"),
                        data.generatedCount
                ));
            }

            // The flag and setDirty make sure the granted points reach disk, so the next load does
            // not grant them again.
            data.perkCatchUpApplied = true;
            data.setDirty();
        }

        if (tag.contains(SELECTED_AURA_KEY)) {
            data.selectedAuraId = tag.getString(SELECTED_AURA_KEY);
        }

        // Milestones are stored as int tags and widened to long for the set.
        if (tag.contains(GRANTED_MILESTONES_KEY)) {
            ListTag grantedMilestones = tag.getList(GRANTED_MILESTONES_KEY, Tag.TAG_INT);
            for (int i = 0; i < grantedMilestones.size(); i++) {
                data.grantedMilestoneCounts.add((long) grantedMilestones.getInt(i));
            }
        }

        if (tag.contains(COMPLETED_ACHIEVEMENTS_KEY)) {
            ListTag completedAchievements = tag.getList(COMPLETED_ACHIEVEMENTS_KEY, Tag.TAG_STRING);
            for (int i = 0; i < completedAchievements.size(); i++) {
                data.completedAchievementIds.add(completedAchievements.getString(i));
            }
        }

        data.achievementCatchUpApplied = tag.getBoolean(ACHIEVEMENT_CATCH_UP_APPLIED_KEY);
        // Achievements were read above, so grantAchievement returns false for ones already held
        // and only phases newly credited get a log entry. Each phase whose start count has been
        // reached earns that phase's achievement, if it has one.
        if (!data.achievementCatchUpApplied) {
            for (OneBlockPhase phase : OneBlockPhase.values()) {
                if (data.generatedCount >= phase.startCount()) {
                    Optional<OneBlockAchievement> achievement = OneBlockAchievement.forPhase(phase);
                    if (achievement.isPresent() && data.grantAchievement(achievement.get().name())) {
                        data.addLogEntry(new OneBlockLogEntry(
                                OneBlockLogEntry.LogType.ACHIEVEMENT,
                                "Retroactively granted: " + achievement.get().displayName(),
                                data.generatedCount
                        ));
                    }
                }
            }

            data.achievementCatchUpApplied = true;
            data.setDirty();
        }

        if (tag.contains(OBTAINED_CHEST_THEMES_KEY)) {
            ListTag obtainedThemes = tag.getList(OBTAINED_CHEST_THEMES_KEY, Tag.TAG_STRING);
            for (int i = 0; i < obtainedThemes.size(); i++) {
                data.obtainedChestThemes.add(obtainedThemes.getString(i));
            }
        }

        if (tag.contains(EVENT_LOG_KEY)) {
            ListTag eventLog = tag.getList(EVENT_LOG_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < eventLog.size(); i++) {
                CompoundTag entryTag = eventLog.getCompound(i);
                try {
                    // An unknown type name makes valueOf throw, which skips that single entry and
                    // keeps the rest of the log.
                    OneBlockLogEntry.LogType type = OneBlockLogEntry.LogType.valueOf(entryTag.getString(LOG_TYPE_KEY));
                    data.eventLog.addLast(new OneBlockLogEntry(
                            type,
                            entryTag.getString(LOG_MESSAGE_KEY),
                            entryTag.getLong(LOG_GENERATED_COUNT_KEY)
                    ));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        if (tag.contains(VOID_REMNANTS_KEY)) {
            ListTag remnantList = tag.getList(VOID_REMNANTS_KEY, Tag.TAG_COMPOUND);
            for (int i = 0; i < remnantList.size(); i++) {
                CompoundTag remnantTag = remnantList.getCompound(i);
                // Entries lacking the player UUID or position cannot be placed, so they are
                // skipped.
                if (!remnantTag.hasUUID(REMNANT_PLAYER_KEY) || !remnantTag.contains(REMNANT_POS_KEY)) {
                    continue;
                }

                List<ItemStack> items = new ArrayList<>();
                ListTag itemList = remnantTag.getList(REMNANT_ITEMS_KEY, Tag.TAG_COMPOUND);
                for (int itemIndex = 0; itemIndex < itemList.size(); itemIndex++) {
                    // Stacks that fail to parse come back empty and are dropped with other empty
                    // stacks; a remnant left with no items is not loaded at all.
                    ItemStack stack = ItemStack.parseOptional(registries, itemList.getCompound(itemIndex));
                    if (!stack.isEmpty()) {
                        items.add(stack);
                    }
                }

                if (!items.isEmpty()) {
                    data.voidRemnants.put(remnantTag.getUUID(REMNANT_PLAYER_KEY), new VoidRemnant(
                            remnantTag.getString(REMNANT_DIMENSION_KEY),
                            BlockPos.of(remnantTag.getLong(REMNANT_POS_KEY)),
                            items,
                            !remnantTag.contains(REMNANT_ACTIVE_KEY) || remnantTag.getBoolean(REMNANT_ACTIVE_KEY),
                            remnantTag.getLong(REMNANT_CREATED_GAME_TIME_KEY),
                            remnantTag.getInt(REMNANT_DECAY_STAGE_KEY)
                    ));
                }
            }
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong(GENERATED_COUNT_KEY, generatedCount);
        // Omitted when unset, which load turns back into null through its contains check.
        if (oneBlockPos != null) {
            tag.putLong(ONE_BLOCK_POS_KEY, oneBlockPos.asLong());
        }

        tag.putBoolean(REWARD_CHEST_ACTIVE_KEY, rewardChestActive);
        // Written even as -1, so load restores the marker from the key.
        tag.putLong(REWARD_CHEST_COUNT_KEY, rewardChestCount);
        tag.putInt(CRAFTING_TABLES_GRANTED_KEY, craftingTablesGranted);
        // Omitted when null; load then restores null rather than an empty string.
        if (activeRewardChestTheme != null) {
            tag.putString(ACTIVE_REWARD_CHEST_THEME_KEY, activeRewardChestTheme);
        }

        tag.putInt(ACTIVE_REWARD_CHEST_REMAINING_COUNT_KEY, activeRewardChestRemainingCount);
        tag.putInt(DEATH_COUNT_KEY, deathCount);
        tag.putLong(LIFETIME_GENERATED_COUNT_KEY, lifetimeGeneratedCount);
        tag.putLong(LONGEST_NO_DEATH_STREAK_KEY, longestNoDeathStreak);
        tag.putLong(LAST_DEATH_GENERATED_COUNT_KEY, lastDeathGeneratedCount);
        tag.putLong(TOTAL_PLAY_TICKS_KEY, totalPlayTicks);
        tag.putInt(MINIBOSSES_DEFEATED_KEY, minibossesDefeated);
        tag.putInt(UNSPENT_PERK_POINTS_KEY, unspentPerkPoints);
        tag.putBoolean(PERK_CATCH_UP_APPLIED_KEY, perkCatchUpApplied);
        tag.putBoolean(ACHIEVEMENT_CATCH_UP_APPLIED_KEY, achievementCatchUpApplied);

        // One int entry per perk name, the form load reads first.
        CompoundTag perkTiersTag = new CompoundTag();
        for (Map.Entry<String, Integer> entry : perkTiers.entrySet()) {
            perkTiersTag.putInt(entry.getKey(), entry.getValue());
        }
        tag.put(PERK_TIERS_KEY, perkTiersTag);
        tag.putString(SELECTED_AURA_KEY, selectedAuraId);

        ListTag grantedMilestones = new ListTag();
        for (Long milestoneCount : grantedMilestoneCounts) {
            // Written as int tags, the type load asks getList for.
            grantedMilestones.add(IntTag.valueOf(milestoneCount.intValue()));
        }
        tag.put(GRANTED_MILESTONES_KEY, grantedMilestones);

        ListTag completedAchievements = new ListTag();
        for (String achievementId : completedAchievementIds) {
            completedAchievements.add(StringTag.valueOf(achievementId));
        }
        tag.put(COMPLETED_ACHIEVEMENTS_KEY, completedAchievements);

        ListTag obtainedThemes = new ListTag();
        for (String themeName : obtainedChestThemes) {
            obtainedThemes.add(StringTag.valueOf(themeName));
        }
        tag.put(OBTAINED_CHEST_THEMES_KEY, obtainedThemes);

        ListTag eventLogTag = new ListTag();
        for (OneBlockLogEntry entry : eventLog) {
            CompoundTag entryTag = new CompoundTag();
            // The enum name is stored, so renaming a log type drops those entries on the next
            // load.
            entryTag.putString(LOG_TYPE_KEY, entry.type().name());
            entryTag.putString(LOG_MESSAGE_KEY, entry.message());
            entryTag.putLong(LOG_GENERATED_COUNT_KEY, entry.generatedCountAtTime());
            eventLogTag.add(entryTag);
        }
        tag.put(EVENT_LOG_KEY, eventLogTag);

        ListTag remnantList = new ListTag();
        for (Map.Entry<UUID, VoidRemnant> entry : voidRemnants.entrySet()) {
            CompoundTag remnantTag = new CompoundTag();
            remnantTag.putUUID(REMNANT_PLAYER_KEY, entry.getKey());
            remnantTag.putString(REMNANT_DIMENSION_KEY, entry.getValue().dimensionId());
            remnantTag.putLong(REMNANT_POS_KEY, entry.getValue().pos().asLong());
            remnantTag.putBoolean(REMNANT_ACTIVE_KEY, entry.getValue().active());
            remnantTag.putLong(REMNANT_CREATED_GAME_TIME_KEY, entry.getValue().createdGameTime());
            remnantTag.putInt(REMNANT_DECAY_STAGE_KEY, entry.getValue().decayStage());

            ListTag itemList = new ListTag();
            for (ItemStack stack : entry.getValue().items()) {
                // Empty stacks are skipped, and only stacks that serialize to a compound tag are
                // kept, matching the compound list load reads.
                if (!stack.isEmpty() && stack.saveOptional(registries) instanceof CompoundTag stackTag) {
                    itemList.add(stackTag);
                }
            }
            remnantTag.put(REMNANT_ITEMS_KEY, itemList);
            remnantList.add(remnantTag);
        }
        tag.put(VOID_REMNANTS_KEY, remnantList);

        return tag;
    }

    public Optional<BlockPos> getOneBlockPos() {
        return Optional.ofNullable(oneBlockPos);
    }

    public boolean isOneBlock(BlockPos pos) {
        return oneBlockPos != null && oneBlockPos.equals(pos);
    }

    public void setOneBlockPos(BlockPos pos) {
        // immutable() keeps a mutable position passed in from changing the stored one later; any
        // reward chest state is cleared whenever the block moves.
        oneBlockPos = pos.immutable();
        clearRewardChest();
        setDirty();
    }

    public long getGeneratedCount() {
        return generatedCount;
    }

    /**
     * Raises the current and lifetime counts together and returns the new current count.
     */
    public long incrementGeneratedCount() {
        generatedCount++;
        lifetimeGeneratedCount++;
        setDirty();
        return generatedCount;
    }

    public void setGeneratedCount(long generatedCount) {
        // Negative values are clamped to 0; the lifetime count is left as it is, and any reward
        // chest is cleared.
        this.generatedCount = Math.max(0L, generatedCount);
        clearRewardChest();
        setDirty();
    }

    /**
     * Lifetime count, deaths, the longest streak, perks and achievements are left as they are.
     * The running no-death streak counts from the reset.
     */
    public void resetGeneratedCount() {
        generatedCount = 0L;
        rewardChestActive = false;
        rewardChestCount = -1L;
        activeRewardChestTheme = null;
        activeRewardChestRemainingCount = 0;
        // Clearing the milestone set lets hasGrantedMilestone report those counts as ungranted
        // again as the count climbs back.
        grantedMilestoneCounts.clear();
        craftingTablesGranted = 0;
        lastDeathGeneratedCount = 0L;
        setDirty();
    }

    public int getCraftingTablesGranted() {
        return craftingTablesGranted;
    }

    public void incrementCraftingTablesGranted() {
        craftingTablesGranted++;
        setDirty();
    }

    public boolean isRewardChestActive() {
        return rewardChestActive;
    }

    /**
     * Records the count at which the chest began; the theme and item count are set apart through
     * setActiveRewardChestTheme.
     */
    public void beginRewardChest(long generatedCount) {
        rewardChestActive = true;
        rewardChestCount = generatedCount;
        setDirty();
    }

    /**
     * Each group is reset and marked dirty only if it holds something, so calling this with no
     * chest pending changes nothing.
     */
    public void clearRewardChest() {
        if (rewardChestActive || rewardChestCount != -1L) {
            rewardChestActive = false;
            rewardChestCount = -1L;
            setDirty();
        }

        if (activeRewardChestTheme != null) {
            activeRewardChestTheme = null;
            activeRewardChestRemainingCount = 0;
            setDirty();
        }
    }

    public Optional<String> getActiveRewardChestTheme() {
        return Optional.ofNullable(activeRewardChestTheme);
    }

    /**
     * Theme and remaining item count are set together; clearRewardChest resets both.
     */
    public void setActiveRewardChestTheme(String themeName, int itemCount) {
        activeRewardChestTheme = themeName;
        activeRewardChestRemainingCount = itemCount;
        setDirty();
    }

    public int getActiveRewardChestRemainingCount() {
        return activeRewardChestRemainingCount;
    }

    public void setActiveRewardChestRemainingCount(int itemCount) {
        activeRewardChestRemainingCount = itemCount;
        setDirty();
    }

    public boolean hasAchievement(String achievementId) {
        return completedAchievementIds.contains(achievementId);
    }

    /**
     * Returns true only on the first grant of an id, letting callers log or announce an
     * achievement once.
     */
    public boolean grantAchievement(String achievementId) {
        if (completedAchievementIds.add(achievementId)) {
            setDirty();
            return true;
        }

        return false;
    }

    /**
     * True only the first time a theme is seen; getObtainedChestThemeCount counts distinct themes.
     */
    public boolean markChestThemeObtained(String themeName) {
        if (obtainedChestThemes.add(themeName)) {
            setDirty();
            return true;
        }

        return false;
    }

    public int getObtainedChestThemeCount() {
        return obtainedChestThemes.size();
    }

    public int getDeathCount() {
        return deathCount;
    }

    public long getLifetimeGeneratedCount() {
        return lifetimeGeneratedCount;
    }

    public long getLongestNoDeathStreak() {
        return longestNoDeathStreak;
    }

    public long getTotalPlayTicks() {
        return totalPlayTicks;
    }

    /**
     * Marks the data dirty on every tick it is called.
     */
    public void incrementPlayTicks() {
        totalPlayTicks++;
        setDirty();
    }

    public int getMinibossesDefeated() {
        return minibossesDefeated;
    }

    public void incrementMinibossesDefeated() {
        minibossesDefeated++;
        setDirty();
    }

    public int getPerkTier(String perkId) {
        return perkTiers.getOrDefault(perkId, 0);
    }

    public boolean hasPerk(String perkId) {
        return getPerkTier(perkId) > 0;
    }

    public int getUnspentPerkPoints() {
        return unspentPerkPoints;
    }

    public void addPerkPoint() {
        unspentPerkPoints++;
        setDirty();
    }

    /**
     * Returns -1 with nothing changed when no points remain or the perk is already at maxTier,
     * which the caller supplies. With tier 2, maxTier 3 and 1 point, it returns 3 and leaves 0
     * points; a second call returns -1.
     */
    public int claimNextPerkTier(String perkId, int maxTier) {
        int currentTier = getPerkTier(perkId);
        if (unspentPerkPoints <= 0 || currentTier >= maxTier) {
            return -1;
        }

        int newTier = currentTier + 1;
        unspentPerkPoints--;
        perkTiers.put(perkId, newTier);
        setDirty();
        return newTier;
    }

    public String getSelectedAuraId() {
        return selectedAuraId;
    }

    public void setSelectedAuraId(String auraId) {
        selectedAuraId = auraId;
        setDirty();
    }

    /**
     * Appends the newest entry and trims from the front, so past 20 entries the oldest are lost
     * first.
     */
    public void addLogEntry(OneBlockLogEntry entry) {
        eventLog.addLast(entry);
        while (eventLog.size() > MAX_EVENT_LOG_ENTRIES) {
            eventLog.removeFirst();
        }
        setDirty();
    }

    public List<OneBlockLogEntry> getEventLog() {
        // A snapshot copy in oldest-first order; changing it does not touch the stored log.
        return new ArrayList<>(eventLog);
    }

    public void recordDeath() {
        // The streak is the count generated since the last death; with the last death at 100 and
        // the count at 340 it is 240. A difference that is not larger, including a negative one
        // after the count was lowered, leaves the record as it is.
        long streak = generatedCount - lastDeathGeneratedCount;
        if (streak > longestNoDeathStreak) {
            longestNoDeathStreak = streak;
        }

        // The current count becomes the start of the next streak.
        lastDeathGeneratedCount = generatedCount;
        deathCount++;
        setDirty();
    }

    public boolean hasGrantedMilestone(long milestoneCount) {
        return grantedMilestoneCounts.contains(milestoneCount);
    }

    public void markMilestoneGranted(long milestoneCount) {
        // The set ignores duplicates, so a repeated mark neither changes state nor marks the data
        // dirty.
        if (grantedMilestoneCounts.add(milestoneCount)) {
            setDirty();
        }
    }

    public Optional<VoidRemnant> getVoidRemnant(UUID playerId) {
        VoidRemnant remnant = voidRemnants.get(playerId);
        // Returns a copy with copied stacks, so edits by the caller do not reach the stored
        // remnant.
        return remnant == null ? Optional.empty() : Optional.of(remnant.copy());
    }

    public Map<UUID, VoidRemnant> getVoidRemnants() {
        // Each remnant is copied in the same way as in getVoidRemnant.
        Map<UUID, VoidRemnant> remnants = new HashMap<>();
        for (Map.Entry<UUID, VoidRemnant> entry : voidRemnants.entrySet()) {
            remnants.put(entry.getKey(), entry.getValue().copy());
        }
        return remnants;
    }

    public void setVoidRemnant(
            UUID playerId,
            String dimensionId,
            BlockPos pos,
            List<ItemStack> items,
            boolean active,
            long createdGameTime
    ) {
        // The input stacks are copied and empties dropped; if nothing remains the player's remnant
        // is removed rather than stored. A stored remnant always starts at decay stage 0.
        List<ItemStack> storedItems = copyStacks(items);
        storedItems.removeIf(ItemStack::isEmpty);
        if (storedItems.isEmpty()) {
            clearVoidRemnant(playerId);
        } else {
            voidRemnants.put(playerId, new VoidRemnant(dimensionId, pos.immutable(), storedItems, active, createdGameTime, 0));
            setDirty();
        }
    }

    public void updateVoidRemnantDecay(UUID playerId, List<ItemStack> remainingItems, int newStage) {
        // Does nothing when the player has no remnant. Otherwise dimension, position, active flag
        // and creation time are kept, while the items and stage are replaced. An emptied list is
        // stored as it is, since entries are removed only through setVoidRemnant, clearVoidRemnant
        // or clearAllVoidRemnants.
        VoidRemnant remnant = voidRemnants.get(playerId);
        if (remnant != null) {
            List<ItemStack> storedItems = copyStacks(remainingItems);
            storedItems.removeIf(ItemStack::isEmpty);
            voidRemnants.put(playerId, new VoidRemnant(
                    remnant.dimensionId(),
                    remnant.pos(),
                    storedItems,
                    remnant.active(),
                    remnant.createdGameTime(),
                    newStage
            ));
            setDirty();
        }
    }

    public void clearVoidRemnant(UUID playerId) {
        // Only a removal that actually happened marks the data dirty.
        if (voidRemnants.remove(playerId) != null) {
            setDirty();
        }
    }

    public void clearAllVoidRemnants() {
        if (!voidRemnants.isEmpty()) {
            voidRemnants.clear();
            setDirty();
        }
    }

    public int getActiveVoidRemnantCount() {
        return voidRemnants.size();
    }

    private static List<ItemStack> copyStacks(List<ItemStack> stacks) {
        // Copies each stack, so the returned list shares no stack with its input.
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : stacks) {
            copies.add(stack.copy());
        }
        return copies;
    }

    /**
     * One player's stored items with their place, active flag, creation game time and decay stage;
     * copy gives callers their own stacks.
     */
    public record VoidRemnant(
            String dimensionId,
            BlockPos pos,
            List<ItemStack> items,
            boolean active,
            long createdGameTime,
            int decayStage
    ) {
        public int itemCount() {
            // Sums stack sizes, not stacks; stacks of 64 and 12 give 76.
            int count = 0;
            for (ItemStack stack : items) {
                count += stack.getCount();
            }
            return count;
        }

        private VoidRemnant copy() {
            // The stacks are copied while the position is shared, since stored positions are
            // immutable.
            return new VoidRemnant(dimensionId, pos, copyStacks(items), active, createdGameTime, decayStage);
        }
    }
}
