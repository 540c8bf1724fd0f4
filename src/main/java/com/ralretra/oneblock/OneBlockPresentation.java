/*
 * Turns gameplay events into feedback for one player: chat lines, plus an on-screen title for
 * phase changes, particles and sounds at a given position, and often an entry in OneBlockEventLog.
 * Each public method checks OneBlockPlayerPreferences separately for announcements, particles and
 * sounds, so any of the three can be turned off alone. Where a method logs, the log call sits
 * outside those checks and runs whatever the settings. The methods keep no state. The monster wave
 * and the Void Rift are each split into a warning call and a later spawn or impact call, and only
 * the second call of each pair writes to the log.
 */
package com.ralretra.oneblock;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;

/**
 * Static-only holder; the private constructor keeps it from being instantiated, and every method
 * reads the level from the player it is given.
 */
public final class OneBlockPresentation {
    private OneBlockPresentation() {
    }

    /**
     * The title, the subtitle and the chat line are built separately, so changing one wording
     * leaves the others as they are.
     */
    public static void announcePhaseTransition(ServerPlayer player, OneBlockPhase phase, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            // The timing packet is sent before the title text so the title uses it: 10 ticks fade
            // in, 60 ticks shown and 20 ticks fade out, which is 0.5 s, 3 s and 1 s at 20 ticks
            // per second.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("New phase unlocked").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
            player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(phase.displayName()).withStyle(ChatFormatting.GREEN)));
            player.sendSystemMessage(Component.literal("New phase unlocked: ")
                    .withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(phase.displayName()).withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)));
            // Only FOREST_AND_FARMING gets this extra line; every other phase stops at the unlock
            // message.
            if (phase == OneBlockPhase.FOREST_AND_FARMING) {
                player.sendSystemMessage(Component.literal("The OneBlock begins to grow.").withStyle(ChatFormatting.GRAY));
            }
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            // Adding 0.5 to X and Z centers the burst on the block, and adding 1.2 to Y puts it
            // just above the top face; 16 particles spread up to 0.55 horizontally and 0.30
            // vertically at speed 0.02.
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 16, 0.55, 0.30, 0.55, 0.02);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            // A null first argument excludes no player, so every player near pos hears the sound,
            // yet only this player's sound setting decides whether it plays.
            level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.65F, 1.1F);
        }
        // The event is logged even when all three preferences are off, so the log does not depend
        // on feedback settings.
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.PHASE, "Reached " + phase.displayName());
    }

    public static void announceMilestoneReward(ServerPlayer player, OneBlockMilestone milestone, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        // Matching is done on the display text: a milestone shown as "Water Bucket" reads
        // "Milestone reached: " and any other reads "Reward unlocked: ". The same test picks the
        // sound below, so renaming that milestone changes both.
        String prefix = "Water Bucket".equals(milestone.displayName()) ? "Milestone reached: " : "Reward unlocked: ";
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal(prefix)
                    .withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(milestone.displayName()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));
            // Nothing in this method places or fills a chest; this line only points the player to
            // one.
            player.sendSystemMessage(Component.literal("Open the chest to claim your reward.").withStyle(ChatFormatting.GRAY));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 12, 0.40, 0.25, 0.40, 0.02);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            // "Water Bucket" gets the level-up sound, and every other milestone gets the softer
            // orb pickup.
            level.playSound(null, pos, "Water Bucket".equals(milestone.displayName()) ? SoundEvents.PLAYER_LEVELUP : SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.60F, 1.25F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.MILESTONE, milestone.displayName());
    }

    /**
     * This is the warning half of a wave: a phase-specific chat line, smoke and a faint anvil
     * sound, with no log entry, because announceMonsterWaveSpawn logs the wave.
     */
    public static void announceMonsterWaveWarning(ServerPlayer player, BlockPos pos, OneBlockPhase phase) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal(monsterWaveWarningMessage(phase)).withStyle(ChatFormatting.DARK_GRAY));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.15, pos.getZ() + 0.5, 12, 0.50, 0.25, 0.50, 0.01);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            // Volume 0.18 and pitch 0.65 keep the anvil faint and deep, and the HOSTILE category
            // puts it under the client's hostile-creatures volume slider.
            level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.HOSTILE, 0.18F, 0.65F);
        }
    }

    /**
     * This is the spawn half of a wave: there is no chat line, only a wider smoke burst (16
     * particles, spread 0.65 against 0.50 for the warning) and an anvil hit, followed by the
     * single log entry for the wave.
     */
    public static void announceMonsterWaveSpawn(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.15, pos.getZ() + 0.5, 16, 0.65, 0.30, 0.65, 0.02);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            level.playSound(null, pos, SoundEvents.ANVIL_HIT, SoundSource.HOSTILE, 0.20F, 0.80F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.WAVE, "Monster wave");
    }

    /**
     * chestThemeName goes into both the bold chat text and the log text unchanged.
     */
    public static void announceSupplyChestEvent(ServerPlayer player, BlockPos pos, String chestThemeName) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Reward unlocked: ")
                    .withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(chestThemeName).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));
            player.sendSystemMessage(Component.literal("Open the chest to claim your reward.").withStyle(ChatFormatting.GRAY));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 10, 0.35, 0.20, 0.35, 0.02);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.45F, 1.20F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.CHEST, chestThemeName);
    }

    /**
     * The chat line, the sound and the log all derive from animalType through the two helpers
     * below.
     */
    public static void announceAnimalEvent(ServerPlayer player, BlockPos pos, EntityType<?> animalType) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("A friendly animal appeared from the void.")
                    .withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(" (" + animalName(animalType) + ")").withStyle(ChatFormatting.GRAY)));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            level.sendParticles(ParticleTypes.POOF, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 8, 0.40, 0.25, 0.40, 0.02);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            // Two sounds play together: the animal's ambient call in the NEUTRAL category and an
            // orb chime in PLAYERS.
            level.playSound(null, pos, animalSound(animalType), SoundSource.NEUTRAL, 0.55F, 1.0F);
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.45F, 1.35F);
        }
        // The name is looked up again here, so the log shows the same label as the chat line, for
        // example "Animal: Pig".
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.ANIMAL, "Animal: " + animalName(animalType));
    }

    /**
     * Cow, sheep and pig map to their names, and any other EntityType, not only a chicken, falls
     * through to "Chicken".
     */
    private static String animalName(EntityType<?> animalType) {
        if (animalType == EntityType.COW) return "Cow";
        if (animalType == EntityType.SHEEP) return "Sheep";
        if (animalType == EntityType.PIG) return "Pig";
        return "Chicken";
    }

    /**
     * This uses the same fallback as animalName, so the sound and the name stay matched; adding an
     * animal needs a new branch in both helpers.
     */
    private static SoundEvent animalSound(EntityType<?> animalType) {
        if (animalType == EntityType.COW) return SoundEvents.COW_AMBIENT;
        if (animalType == EntityType.SHEEP) return SoundEvents.SHEEP_AMBIENT;
        if (animalType == EntityType.PIG) return SoundEvents.PIG_AMBIENT;
        return SoundEvents.CHICKEN_AMBIENT;
    }

    /**
     * No position is passed in, so the sound plays at the player's own block, and no particles are
     * sent.
     */
    public static void announceAchievement(ServerPlayer player, OneBlockAchievement achievement) {
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Achievement unlocked: ")
                    .withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(achievement.displayName()).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)));
            player.sendSystemMessage(Component.literal(achievement.description()).withStyle(ChatFormatting.GRAY));
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            // Pitch 1.40 makes this a higher level-up sound than the 1.1 of a phase change.
            player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.70F, 1.40F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.ACHIEVEMENT, achievement.displayName());
    }

    /**
     * Unlike the other reward chests, this one uses smoke particles and a lower-pitched orb sound
     * (0.90).
     */
    public static void announceMiningCacheEvent(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Reward unlocked: ")
                    .withStyle(ChatFormatting.GOLD)
                    .append(Component.literal("Mining Cache").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));
            player.sendSystemMessage(Component.literal("Useful cave supplies surfaced from the OneBlock.").withStyle(ChatFormatting.GRAY));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.15, pos.getZ() + 0.5, 10, 0.45, 0.20, 0.45, 0.01);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.50F, 0.90F);
        }
        // The entry is logged under the CHEST type with the fixed text "Mining Cache", so it
        // appears among the supply-chest entries.
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.CHEST, "Mining Cache");
    }

    /**
     * The text says a trader appeared, but this method only announces; it spawns nothing.
     */
    public static void announceTraderEvent(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("A Wandering Trader has appeared nearby!")
                    .withStyle(ChatFormatting.GOLD));
            player.sendSystemMessage(Component.literal("Trade with them before they wander off.")
                    .withStyle(ChatFormatting.GRAY));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 10, 0.40, 0.30, 0.40, 0.02);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            level.playSound(null, pos, SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 0.60F, 1.0F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.TRADER, "Wandering Trader appeared");
    }

    /**
     * This is the warning half of the Void Rift: small portal bursts, an ambient portal sound and
     * no log entry; announceMeteorImpact announces the reward and logs it later.
     */
    public static void announceMeteorWarning(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("The air begins to tear open above you...")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            // The burst sits at +1.5 above the block, higher than the +1.0 of the impact effects,
            // with only 6 and 3 particles to keep the warning subtle.
            level.sendParticles(ParticleTypes.PORTAL, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 6, 0.20, 0.15, 0.20, 0.02);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 3, 0.15, 0.10, 0.15, 0.01);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            level.playSound(null, pos, SoundEvents.PORTAL_AMBIENT, SoundSource.AMBIENT, 0.30F, 0.80F);
        }
    }

    public static void announceMeteorImpact(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Reward unlocked: ")
                    .withStyle(ChatFormatting.GOLD)
                    .append(Component.literal("Void Rift").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));
            player.sendSystemMessage(Component.literal("Rare loot scattered as the rift collapses.")
                    .withStyle(ChatFormatting.GRAY));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            // Ink and portal particles are both sent to the same point with the same spread, so
            // they read as one burst.
            level.sendParticles(ParticleTypes.SQUID_INK, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 16, 0.40, 0.25, 0.40, 0.0);
            level.sendParticles(ParticleTypes.PORTAL, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 20, 0.40, 0.25, 0.40, 0.0);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            level.playSound(null, pos, SoundEvents.PORTAL_TRAVEL, SoundSource.PLAYERS, 0.60F, 0.70F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.METEOR, "Void Rift impact");
    }

    /**
     * name is shown in bold red in chat and written to the log with the prefix "Miniboss: ".
     */
    public static void announceMinibossEvent(ServerPlayer player, BlockPos pos, String name) {
        ServerLevel level = player.serverLevel();
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("A miniboss has appeared: ")
                    .withStyle(ChatFormatting.DARK_RED)
                    .append(Component.literal(name).withStyle(ChatFormatting.RED, ChatFormatting.BOLD)));
            player.sendSystemMessage(Component.literal("Defeat it for a guaranteed reward.")
                    .withStyle(ChatFormatting.GRAY));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 14, 0.40, 0.30, 0.40, 0.02);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            level.playSound(null, pos, SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 0.60F, 0.90F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.MINIBOSS, "Miniboss: " + name);
    }

    /**
     * unspentPoints is only displayed, for example 3 gives "(3 unspent)"; this method does not
     * change the count.
     */
    public static void announcePerkPointEarned(ServerPlayer player, int unspentPoints) {
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Perk Point earned! ")
                    .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)
                    .append(Component.literal("(" + unspentPoints + " unspent)").withStyle(ChatFormatting.GRAY)));
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            player.serverLevel().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.PLAYER_LEVELUP,
                    SoundSource.PLAYERS,
                    0.60F,
                    1.40F
            );
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.PERK, "Earned a Perk Point");
    }

    public static void announcePerkClaimed(ServerPlayer player, OneBlockPerk perk, int newTier) {
        // The suffix is built once so that chat and log show the same text, for example newTier 2
        // with maxTier 3 gives " (Tier 2/3)".
        String tierSuffix = " (Tier " + newTier + "/" + perk.maxTier() + ")";
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Perk unlocked: ")
                    .withStyle(ChatFormatting.LIGHT_PURPLE)
                    .append(Component.literal(perk.displayName()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                    .append(Component.literal(tierSuffix).withStyle(ChatFormatting.GRAY)));
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            player.serverLevel().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS,
                    0.60F,
                    1.50F
            );
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.PERK, "Claimed perk: " + perk.displayName() + tierSuffix);
    }

    /**
     * itemCount appears only in the log, while the chat line gives the remnant's block
     * coordinates; for example, pos (10, 64, -5) reads "Travel to 10, 64, -5 to recover it...".
     */
    public static void announceRemnantCreated(ServerPlayer player, BlockPos pos, int itemCount) {
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Your soul remnant fell into the void.")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.ITALIC));
            player.sendSystemMessage(Component.literal("Travel to " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " to recover it before it decays.")
                    .withStyle(ChatFormatting.GRAY));
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            // The chime plays at the remnant's position, not at the player, so it is heard near
            // where the remnant fell.
            player.serverLevel().playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 0.55F, 1.25F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.REMNANT, "Soul remnant created (" + itemCount + " items)");
    }

    /**
     * stage is only written into the log text, and chat shows stageDescription alone.
     */
    public static void announceRemnantDecayStage(ServerPlayer player, int stage, String stageDescription) {
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Your soul remnant is fading. ")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.ITALIC)
                    .append(Component.literal(stageDescription).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC)));
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            // AMBIENT_CAVE is a holder rather than a plain SoundEvent, hence value(); the sound
            // plays at the player because no remnant position is passed.
            player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(),
                    SoundSource.PLAYERS, 0.40F, 0.70F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.REMNANT, "Remnant decay stage " + stage + ": " + stageDescription);
    }

    public static void announceRemnantRecovered(ServerPlayer player, int itemCount) {
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("You reclaimed your soul remnant.")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        }
        if (OneBlockPlayerPreferences.particlesEnabled(player)) {
            // The particles use the player's exact coordinates, one block up, rather than a block
            // center, so they follow the player instead of the block.
            player.serverLevel().sendParticles(ParticleTypes.END_ROD,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    16, 0.35, 0.35, 0.35, 0.02);
        }
        if (OneBlockPlayerPreferences.soundsEnabled(player)) {
            player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                    SoundSource.PLAYERS, 0.45F, 1.40F);
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.REMNANT, "Recovered soul remnant (" + itemCount + " items)");
    }

    /**
     * The message goes to chat and log only, with no particles or sound.
     */
    public static void announceRemnantExpired(ServerPlayer player) {
        if (OneBlockPlayerPreferences.announcementsEnabled(player)) {
            player.sendSystemMessage(Component.literal("Your soul remnant has crumbled into the void. It's gone.")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        OneBlockEventLog.log(player, OneBlockLogEntry.LogType.REMNANT, "Soul remnant expired - contents lost");
    }

    /**
     * END and ENDGAME share the End wording, and any phase not listed gets the cave wording
     * through default.
     */
    private static String monsterWaveWarningMessage(OneBlockPhase phase) {
        return switch (phase) {
            case NETHER -> "A Nether ambush is approaching...";
            case END, ENDGAME -> "An End ambush is approaching...";
            case DUNGEON -> "A dungeon ambush is approaching...";
            default -> "A cave wave is approaching...";
        };
    }
}
