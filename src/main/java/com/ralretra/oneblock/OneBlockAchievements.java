package com.ralretra.oneblock;

import net.minecraft.server.level.ServerPlayer;

/**
 * Single place that maps OneBlock events to the achievements they grant. Each {@code onX} hook is
 * idempotent: {@link OneBlockSavedData#grantAchievement} records it once and reports whether it is
 * newly granted; only then does the player see the announcement, so duplicate events never toast.
 */
public final class OneBlockAchievements {
    private static final long UNTOUCHABLE_THRESHOLD = 5_000L;
    private static final int MINIBOSS_HUNTER_THRESHOLD = 3;

    private OneBlockAchievements() {
    }

    /** Grants the phase achievement for {@code reached}, if it is newly earned. */
    public static void onPhaseReached(ServerPlayer player, OneBlockSavedData data, OneBlockPhase reached) {
        OneBlockAchievement.forPhase(reached).ifPresent(achievement -> grant(player, data, achievement));
    }

    /** Checks survival/progress feats after each generated block. */
    public static void onBlockGenerated(ServerPlayer player, OneBlockSavedData data, long generatedBlocks) {
        // Uses >= rather than ==, so this keeps granting on every later block while no death is
        // recorded; grantAchievement absorbs the repeats.
        if (generatedBlocks >= UNTOUCHABLE_THRESHOLD && data.getDeathCount() == 0) {
            grant(player, data, OneBlockAchievement.UNTOUCHABLE);
        }
    }

    /** Records a themed-chest discovery and grants Chest Collector once every theme has been found. */
    public static void onThemedChestObtained(ServerPlayer player, OneBlockSavedData data, String chestTypeName) {
        // Marking first means this chest is already included in the count checked below.
        data.markChestThemeObtained(chestTypeName);
        if (data.getObtainedChestThemeCount() >= OneBlockCore.THEMED_CHEST_TYPE_COUNT) {
            grant(player, data, OneBlockAchievement.CHEST_COLLECTOR);
        }
    }

    /** Grants Miniboss Hunter once enough minibosses have been defeated. */
    public static void onMinibossDefeated(ServerPlayer player, OneBlockSavedData data) {
        // Only reads the stored count, so the defeat must be recorded before this is called.
        if (data.getMinibossesDefeated() >= MINIBOSS_HUNTER_THRESHOLD) {
            grant(player, data, OneBlockAchievement.MINIBOSS_HUNTER);
        }
    }

    private static void grant(ServerPlayer player, OneBlockSavedData data, OneBlockAchievement achievement) {
        // The enum constant name is the saved key, so renaming a constant leaves earlier grants
        // unrecognised.
        if (data.grantAchievement(achievement.name())) {
            OneBlockPresentation.announceAchievement(player, achievement);
        }
    }
}
