/*
 * Runs a single regenerating block. When a player breaks it, generateNextOneBlock drops the old
 * block's loot and pulls stray items back. It then places the next block or a reward chest, chosen
 * from the phase for the new generated count, and may start at most one follow-up event or phase
 * entity, plus a mini-boss on interval counts. Lasting progress goes through OneBlockSavedData,
 * while cooldowns, pending waves and meteors, last-event labels and tracked mini-boss ids live in
 * static maps keyed by dimension. Scheduled waves and meteors resolve only when tickMonsterWaves
 * and tickMeteorImpacts run on later ticks, and mini-boss rewards need onMinibossDeath to receive
 * drop events.
 */
package com.ralretra.oneblock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public final class OneBlockCore {
    /**
     * Public starting position at x 0, height 100, z 0, which callers can hand to
     * createStarterOneBlock as the centre.
     */
    public static final BlockPos DEFAULT_STARTER_CENTER = new BlockPos(0, 100, 0);

    /**
     * isRalretraVoidWorld accepts a level only when every biome its generator can produce is this
     * one.
     */
    private static final ResourceLocation THE_VOID_BIOME = ResourceLocation.withDefaultNamespace("the_void");
    /**
     * Dirt is what getSafeRandomState returns when no block of the phase can stand at the
     * position. ensureSafeActiveBlock also writes it over an unsafe or empty block.
     */
    private static final BlockState FALLBACK_STATE = Blocks.DIRT.defaultBlockState();
    /**
     * Checked with >= against the saved grant count, so in STARTER a third crafting table is never
     * chosen once two have been granted.
     */
    public static final int MAX_STARTER_CRAFTING_TABLES = 2;
    /**
     * Derived from the enum, so adding a ThemedChestType constant changes this value without
     * further edits.
     */
    public static final int THEMED_CHEST_TYPE_COUNT = ThemedChestType.values().length;
    /**
     * The clear loops are inclusive at both ends, so a radius of 3 runs x and z from -3 to 3.
     */
    private static final int CLEAR_RADIUS = 3;
    private static final int CLEAR_BELOW = 1;
    private static final int CLEAR_ABOVE = 3;
    /**
     * The recovery box is centred on the block's middle. At one-block position (0, 100, 0) it
     * spans x and z from -1.5 to 2.5 and y from 94 to 103, so it reaches well below the block to
     * catch items falling off the platform.
     */
    private static final double ITEM_RECOVERY_HORIZONTAL_RADIUS = 2.0D;
    private static final double ITEM_RECOVERY_BELOW = 6.0D;
    private static final double ITEM_RECOVERY_ABOVE = 3.0D;
    /**
     * Yaw used both for the world spawn and for the player teleport in movePlayerToSetup.
     */
    private static final float SPAWN_ANGLE = 180.0F;

    /**
     * Game time before which no new post-break event may start in a dimension. A missing key reads
     * as 0, meaning no cooldown. It is written only when an event actually fires.
     */
    private static final Map<ResourceKey<Level>, Long> NEXT_POST_BREAK_EVENT_GAME_TIME = new HashMap<>();
    /**
     * Earliest game time for the next cave ambush in a dimension. It is set when a wave is
     * scheduled, not when it spawns.
     */
    private static final Map<ResourceKey<Level>, Long> NEXT_MONSTER_WAVE_GAME_TIME = new HashMap<>();
    /**
     * At most one wave waits per dimension, because tryScheduleMonsterWave refuses while a key is
     * present. tickMonsterWaves removes the entry once it is due.
     */
    private static final Map<ResourceKey<Level>, PendingMonsterWave> PENDING_MONSTER_WAVES = new HashMap<>();
    /**
     * Human-readable label of the last event per dimension, reported by getEventDebugInfo; "none"
     * when nothing has fired.
     */
    private static final Map<ResourceKey<Level>, String> LAST_POST_BREAK_EVENT_TYPE = new HashMap<>();
    /**
     * Counted in generated blocks rather than ticks: the passive-animal event may run again only
     * once the count reaches this value. It must be cleared when the count is reset.
     */
    private static final Map<ResourceKey<Level>, Long> NEXT_PASSIVE_ANIMAL_BLOCK_COUNT = new HashMap<>();
    /**
     * At most one meteor per dimension, because scheduleMeteorImpact refuses while an entry
     * exists.
     */
    private static final Map<ResourceKey<Level>, PendingMeteorImpact> PENDING_METEOR_IMPACTS = new HashMap<>();
    /**
     * Ids of mini-bosses whose death should pay the extra drops. Each id is removed the first time
     * its drops event arrives.
     */
    private static final Set<UUID> TRACKED_MINIBOSSES = new HashSet<>();

    /**
     * Item counts in every loot table are rolled as minCount plus nextInt(maxCount - minCount +
     * 1), so both bounds are inclusive. A themed chest picks 3 to 5 entries at random with repeats
     * allowed.
     */
    private static final OneBlockPhase.LootEntry[] FARMING_CHEST_LOOT = {
            OneBlockPhase.loot(Items.WHEAT_SEEDS, 2, 5),
            OneBlockPhase.loot(Items.CARROT, 1, 3),
            OneBlockPhase.loot(Items.POTATO, 1, 3),
            OneBlockPhase.loot(Items.BONE_MEAL, 2, 4),
            OneBlockPhase.loot(Items.BREAD, 1, 2),
            OneBlockPhase.loot(Blocks.DIRT.asItem(), 4, 8)
    };

    /**
     * Picked by lootForTheme for BUILDING, which STARTER, FOREST_AND_FARMING and the
     * cave-to-jungle phases can draw.
     */
    private static final OneBlockPhase.LootEntry[] BUILDING_CHEST_LOOT = {
            OneBlockPhase.loot(Blocks.MOSS_BLOCK.asItem(), 4, 8),
            OneBlockPhase.loot(Blocks.BRICKS.asItem(), 4, 8),
            OneBlockPhase.loot(Blocks.GLASS.asItem(), 6, 10),
            OneBlockPhase.loot(Blocks.COBBLESTONE.asItem(), 4, 10),
            OneBlockPhase.loot(Blocks.DIRT.asItem(), 6, 12),
            OneBlockPhase.loot(Items.TORCH, 3, 8)
    };

    /**
     * Shared by the MINING chest theme and by mining caches in phases whose start count is below
     * DEEP_CAVES'.
     */
    private static final OneBlockPhase.LootEntry[] MINING_CHEST_LOOT = {
            OneBlockPhase.loot(Items.COAL, 3, 8),
            OneBlockPhase.loot(Items.TORCH, 8, 18),
            OneBlockPhase.loot(Items.RAW_COPPER, 2, 6),
            OneBlockPhase.loot(Items.RAW_IRON, 1, 4),
            OneBlockPhase.loot(Items.IRON_NUGGET, 4, 10),
            OneBlockPhase.loot(Items.STONE_PICKAXE, 1, 1)
    };

    /**
     * COMBAT is offered in every phase from STONE_CAVES onward, and twice in DUNGEON.
     */
    private static final OneBlockPhase.LootEntry[] COMBAT_CHEST_LOOT = {
            OneBlockPhase.loot(Items.ARROW, 8, 20),
            OneBlockPhase.loot(Items.BREAD, 2, 5),
            OneBlockPhase.loot(Items.GOLDEN_CARROT, 1, 2),
            OneBlockPhase.loot(Items.IRON_NUGGET, 4, 12),
            OneBlockPhase.loot(Items.SHIELD, 1, 1),
            OneBlockPhase.loot(Items.BOW, 1, 1)
    };

    /**
     * Only the DUNGEON theme list contains MOB_DROP, so only that phase can roll this table.
     */
    private static final OneBlockPhase.LootEntry[] MOB_DROP_CHEST_LOOT = {
            OneBlockPhase.loot(Items.BONE, 2, 8),
            OneBlockPhase.loot(Items.STRING, 2, 8),
            OneBlockPhase.loot(Items.ROTTEN_FLESH, 3, 10),
            OneBlockPhase.loot(Items.SPIDER_EYE, 1, 3),
            OneBlockPhase.loot(Items.GUNPOWDER, 1, 4),
            OneBlockPhase.loot(Items.ARROW, 6, 18)
    };

    /**
     * NETHER chest loot; the NETHER phase lists this theme twice out of three, so it comes up two
     * times in three.
     */
    private static final OneBlockPhase.LootEntry[] NETHER_CHEST_LOOT = {
            OneBlockPhase.loot(Items.GOLD_NUGGET, 6, 18),
            OneBlockPhase.loot(Items.GOLD_INGOT, 1, 4),
            OneBlockPhase.loot(Items.QUARTZ, 4, 12),
            OneBlockPhase.loot(Items.GLOWSTONE_DUST, 3, 8),
            OneBlockPhase.loot(Items.MAGMA_CREAM, 1, 3),
            OneBlockPhase.loot(Blocks.BLACKSTONE.asItem(), 8, 18)
    };

    /**
     * END chest loot, the only table with seven entries; with random rolls a chest still holds 3
     * to 5 stacks.
     */
    private static final OneBlockPhase.LootEntry[] END_CHEST_LOOT = {
            OneBlockPhase.loot(Items.ENDER_PEARL, 1, 4),
            OneBlockPhase.loot(Items.CHORUS_FRUIT, 3, 8),
            OneBlockPhase.loot(Items.AMETHYST_SHARD, 3, 8),
            OneBlockPhase.loot(Items.ARROW, 8, 24),
            OneBlockPhase.loot(Blocks.END_STONE.asItem(), 8, 20),
            OneBlockPhase.loot(Blocks.END_ROD.asItem(), 1, 3),
            OneBlockPhase.loot(Blocks.PURPUR_PILLAR.asItem(), 4, 10)
    };

    /**
     * Drawn by the ENDGAME_RESOURCE theme, which the ENDGAME phase lists twice out of four.
     */
    private static final OneBlockPhase.LootEntry[] ENDGAME_RESOURCE_CHEST_LOOT = {
            OneBlockPhase.loot(Items.DIAMOND, 1, 2),
            OneBlockPhase.loot(Items.EMERALD, 1, 4),
            OneBlockPhase.loot(Items.EXPERIENCE_BOTTLE, 3, 8),
            OneBlockPhase.loot(Items.GOLD_INGOT, 2, 6),
            OneBlockPhase.loot(Items.ANCIENT_DEBRIS, 1, 1),
            OneBlockPhase.loot(Items.LAPIS_LAZULI, 4, 10)
    };

    /**
     * Used by triggerMiningCacheEvent for any phase whose start count is at least DEEP_CAVES', in
     * place of MINING_CHEST_LOOT.
     */
    private static final OneBlockPhase.LootEntry[] DEEP_MINING_CACHE_LOOT = {
            OneBlockPhase.loot(Items.COAL, 4, 10),
            OneBlockPhase.loot(Items.DIAMOND, 1, 1),
            OneBlockPhase.loot(Items.RAW_IRON, 2, 5),
            OneBlockPhase.loot(Items.IRON_INGOT, 1, 3),
            OneBlockPhase.loot(Items.REDSTONE, 4, 10),
            OneBlockPhase.loot(Items.LAPIS_LAZULI, 3, 8)
    };

    /**
     * Warning particles go out only on game times divisible by 4, five times a second at the
     * standard 20 ticks per second.
     */
    private static final long VOID_RIFT_TICK_INTERVAL = 4L;
    /**
     * Once 10 or fewer ticks remain before impact, the warning goes quiet.
     */
    private static final long VOID_RIFT_SILENCE_TICKS = 10L;
    private static final float ELITE_ZOMBIE_EQUIPMENT_DROP_CHANCE = 0.15F;
    /**
     * Delivered by deliverRewardSafely with includeAllLoot false, so a meteor gives 3 to 5 random
     * rolls from these seven entries, and the same entry can repeat.
     */
    private static final OneBlockPhase.LootEntry[] METEOR_LOOT = {
            OneBlockPhase.loot(Items.DIAMOND, 1, 2),
            OneBlockPhase.loot(Items.EMERALD, 1, 3),
            OneBlockPhase.loot(Items.ANCIENT_DEBRIS, 1, 1),
            OneBlockPhase.loot(Items.NETHERITE_SCRAP, 1, 1),
            OneBlockPhase.loot(Items.ENCHANTED_GOLDEN_APPLE, 1, 1),
            OneBlockPhase.loot(Items.EXPERIENCE_BOTTLE, 4, 8),
            OneBlockPhase.loot(Items.TOTEM_OF_UNDYING, 1, 1)
    };

    /**
     * Every candidate is one block above the centre, so the block it stands on lies at the
     * one-block's height. The ring covers distance 2 on the axes and 1 on the diagonals, and (0,
     * 1, 0) is left out so animals and meteors never land on the block itself.
     */
    private static final int[][] ENTITY_SPAWN_OFFSETS = {
            {2, 1, 0},
            {-2, 1, 0},
            {0, 1, 2},
            {0, 1, -2},
            {1, 1, 1},
            {-1, 1, 1},
            {1, 1, -1},
            {-1, 1, -1}
    };

    /**
     * Wider ring at 3 to 5 blocks out, which keeps hostile mobs off the one-block. With 12 cells a
     * wave can never hold more than 12 mobs.
     */
    private static final int[][] MONSTER_WAVE_SPAWN_OFFSETS = {
            {4, 1, 0},
            {-4, 1, 0},
            {0, 1, 4},
            {0, 1, -4},
            {3, 1, 3},
            {-3, 1, 3},
            {3, 1, -3},
            {-3, 1, -3},
            {5, 1, 0},
            {-5, 1, 0},
            {0, 1, 5},
            {0, 1, -5}
    };

    /**
     * Unlike the other tables this one is scanned in fixed order, so the trader goes straight onto
     * the one-block whenever that cell is free.
     */
    private static final int[][] TRADER_SPAWN_OFFSETS = {
            {0, 1, 0},
            {1, 1, 0},
            {-1, 1, 0},
            {0, 1, 1},
            {0, 1, -1},
            {1, 1, 1},
            {-1, 1, 1},
            {1, 1, -1},
            {-1, 1, -1}
    };

    /**
     * Holds only static state and helpers, so no instance is ever made.
     */
    private OneBlockCore() {
    }

    /**
     * Handles one break of the one-block and returns true when a new block or chest is in place.
     * It returns false for air, for a failed placement, or when a reward chest could not be
     * replaced. The generated count, milestones and reward-chest flag change only after placement
     * succeeds.
     */
    public static boolean generateNextOneBlock(ServerLevel level, BlockPos pos, BlockState oldState, Player player, OneBlockSavedData data) {
        // A break already cleared or reported twice leaves air, and there is nothing to
        // regenerate.
        if (oldState.isAir()) {
            return false;
        }

        // Breaking the reward chest itself restores a normal block without advancing the count. If
        // some other block is broken while the flag is set, the flag is stale and is dropped
        // before normal generation.
        if (data.isRewardChestActive()) {
            if (oldState.is(Blocks.CHEST)) {
                return clearRewardChestAndResume(level, pos, data, player);
            }

            data.clearRewardChest();
        }

        // Both phases are worked out so a change of phase across this single increment can be
        // announced after placement.
        long previousGeneratedCount = data.getGeneratedCount();
        long nextGeneratedCount = previousGeneratedCount + 1L;
        OneBlockPhase previousPhase = OneBlockPhase.forCount(previousGeneratedCount);
        OneBlockPhase phase = OneBlockPhase.forCount(nextGeneratedCount);
        // Filtering by granted thresholds keeps a milestone from paying twice, for example after
        // the count has been reset and climbs past it again.
        Optional<OneBlockMilestone> milestone = OneBlockMilestone.at(nextGeneratedCount)
                .filter(value -> !data.hasGrantedMilestone(value.threshold()));

        // Drops must happen before placement, since dropOldBlock reads the block entity still
        // standing at pos.
        dropOldBlock(level, pos, oldState, player);
        // Pulls the old block's drops onto the platform before the new block goes in. The second
        // call below catches anything the placement path itself dropped, such as fallback rewards.
        recoverNearbyItems(level, pos);
        // In creative no drops are made, and any chest inventory at the position is emptied before
        // it is overwritten.
        clearCreativeChestContents(level, pos, player);

        // Returning here leaves the count, milestones and reward-chest flag exactly as they were.
        if (!placeNextBlock(level, pos, phase, milestone, nextGeneratedCount, player)) {
            return false;
        }

        if (player instanceof ServerPlayer breakingPlayer) {
            // Sends the new state straight to the breaking client so it does not keep showing the
            // broken block as air.
            breakingPlayer.connection.send(new ClientboundBlockUpdatePacket(pos, level.getBlockState(pos)));
        }

        // Read from the world rather than from placeNextBlock, so a fallback that delivered loot
        // directly is not counted as a chest.
        boolean rewardChestPlaced = level.getBlockState(pos).is(Blocks.CHEST);
        if (rewardChestPlaced && player instanceof ServerPlayer chestPlayer) {
            // A chest is shorter than a full block, so the player standing on the old block is set
            // down on the chest lid.
            repositionPlayerOntoChest(chestPlayer, pos);
        }

        // Marked only now, after placement succeeded, so a failed placement can grant the
        // milestone on a later break.
        milestone.ifPresent(value -> data.markMilestoneGranted(value.threshold()));
        recoverNearbyItems(level, pos);
        // beginRewardChest records nextGeneratedCount, which equals the count just stored by the
        // increment.
        data.incrementGeneratedCount();
        if (rewardChestPlaced) {
            data.beginRewardChest(nextGeneratedCount);
        } else {
            data.clearRewardChest();
        }

        // The announcements, achievements and events below need a ServerPlayer; for any other
        // Player only the block itself changes.
        if (player instanceof ServerPlayer serverPlayer) {
            OneBlockAdvancements.awardGeneratedCount(serverPlayer, nextGeneratedCount);
            OneBlockAchievements.onBlockGenerated(serverPlayer, data, nextGeneratedCount);
            // The mini-boss check is independent of the one-extra-per-break rule below, so a boss
            // can coincide with a chest or event.
            tryTriggerMinibossEncounter(level, pos, phase, nextGeneratedCount, serverPlayer);
            if (previousPhase != phase) {
                OneBlockPresentation.announcePhaseTransition(serverPlayer, phase, pos);
                OneBlockAchievements.onPhaseReached(serverPlayer, data, phase);
                OneBlockRecipes.onPhaseReached(serverPlayer, phase);
            }
            milestone.ifPresent(value -> OneBlockPresentation.announceMilestoneReward(serverPlayer, value, pos));
            milestone.ifPresent(value -> OneBlockPerks.onMilestoneGranted(serverPlayer, data, value));

            // Each break gets at most one extra: a milestone or reward chest suppresses post-break
            // events, and a started post-break event suppresses the phase entity.
            boolean specialRewardThisBreak = milestone.isPresent() || rewardChestPlaced;
            boolean postBreakEventTriggered = false;
            if (!specialRewardThisBreak) {
                // A successful supply chest or mining cache replaces the block placed a moment ago
                // with a chest at the same position.
                postBreakEventTriggered = tryStartPostBreakEvent(level, pos, phase, serverPlayer);
            }
            if (!specialRewardThisBreak && !postBreakEventTriggered) {
                trySpawnPhaseEntity(level, pos, phase, nextGeneratedCount, serverPlayer);
            }
        }

        return true;
    }

    /**
     * Must be called every tick for each level. A due wave is removed before the player check, so
     * a wave whose player has left or changed dimension is dropped, not retried.
     */
    public static void tickMonsterWaves(ServerLevel level) {
        PendingMonsterWave pendingWave = PENDING_MONSTER_WAVES.get(level.dimension());
        // Nothing happens until the scheduled game time is reached.
        if (pendingWave == null || level.getGameTime() < pendingWave.spawnGameTime()) {
            return;
        }

        PENDING_MONSTER_WAVES.remove(level.dimension());

        // The player is looked up by UUID because the stored record does not hold a live player
        // reference.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(pendingWave.playerId());
        if (player == null || player.serverLevel() != level) {
            return;
        }

        // Spawn cells are chosen now, so blocks placed since scheduling can lower the number
        // spawned. The announcement only goes out when at least one mob appeared.
        int spawnedCount = spawnMonsterWave(level, pendingWave.centerPos(), pendingWave.phase(), pendingWave.mobCount());
        if (spawnedCount > 0) {
            OneBlockPresentation.announceMonsterWaveSpawn(player, pendingWave.centerPos());
        }
    }

    /**
     * Must be called every tick. Before impact it only draws the warning; at or after impact it
     * removes the pending entry and delivers METEOR_LOOT to the player, dropping leftovers above
     * the impact cell.
     */
    public static void tickMeteorImpacts(ServerLevel level) {
        PendingMeteorImpact pending = PENDING_METEOR_IMPACTS.get(level.dimension());
        if (pending == null) {
            return;
        }

        long gameTime = level.getGameTime();
        if (gameTime < pending.impactGameTime()) {
            // Returns right after the warning, so the impact is handled on the first tick that is
            // not earlier than impactGameTime.
            updateVoidRiftWarning(level, pending, gameTime);
            return;
        }

        // Removed before the player check, so a meteor whose player is gone is cancelled, not kept
        // for later.
        PENDING_METEOR_IMPACTS.remove(level.dimension());
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(pending.playerId());
        if (player == null || player.serverLevel() != level) {
            return;
        }

        deliverRewardSafely(level, pending.pos(), player, METEOR_LOOT, false);
        OneBlockPresentation.announceMeteorImpact(player, pending.pos());
    }

    /**
     * Renders the portal particles for a pending meteor impact, densifying as impact approaches;
     * stops entirely for the final {@link #VOID_RIFT_SILENCE_TICKS} ticks.
     */
    private static void updateVoidRiftWarning(ServerLevel level, PendingMeteorImpact pending, long gameTime) {
        // Example: start 1000, impact 1100. Tick 1088 leaves 12 remaining and is divisible by 4,
        // so it draws. Tick 1092 leaves 8, which is within the silence window, so nothing more is
        // drawn before impact.
        long remainingTicks = pending.impactGameTime() - gameTime;
        if (remainingTicks <= VOID_RIFT_SILENCE_TICKS || gameTime % VOID_RIFT_TICK_INTERVAL != 0L) {
            return;
        }

        ServerPlayer player = level.getServer().getPlayerList().getPlayer(pending.playerId());
        if (player == null || player.serverLevel() != level) {
            return;
        }

        // Particles go only to the player who triggered the meteor, and only when their preference
        // allows it.
        if (!OneBlockPlayerPreferences.particlesEnabled(player)) {
            return;
        }

        long totalTicks = pending.impactGameTime() - pending.startGameTime();
        // A non-positive total would divide by zero, so progress is forced to 1. Otherwise the
        // elapsed fraction is clamped to the 0 to 1 range.
        double progress = totalTicks <= 0L ? 1.0D : Mth.clamp((double) (gameTime - pending.startGameTime()) / totalTicks, 0.0D, 1.0D);
        BlockPos pos = pending.pos();
        // At progress 0.52: portal count 2 + round(3.12) = 5, reverse-portal count 1 + round(2.08)
        // = 3, spread 0.2 + 0.208 = 0.408.
        int portalCount = 2 + (int) Math.round(progress * 6.0D);
        int reversePortalCount = 1 + (int) Math.round(progress * 4.0D);
        double spread = 0.2D + progress * 0.4D;

        level.sendParticles(player, ParticleTypes.PORTAL, false, pos.getX() + 0.5D, pos.getY() + 1.5D, pos.getZ() + 0.5D, portalCount, spread, spread * 0.6D, spread, 0.02D);
        level.sendParticles(player, ParticleTypes.REVERSE_PORTAL, false, pos.getX() + 0.5D, pos.getY() + 1.5D, pos.getZ() + 0.5D, reversePortalCount, spread * 0.5D, spread * 0.3D, spread * 0.5D, 0.01D);
    }

    /**
     * Cooldowns are remaining ticks clamped at zero, so a past or missing deadline reads 0.
     * eventsAllowedNow only reflects that cooldown, not the count gate or the chance roll.
     */
    public static EventDebugInfo getEventDebugInfo(ServerLevel level, long generatedCount) {
        OneBlockPhase phase = OneBlockPhase.forCount(generatedCount);
        long gameTime = level.getGameTime();
        long eventCooldownTicks = Math.max(0L, NEXT_POST_BREAK_EVENT_GAME_TIME.getOrDefault(level.dimension(), 0L) - gameTime);
        long waveCooldownTicks = Math.max(0L, NEXT_MONSTER_WAVE_GAME_TIME.getOrDefault(level.dimension(), 0L) - gameTime);
        return new EventDebugInfo(phase, eventCooldownTicks == 0L, eventCooldownTicks, waveCooldownTicks,
                LAST_POST_BREAK_EVENT_TYPE.getOrDefault(level.dimension(), "none"),
                allowsMonsterWaves(phase));
    }

    /**
     * Places a chest with the current phase's loot at the stored position and flags it as the
     * reward chest. There is no fallback delivery and the count does not advance; without a stored
     * position it returns false.
     */
    public static boolean forceChest(ServerLevel level, OneBlockSavedData data) {
        Optional<BlockPos> oneBlockPos = data.getOneBlockPos();
        if (oneBlockPos.isEmpty()) {
            return false;
        }

        OneBlockPhase phase = OneBlockPhase.forCount(data.getGeneratedCount());
        // includeAllLoot false means 3 to 5 random rolls from the phase's loot entries.
        boolean placed = placeChest(level, oneBlockPos.get(), phase.lootEntries(), false);
        if (placed) {
            data.beginRewardChest(data.getGeneratedCount());
        }
        return placed;
    }

    /**
     * Tries as many random picks as there are blocks, then scans the whole array in order, because
     * repeated random picks can miss the one block that survives. An empty array skips both loops
     * and yields dirt. Picking a starter crafting table counts a grant, so call this only when the
     * result will be placed.
     */
    public static BlockState getSafeRandomState(ServerLevel level, BlockPos pos, RandomSource random, OneBlockPhase phase) {
        Block[] blocks = phase.blocks();
        for (int attempts = 0; attempts < blocks.length; attempts++) {
            Block candidate = blocks[random.nextInt(blocks.length)];
            // Capped tables are skipped without a state check, so past the cap the other starter
            // blocks fill in.
            if (isStarterCraftingTableCapped(level, phase, candidate)) {
                continue;
            }

            BlockState state = getDefaultActiveState(candidate);
            // The state is tested against the actual position, for example whether the block can
            // survive there.
            if (isSafeActiveState(level, pos, state)) {
                return onActiveStateChosen(level, phase, candidate, state);
            }
        }

        // Deterministic pass in array order, reached only when every random pick was capped or
        // unsafe.
        for (Block block : blocks) {
            if (isStarterCraftingTableCapped(level, phase, block)) {
                continue;
            }

            BlockState state = getDefaultActiveState(block);
            if (isSafeActiveState(level, pos, state)) {
                return onActiveStateChosen(level, phase, block, state);
            }
        }

        return FALLBACK_STATE;
    }

    /**
     * Reads the saved grant count on every call; the cap applies only to STARTER.
     */
    private static boolean isStarterCraftingTableCapped(ServerLevel level, OneBlockPhase phase, Block block) {
        return phase == OneBlockPhase.STARTER
                && block == Blocks.CRAFTING_TABLE
                && OneBlockSavedData.get(level).getCraftingTablesGranted() >= MAX_STARTER_CRAFTING_TABLES;
    }

    /**
     * The grant is counted at selection time, for the same pairing of phase and block that the cap
     * checks.
     */
    private static BlockState onActiveStateChosen(ServerLevel level, OneBlockPhase phase, Block block, BlockState state) {
        if (phase == OneBlockPhase.STARTER && block == Blocks.CRAFTING_TABLE) {
            OneBlockSavedData.get(level).incrementCraftingTablesGranted();
        }
        return state;
    }

    /**
     * Returns true only when it replaced the block. Air counts as unsafe, so an empty one-block
     * position is refilled with dirt.
     */
    public static boolean ensureSafeActiveBlock(ServerLevel level, BlockPos pos) {
        BlockState currentState = level.getBlockState(pos);
        if (isSafeActiveState(level, pos, currentState)) {
            return false;
        }

        level.setBlockAndUpdate(pos, FALLBACK_STATE);
        return true;
    }

    public static BlockPos getManualStarterCenter(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Aims 16 blocks above the player, held between 80 above the minimum build height and 16
        // below the maximum. Example: limits -64 and 320, player at y -60 gives -44, which is
        // raised to 16. If the two bounds cross, the upper one wins because Math.min is outermost.
        int y = Math.min(level.getMaxBuildHeight() - 16, Math.max(level.getMinBuildHeight() + 80, player.getBlockY() + 16));
        return new BlockPos(player.getBlockX(), y, player.getBlockZ());
    }

    public static SetupResult createStarterOneBlock(ServerLevel level, BlockPos center) {
        // This clears a 7 by 5 by 7 box, from one below to three above the centre, which is 245
        // blocks. The count, and the passive-animal cooldown counted in it, are then reset for a
        // fresh start.
        clearStarterSpace(level, center);
        // Placed after clearing, since the clear loop also sets the centre cell to air.
        level.setBlockAndUpdate(center, Blocks.GRASS_BLOCK.defaultBlockState());

        // The count restarts for the new position, so the passive-animal cooldown, which is
        // measured in that count, is cleared too.
        OneBlockSavedData data = OneBlockSavedData.get(level);
        data.setOneBlockPos(center);
        data.resetGeneratedCount();
        resetPassiveAnimalCooldown(level);

        BlockPos spawnPos = center.above();
        // The world spawn sits on top of the new block, so players who respawn without their own
        // point land on it.
        level.setDefaultSpawnPos(spawnPos, SPAWN_ANGLE);
        return new SetupResult(level, center, spawnPos);
    }

    public static void movePlayerToSetup(ServerPlayer player, SetupResult setup) {
        // The respawn point is forced (true) and set without a chat message (false). The empty
        // relative set makes the teleport absolute, to the centre of the spawn cell at yaw 180 and
        // pitch 0.
        player.setRespawnPosition(setup.level().dimension(), setup.spawnPos(), SPAWN_ANGLE, true, false);
        player.teleportTo(
                setup.level(),
                setup.spawnPos().getX() + 0.5D,
                setup.spawnPos().getY(),
                setup.spawnPos().getZ() + 0.5D,
                Set.of(),
                SPAWN_ANGLE,
                0.0F
        );
    }

    /**
     * A void world here is a flat generator with no layers whose biomes are all the_void.
     */
    public static boolean isRalretraVoidWorld(ServerLevel level) {
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        if (!(generator instanceof FlatLevelSource flatLevelSource) || !flatLevelSource.settings().getLayersInfo().isEmpty()) {
            return false;
        }

        Set<Holder<Biome>> possibleBiomes = generator.getBiomeSource().possibleBiomes();
        // allMatch is true for an empty stream, so the isEmpty check keeps a generator with no
        // biomes from passing.
        return !possibleBiomes.isEmpty() && possibleBiomes.stream().allMatch(biome -> biome.is(THE_VOID_BIOME));
    }

    /**
     * Moves every live item entity in the box to 1.2 blocks above the block's floor centre and
     * stops it, so drops that slid off the edge come back onto the platform.
     */
    public static void recoverNearbyItems(ServerLevel level, BlockPos oneBlockPos) {
        AABB recoveryArea = new AABB(
                oneBlockPos.getX() + 0.5D - ITEM_RECOVERY_HORIZONTAL_RADIUS,
                oneBlockPos.getY() - ITEM_RECOVERY_BELOW,
                oneBlockPos.getZ() + 0.5D - ITEM_RECOVERY_HORIZONTAL_RADIUS,
                oneBlockPos.getX() + 0.5D + ITEM_RECOVERY_HORIZONTAL_RADIUS,
                oneBlockPos.getY() + ITEM_RECOVERY_ABOVE,
                oneBlockPos.getZ() + 0.5D + ITEM_RECOVERY_HORIZONTAL_RADIUS
        );

        // Entities already marked removed, such as items picked up this tick, are skipped.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, recoveryArea, itemEntity -> !itemEntity.isRemoved())) {
            item.setPos(oneBlockPos.getX() + 0.5D, oneBlockPos.getY() + 1.2D, oneBlockPos.getZ() + 0.5D);
            item.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * The aura is resolved once from saved data, and each player in the level receives it only if
     * their particle preference is on.
     */
    public static void spawnOneBlockParticles(ServerLevel level, BlockPos oneBlockPos, OneBlockSavedData data) {
        OneBlockAura aura = OneBlockAura.resolveSelected(data);
        for (ServerPlayer player : level.players()) {
            if (!OneBlockPlayerPreferences.particlesEnabled(player)) {
                continue;
            }

            level.sendParticles(
                    player,
                    aura.particleType(),
                    false,
                    oneBlockPos.getX() + 0.5D,
                    oneBlockPos.getY() + aura.yOffset(),
                    oneBlockPos.getZ() + 0.5D,
                    aura.count(),
                    aura.xSpread(),
                    aura.ySpread(),
                    aura.zSpread(),
                    aura.speed()
            );
        }
    }

    /**
     * Creative breaks drop nothing. Otherwise the block's own playerDestroy runs with the
     * main-hand item, so tool-dependent drops follow the tool in use.
     */
    private static void dropOldBlock(ServerLevel level, BlockPos pos, BlockState oldState, Player player) {
        if (player.isCreative()) {
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        oldState.getBlock().playerDestroy(level, player, pos, oldState, blockEntity, player.getMainHandItem());
    }

    /**
     * Only creative breaks empty a chest's inventory here; survival breaks leave it for
     * playerDestroy.
     */
    private static void clearCreativeChestContents(ServerLevel level, BlockPos pos, Player player) {
        if (!player.isCreative() || !(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) {
            return;
        }

        chest.clearContent();
        // setChanged marks the block entity dirty so the emptied inventory is saved.
        chest.setChanged();
    }

    /**
     * Keeps the player's view direction, changing only the position.
     */
    private static void repositionPlayerOntoChest(ServerPlayer player, BlockPos pos) {
        player.teleportTo(
                player.serverLevel(),
                pos.getX() + 0.5D,
                pos.getY() + CHEST_TOP_OFFSET,
                pos.getZ() + 0.5D,
                Set.of(),
                player.getYRot(),
                player.getXRot()
        );
    }

    /**
     * A chest is 14/16 of a block tall, which is 0.875.
     */
    private static final double CHEST_TOP_OFFSET = 0.875D;

    /**
     * Used after the reward chest is replaced by a normal block, lifting the player back to one
     * block above the floor.
     */
    private static void repositionPlayerOffChest(ServerPlayer player, BlockPos pos) {
        player.teleportTo(
                player.serverLevel(),
                pos.getX() + 0.5D,
                pos.getY() + 1.0D,
                pos.getZ() + 0.5D,
                Set.of(),
                player.getYRot(),
                player.getXRot()
        );
    }

    /**
     * Anything still inside the reward chest is discarded, not dropped. The replacement block
     * comes from the phase of the unchanged count. If setting the block fails, the reward-chest
     * flag stays set and the method returns false.
     */
    private static boolean clearRewardChestAndResume(ServerLevel level, BlockPos pos, OneBlockSavedData data, Player player) {
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            chest.clearContent();
            chest.setChanged();
        }

        OneBlockPhase phase = OneBlockPhase.forCount(data.getGeneratedCount());
        boolean restored = level.setBlockAndUpdate(pos, getSafeRandomState(level, pos, level.getRandom(), phase));
        if (restored) {
            data.clearRewardChest();
            // Collects anything that spilled during replacement back onto the platform.
            recoverNearbyItems(level, pos);
            if (player instanceof ServerPlayer breakingPlayer) {
                breakingPlayer.connection.send(new ClientboundBlockUpdatePacket(pos, level.getBlockState(pos)));
                repositionPlayerOffChest(breakingPlayer, pos);
            }
        }
        return restored;
    }

    /**
     * A pending milestone always places a chest filled with every loot entry. Otherwise a themed
     * chest may replace the normal block, and failing that a random safe phase block is set.
     */
    private static boolean placeNextBlock(ServerLevel level, BlockPos pos, OneBlockPhase phase,
                                          Optional<OneBlockMilestone> milestone, long generatedCount, Player player) {
        if (milestone.isPresent()) {
            return placeRewardChestOrFallback(level, pos, milestone.get().lootEntries(), true, player, phase);
        }

        // The count gate is checked first, and && short-circuits, so no random number is drawn
        // below the gate. Example: chestChance 0.05 with a perk multiplier of 1.5 gives a 7.5
        // percent chance.
        return canPlaceRandomThemedChest(generatedCount)
                && level.getRandom().nextDouble() < OneBlockConfig.EVENT_CHANCES.chestChance.get() * OneBlockPerks.chanceMultiplier(OneBlockSavedData.get(level))
                ? placeThemedChest(level, pos, phase, generatedCount, player)
                : level.setBlockAndUpdate(pos, getSafeRandomState(level, pos, level.getRandom(), phase));
    }

    /**
     * Shared by random themed chests and supply-chest events, so both unlock at the same
     * configured count.
     */
    private static boolean canPlaceRandomThemedChest(long generatedCount) {
        return generatedCount >= OneBlockConfig.BLOCK_COUNT_GATES.minRandomRewardChestCount.get();
    }

    /**
     * Announces and tracks the chest only when placement succeeded and a ServerPlayer is present.
     * The fallback path also returns true, so tracking can take the direct-delivery branch.
     */
    private static boolean placeThemedChest(ServerLevel level, BlockPos pos, OneBlockPhase phase, long generatedCount, Player player) {
        ThemedChestType theme = chooseThemedChestType(level.getRandom(), phase, generatedCount);
        boolean placed = placeRewardChestOrFallback(level, pos, lootForTheme(theme), false, player, phase);
        if (placed && player instanceof ServerPlayer serverPlayer) {
            OneBlockPresentation.announceSupplyChestEvent(serverPlayer, pos, theme.displayName());
            trackThemedChestPlacement(level, pos, theme, serverPlayer);
        }
        return placed;
    }

    /**
     * If a chest stands at the position, records its theme and item count as the active reward
     * chest; otherwise (the loot was handed out directly) awards the themed-chest achievement at
     * once. Shared by {@link #placeThemedChest} and {@link #triggerSupplyChestEvent}.
     */
    private static void trackThemedChestPlacement(ServerLevel level, BlockPos pos, ThemedChestType theme, ServerPlayer player) {
        OneBlockSavedData data = OneBlockSavedData.get(level);
        if (level.getBlockState(pos).is(Blocks.CHEST)
                && level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            data.setActiveRewardChestTheme(theme.name(), totalChestItemCount(chest));
        } else {
            OneBlockAchievements.onThemedChestObtained(player, data, theme.name());
        }
    }

    /**
     * Total item count across every slot of a chest, stacked items counted in full.
     */
    private static int totalChestItemCount(ChestBlockEntity chest) {
        int total = 0;
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            total += chest.getItem(slot).getCount();
        }
        return total;
    }

    /**
     * Returns false only when the chest block itself could not be set. A missing block entity
     * still counts as placed, leaving an empty chest.
     */
    private static boolean placeChest(ServerLevel level, BlockPos pos, OneBlockPhase.LootEntry[] lootEntries, boolean includeAllLoot) {
        if (!level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState())) {
            return false;
        }

        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            // Milestones put one stack of every entry in the chest. Other chests get 3 to 5 random
            // rolls.
            if (includeAllLoot) {
                fillChestWithAll(level.getRandom(), chest, lootEntries);
                return true;
            }

            fillChest(level.getRandom(), chest, lootEntries);
        }
        return true;
    }

    /**
     * When no chest can be placed, the loot goes to the player or drops in the world, and the
     * result is the placement of a normal phase block instead.
     */
    private static boolean placeRewardChestOrFallback(ServerLevel level, BlockPos pos, OneBlockPhase.LootEntry[] lootEntries,
                                                      boolean includeAllLoot, Player player, OneBlockPhase fallbackPhase) {
        if (placeChest(level, pos, lootEntries, includeAllLoot)) {
            return true;
        }

        deliverRewardSafely(level, pos, player, lootEntries, includeAllLoot);
        return level.setBlockAndUpdate(pos, getSafeRandomState(level, pos, level.getRandom(), fallbackPhase));
    }

    /**
     * Rolls stacks exactly as a chest would. The player may be null, in which case every stack is
     * dropped.
     */
    private static void deliverRewardSafely(ServerLevel level, BlockPos pos, Player player, OneBlockPhase.LootEntry[] lootEntries, boolean includeAllLoot) {
        for (ItemStack stack : createRewardStacks(level.getRandom(), lootEntries, includeAllLoot)) {
            if (stack.isEmpty()) {
                continue;
            }

            // The stack is offered to the inventory, which may take only part of it. Whatever is
            // left, or everything when there is no player, is dropped above the block with a small
            // upward push.
            if (player == null || !player.getInventory().add(stack) || !stack.isEmpty()) {
                // Inventory add can shrink the stack, so what is copied here is only the part it
                // did not take.
                ItemEntity item = new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 1.2D, pos.getZ() + 0.5D, stack.copy());
                // A small upward push lifts the item out of the block below, landing it on top.
                item.setDeltaMovement(0.0D, 0.08D, 0.0D);
                level.addFreshEntity(item);
            }
        }
    }

    /**
     * With includeAllLoot, one stack per entry in array order. Otherwise 3 + nextInt(3), so 3 to 5
     * stacks drawn with replacement. An empty table returns an empty array so nextInt is never
     * called with 0.
     */
    private static ItemStack[] createRewardStacks(RandomSource random, OneBlockPhase.LootEntry[] lootEntries, boolean includeAllLoot) {
        if (lootEntries.length == 0) {
            return new ItemStack[0];
        }

        int itemCount = includeAllLoot ? lootEntries.length : 3 + random.nextInt(3);
        ItemStack[] stacks = new ItemStack[itemCount];
        for (int i = 0; i < itemCount; i++) {
            OneBlockPhase.LootEntry entry = includeAllLoot ? lootEntries[i] : lootEntries[random.nextInt(lootEntries.length)];
            // When min equals max, nextInt(1) is 0 and the count is exactly min. Example: an entry
            // of 2 to 5 gives 2 + nextInt(4), so 2 to 5.
            int count = entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1);
            stacks[i] = new ItemStack(entry.item(), count);
        }
        return stacks;
    }

    /**
     * Each roll goes into a random empty slot as its own stack, so repeated entries are not
     * merged. A roll is dropped silently once the chest has no empty slot.
     */
    private static void fillChest(RandomSource random, ChestBlockEntity chest, OneBlockPhase.LootEntry[] lootEntries) {
        if (lootEntries.length == 0) {
            return;
        }

        int itemCount = 3 + random.nextInt(3);
        for (int i = 0; i < itemCount; i++) {
            OneBlockPhase.LootEntry entry = lootEntries[random.nextInt(lootEntries.length)];
            int count = entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1);
            int slot = findChestSlot(random, chest);
            if (slot >= 0) {
                chest.setItem(slot, new ItemStack(entry.item(), count));
            }
        }
        chest.setChanged();
    }

    /**
     * One stack per entry; an empty table simply loops zero times and only marks the chest
     * changed.
     */
    private static void fillChestWithAll(RandomSource random, ChestBlockEntity chest, OneBlockPhase.LootEntry[] lootEntries) {
        for (OneBlockPhase.LootEntry entry : lootEntries) {
            int count = entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1);
            int slot = findChestSlot(random, chest);
            if (slot >= 0) {
                chest.setItem(slot, new ItemStack(entry.item(), count));
            }
        }
        chest.setChanged();
    }

    /**
     * Starts at a random slot and wraps around. Example: 27 slots starting at 25 checks 25, 26, 0,
     * 1 and so on. Returns -1 when no slot is empty.
     */
    private static int findChestSlot(RandomSource random, ChestBlockEntity chest) {
        int startSlot = random.nextInt(chest.getContainerSize());
        for (int offset = 0; offset < chest.getContainerSize(); offset++) {
            int slot = (startSlot + offset) % chest.getContainerSize();
            if (chest.getItem(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * The first two phases use the passive-animal path with its block-count cooldown. Later phases
     * roll entityChance times the perk multiplier and spawn one random entity type of the phase in
     * a safe ring cell.
     */
    private static void trySpawnPhaseEntity(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, long generatedCount, ServerPlayer player) {
        if (phase == OneBlockPhase.STARTER || phase == OneBlockPhase.FOREST_AND_FARMING) {
            trySpawnPassiveAnimalEvent(level, centerPos, generatedCount, player, false);
            return;
        }

        EntityType<?>[] entityTypes = phase.entityTypes();
        // Phases with no entity types return before any random draw.
        if (entityTypes.length == 0 || level.getRandom().nextDouble() >= OneBlockConfig.EVENT_CHANCES.entityChance.get() * OneBlockPerks.chanceMultiplier(OneBlockSavedData.get(level))) {
            return;
        }

        Optional<BlockPos> spawnPos = findSafeEntitySpawnPos(level, centerPos);
        if (spawnPos.isEmpty()) {
            return;
        }

        EntityType<?> entityType = entityTypes[level.getRandom().nextInt(entityTypes.length)];
        Entity entity = entityType.spawn(level, spawnPos.get(), MobSpawnType.TRIGGERED);
        if (entity != null) {
            // Zeroing velocity keeps the fresh entity from drifting off the small platform.
            entity.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Gates in order: the count threshold, the per-dimension cooldown, then a chance roll. Event
     * types are then tried from a random start, and the first that succeeds wins; the cooldown is
     * set only on success.
     */
    private static boolean tryStartPostBreakEvent(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        // The count is read from saved data, which the caller has already incremented for this
        // break.
        long generatedCount = OneBlockSavedData.get(level).getGeneratedCount();
        if (generatedCount < OneBlockConfig.BLOCK_COUNT_GATES.minRandomRewardChestCount.get()) {
            return false;
        }

        long gameTime = level.getGameTime();
        long nextAllowedGameTime = NEXT_POST_BREAK_EVENT_GAME_TIME.getOrDefault(level.dimension(), 0L);
        if (gameTime < nextAllowedGameTime || level.getRandom().nextDouble() >= OneBlockConfig.EVENT_CHANCES.postBreakEventChance.get() * OneBlockPerks.chanceMultiplier(OneBlockSavedData.get(level))) {
            return false;
        }

        OneBlockEventType[] eventTypes = getAvailableEventTypes(phase);
        // Example: five types and start index 2 give the order 2, 3, 4, 0, 1. A type listed twice,
        // like CAVE_AMBUSH in DUNGEON, is twice as likely to be tried first.
        int startIndex = level.getRandom().nextInt(eventTypes.length);
        for (int offset = 0; offset < eventTypes.length; offset++) {
            OneBlockEventType eventType = eventTypes[(startIndex + offset) % eventTypes.length];
            if (tryTriggerPostBreakEvent(level, centerPos, phase, player, eventType)) {
                NEXT_POST_BREAK_EVENT_GAME_TIME.put(level.dimension(), gameTime + OneBlockConfig.COOLDOWNS.postBreakEventCooldownTicks.get());
                return true;
            }
        }

        return false;
    }

    /**
     * An exhaustive switch expression over the enum with no default, so a new phase will not
     * compile until it gets a list here.
     */
    private static OneBlockEventType[] getAvailableEventTypes(OneBlockPhase phase) {
        return switch (phase) {
            case STARTER -> new OneBlockEventType[]{
                    OneBlockEventType.SUPPLY_CHEST,
                    OneBlockEventType.WANDERING_TRADER
            };
            case FOREST_AND_FARMING -> new OneBlockEventType[]{
                    OneBlockEventType.SUPPLY_CHEST,
                    OneBlockEventType.ANIMAL_PAIR,
                    OneBlockEventType.WANDERING_TRADER,
                    OneBlockEventType.METEOR
            };
            case STONE_CAVES, DEEP_CAVES, DESERT_AND_OCEAN, SNOW_AND_TAIGA, JUNGLE_AND_SWAMP -> new OneBlockEventType[]{
                    OneBlockEventType.MINING_CACHE,
                    OneBlockEventType.SUPPLY_CHEST,
                    OneBlockEventType.CAVE_AMBUSH,
                    OneBlockEventType.WANDERING_TRADER,
                    OneBlockEventType.METEOR
            };
            case DUNGEON -> new OneBlockEventType[]{
                    OneBlockEventType.SUPPLY_CHEST,
                    OneBlockEventType.CAVE_AMBUSH,
                    OneBlockEventType.CAVE_AMBUSH,
                    OneBlockEventType.WANDERING_TRADER,
                    OneBlockEventType.METEOR
            };
            case NETHER, END, ENDGAME -> new OneBlockEventType[]{
                    OneBlockEventType.SUPPLY_CHEST,
                    OneBlockEventType.CAVE_AMBUSH,
                    OneBlockEventType.WANDERING_TRADER,
                    OneBlockEventType.METEOR
            };
        };
    }

    /**
     * Each handler returns false when its own gate or spawn fails, which lets the caller's loop
     * move on to the next type.
     */
    private static boolean tryTriggerPostBreakEvent(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player, OneBlockEventType eventType) {
        return switch (eventType) {
            case SUPPLY_CHEST -> triggerSupplyChestEvent(level, centerPos, phase, player);
            case ANIMAL_PAIR -> triggerAnimalPairEvent(level, centerPos, phase, player);
            case MINING_CACHE -> triggerMiningCacheEvent(level, centerPos, phase, player);
            case CAVE_AMBUSH -> tryScheduleMonsterWave(level, centerPos, phase, player);
            case WANDERING_TRADER -> triggerWanderingTraderEvent(level, centerPos, phase, player);
            case METEOR -> triggerMeteorEvent(level, centerPos, phase, player);
        };
    }

    /**
     * The themed chest is placed at the one-block position, replacing the block generated this
     * break. If the chest cannot be placed, its loot goes to the player instead.
     */
    private static boolean triggerSupplyChestEvent(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        long generatedCount = OneBlockSavedData.get(level).getGeneratedCount();
        if (!canPlaceRandomThemedChest(generatedCount)) {
            return false;
        }

        ThemedChestType theme = chooseThemedChestType(level.getRandom(), phase, generatedCount);
        if (!placeEventChest(level, centerPos, lootForTheme(theme), phase, player)) {
            return false;
        }
        // The reward-chest flag is set only when a chest actually stands there; after direct
        // delivery there is nothing to break back.
        if (level.getBlockState(centerPos).is(Blocks.CHEST)) {
            OneBlockSavedData.get(level).beginRewardChest(generatedCount);
        }
        LAST_POST_BREAK_EVENT_TYPE.put(level.dimension(), "Supply Chest - " + theme.displayName());
        OneBlockPresentation.announceSupplyChestEvent(player, centerPos, theme.displayName());
        trackThemedChestPlacement(level, centerPos, theme, player);
        return true;
    }

    /**
     * The phase is ignored; forcePair skips the chance roll and tries to spawn two animals.
     */
    private static boolean triggerAnimalPairEvent(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        return trySpawnPassiveAnimalEvent(level, centerPos, OneBlockSavedData.get(level).getGeneratedCount(), player, true);
    }

    /**
     * A success pushes the next allowed count by passiveAnimalBlockCooldown, and a failure by
     * passiveAnimalFailedBlockCooldown. Example: count 120 with a cooldown of 50 allows the next
     * attempt at 170. A failed chance roll sets no cooldown.
     */
    private static boolean trySpawnPassiveAnimalEvent(ServerLevel level, BlockPos centerPos, long generatedCount, ServerPlayer player, boolean forcePair) {
        if (!canTryPassiveAnimalEvent(level, generatedCount)) {
            return false;
        }

        if (!forcePair && level.getRandom().nextDouble() >= OneBlockConfig.EVENT_CHANCES.entityChance.get() * OneBlockPerks.chanceMultiplier(OneBlockSavedData.get(level))) {
            return false;
        }

        // The type is picked once, so a pair is always two animals of the same kind.
        EntityType<?> entityType = getPassiveAnimalEntityType(level.getRandom(), generatedCount);
        Set<BlockPos> usedPositions = new HashSet<>();
        // usedPositions keeps the second animal out of the first one's cell.
        Optional<BlockPos> firstPos = findSafeEntitySpawnPos(level, centerPos, usedPositions);
        if (firstPos.isEmpty()) {
            delayPassiveAnimalRetry(level, generatedCount);
            return false;
        }
        usedPositions.add(firstPos.get());

        // A missing second cell is not a failure; one animal is enough to count as spawned.
        Optional<BlockPos> secondPos = forcePair
                ? findSafeEntitySpawnPos(level, centerPos, usedPositions)
                : Optional.empty();
        int spawnedCount = 0;

        Entity firstEntity = entityType.spawn(level, firstPos.get(), MobSpawnType.TRIGGERED);
        if (firstEntity != null) {
            firstEntity.setDeltaMovement(0.0D, 0.0D, 0.0D);
            spawnedCount++;
        }

        if (secondPos.isPresent()) {
            Entity secondEntity = entityType.spawn(level, secondPos.get(), MobSpawnType.TRIGGERED);
            if (secondEntity != null) {
                secondEntity.setDeltaMovement(0.0D, 0.0D, 0.0D);
                spawnedCount++;
            }
        }

        // Both spawns returned null, so the retry cooldown applies as if no cell had been found.
        if (spawnedCount == 0) {
            delayPassiveAnimalRetry(level, generatedCount);
            return false;
        }

        NEXT_PASSIVE_ANIMAL_BLOCK_COUNT.put(level.dimension(), generatedCount + OneBlockConfig.BLOCK_COUNT_GATES.passiveAnimalBlockCooldown.get());
        LAST_POST_BREAK_EVENT_TYPE.put(level.dimension(), "Passive Animal");
        OneBlockPresentation.announceAnimalEvent(player, centerPos, entityType);
        return true;
    }

    /**
     * Any phase whose start count is at least DEEP_CAVES' gets the deep cache. Like the supply
     * chest, the cache replaces the freshly generated block.
     */
    private static boolean triggerMiningCacheEvent(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        OneBlockPhase.LootEntry[] lootEntries = phase.startCount() >= OneBlockPhase.DEEP_CAVES.startCount()
                ? DEEP_MINING_CACHE_LOOT
                : MINING_CHEST_LOOT;
        if (!placeEventChest(level, centerPos, lootEntries, phase, player)) {
            return false;
        }
        if (level.getBlockState(centerPos).is(Blocks.CHEST)) {
            OneBlockSavedData.get(level).beginRewardChest(OneBlockSavedData.get(level).getGeneratedCount());
        }
        LAST_POST_BREAK_EVENT_TYPE.put(level.dimension(), "Mining Cache");
        OneBlockPresentation.announceMiningCacheEvent(player, centerPos);
        return true;
    }

    /**
     * Event chests always use random rolls (includeAllLoot false) and fall back to direct
     * delivery.
     */
    private static boolean placeEventChest(ServerLevel level, BlockPos centerPos, OneBlockPhase.LootEntry[] lootEntries, OneBlockPhase phase, ServerPlayer player) {
        return placeRewardChestOrFallback(level, centerPos, lootEntries, false, player, phase);
    }

    private static boolean triggerWanderingTraderEvent(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        // Count gate; debugForceTrader skips it by calling spawnWanderingTrader directly.
        if (OneBlockSavedData.get(level).getGeneratedCount() < OneBlockConfig.BLOCK_COUNT_GATES.minTraderCount.get()) {
            return false;
        }

        return spawnWanderingTrader(level, centerPos, phase, player);
    }

    /**
     * Needs a free two-block cell near the block. The trader's own offers are cleared and replaced
     * with the phase table, and its despawn delay comes from config.
     */
    private static boolean spawnWanderingTrader(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        Optional<BlockPos> spawnPos = findSafeTraderSpawnPos(level, centerPos);
        if (spawnPos.isEmpty()) {
            return false;
        }

        Entity entity = EntityType.WANDERING_TRADER.spawn(level, spawnPos.get(), MobSpawnType.TRIGGERED);
        // A null spawn also fails this pattern match, so no event is recorded.
        if (!(entity instanceof WanderingTrader trader)) {
            return false;
        }

        trader.setDeltaMovement(0.0D, 0.0D, 0.0D);
        trader.setCustomName(Component.literal("Wandering Trader"));
        trader.setCustomNameVisible(true);
        // The configured value is narrowed to int, as setDespawnDelay takes.
        trader.setDespawnDelay(OneBlockConfig.COOLDOWNS.traderDespawnTicks.get().intValue());
        MerchantOffers offers = trader.getOffers();
        offers.clear();
        offers.addAll(traderOffers(phase));

        LAST_POST_BREAK_EVENT_TYPE.put(level.dimension(), "Wandering Trader");
        OneBlockPresentation.announceTraderEvent(player, spawnPos.get());
        return true;
    }

    /** Spawns a trader without the generated-count gate. */
    public static boolean debugForceTrader(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        return spawnWanderingTrader(level, centerPos, phase, player);
    }

    /**
     * Each trade gives no merchant experience and has a price multiplier of 0, so demand does not
     * change its price.
     */
    private static MerchantOffers traderOffers(OneBlockPhase phase) {
        MerchantOffers offers = new MerchantOffers();
        for (TradeOffer trade : traderTradeTable(phase)) {
            offers.add(new MerchantOffer(
                    new ItemCost(trade.buyItem(), trade.buyCount()),
                    new ItemStack(trade.sellItem(), trade.sellCount()),
                    trade.maxUses(),
                    0,
                    0.0F));
        }
        return offers;
    }

    /**
     * Exhaustive over the phases, six trades each. Example: STARTER's first trade takes 8 dirt for
     * 1 bread and can be used 8 times.
     */
    private static TradeOffer[] traderTradeTable(OneBlockPhase phase) {
        return switch (phase) {
            case STARTER -> new TradeOffer[]{
                    new TradeOffer(Blocks.DIRT.asItem(), 8, Items.BREAD, 1, 8),
                    new TradeOffer(Blocks.OAK_PLANKS.asItem(), 4, Items.TORCH, 2, 8),
                    new TradeOffer(Items.STICK, 10, Items.FLINT, 3, 8),
                    new TradeOffer(Items.WHEAT_SEEDS, 8, Items.EGG, 3, 8),
                    new TradeOffer(Items.APPLE, 8, Items.LEAD, 1, 4),
                    new TradeOffer(Blocks.OAK_LOG.asItem(), 8, Items.SADDLE, 1, 2)
            };
            case FOREST_AND_FARMING -> new TradeOffer[]{
                    new TradeOffer(Items.WHEAT_SEEDS, 12, Items.BREAD, 2, 8),
                    new TradeOffer(Blocks.HAY_BLOCK.asItem(), 2, Items.BONE_MEAL, 6, 8),
                    new TradeOffer(Items.POTATO, 10, Items.EGG, 3, 8),
                    new TradeOffer(Items.CARROT, 10, Items.GOLDEN_CARROT, 2, 6),
                    new TradeOffer(Items.WHEAT, 16, Items.NAME_TAG, 1, 3),
                    new TradeOffer(Items.EGG, 12, Items.LEAD, 1, 3)
            };
            case STONE_CAVES -> new TradeOffer[]{
                    new TradeOffer(Blocks.COBBLESTONE.asItem(), 16, Items.COAL, 4, 8),
                    new TradeOffer(Items.COAL, 8, Items.IRON_INGOT, 1, 8),
                    new TradeOffer(Items.RAW_COPPER, 10, Items.IRON_INGOT, 2, 8),
                    new TradeOffer(Blocks.COBBLESTONE.asItem(), 24, Items.IRON_PICKAXE, 1, 2),
                    new TradeOffer(Items.COAL, 6, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.RAW_IRON, 14, Items.IRON_CHESTPLATE, 1, 2)
            };
            case DEEP_CAVES -> new TradeOffer[]{
                    new TradeOffer(Items.RAW_COPPER, 12, Items.IRON_INGOT, 2, 8),
                    new TradeOffer(Items.RAW_IRON, 8, Items.REDSTONE, 6, 8),
                    new TradeOffer(Items.REDSTONE, 12, Items.LAPIS_LAZULI, 4, 8),
                    new TradeOffer(Items.IRON_INGOT, 10, Items.DIAMOND, 1, 2),
                    new TradeOffer(Items.RAW_COPPER, 8, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.RAW_IRON, 10, Blocks.MOSS_BLOCK.asItem(), 6, 6)
            };
            case DESERT_AND_OCEAN -> new TradeOffer[]{
                    new TradeOffer(Blocks.SANDSTONE.asItem(), 16, Items.PRISMARINE_CRYSTALS, 3, 8),
                    new TradeOffer(Items.KELP, 12, Items.COOKED_COD, 4, 8),
                    new TradeOffer(Blocks.SANDSTONE.asItem(), 20, Items.COOKED_COD, 6, 8),
                    new TradeOffer(Items.CLAY_BALL, 10, Items.PRISMARINE_CRYSTALS, 3, 8),
                    new TradeOffer(Items.CLAY_BALL, 8, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.COOKED_COD, 10, Items.TRIDENT, 1, 1)
            };
            case SNOW_AND_TAIGA -> new TradeOffer[]{
                    new TradeOffer(Items.SNOWBALL, 16, Items.SWEET_BERRIES, 6, 8),
                    new TradeOffer(Blocks.PACKED_ICE.asItem(), 6, Items.COOKED_RABBIT, 3, 8),
                    new TradeOffer(Items.SWEET_BERRIES, 10, Items.BONE_MEAL, 4, 8),
                    new TradeOffer(Items.COOKED_RABBIT, 6, Items.RABBIT_FOOT, 1, 4),
                    new TradeOffer(Items.SNOWBALL, 12, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.COOKED_RABBIT, 8, Items.WOLF_ARMOR, 1, 1)
            };
            case JUNGLE_AND_SWAMP -> new TradeOffer[]{
                    new TradeOffer(Items.SLIME_BALL, 8, Items.EMERALD, 1, 4),
                    new TradeOffer(Blocks.MUD.asItem(), 12, Items.VINE, 6, 8),
                    new TradeOffer(Items.COCOA_BEANS, 10, Items.BONE_MEAL, 4, 8),
                    new TradeOffer(Items.MANGROVE_PROPAGULE, 4, Items.SLIME_BALL, 6, 8),
                    new TradeOffer(Blocks.MUD.asItem(), 10, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.COCOA_BEANS, 12, Blocks.MOSS_BLOCK.asItem(), 6, 6)
            };
            case DUNGEON -> new TradeOffer[]{
                    new TradeOffer(Items.ARROW, 16, Items.IRON_INGOT, 2, 8),
                    new TradeOffer(Items.IRON_INGOT, 6, Items.SHIELD, 1, 4),
                    new TradeOffer(Items.GOLD_INGOT, 6, Items.GOLDEN_APPLE, 1, 2),
                    new TradeOffer(Items.IRON_INGOT, 8, Items.BOW, 1, 2),
                    new TradeOffer(Items.ARROW, 20, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.IRON_INGOT, 8, Blocks.MOSS_BLOCK.asItem(), 6, 6)
            };
            case NETHER -> new TradeOffer[]{
                    new TradeOffer(Blocks.NETHERRACK.asItem(), 8, Items.GOLD_NUGGET, 2, 8),
                    new TradeOffer(Items.QUARTZ, 4, Items.ENDER_PEARL, 1, 4),
                    new TradeOffer(Items.GOLD_NUGGET, 18, Items.GOLD_INGOT, 1, 8),
                    new TradeOffer(Items.GLOWSTONE_DUST, 8, Items.BLAZE_POWDER, 2, 8),
                    new TradeOffer(Blocks.NETHERRACK.asItem(), 12, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.GOLD_INGOT, 10, Items.NETHERITE_SCRAP, 1, 2)
            };
            case END -> new TradeOffer[]{
                    new TradeOffer(Items.CHORUS_FRUIT, 8, Items.ENDER_PEARL, 2, 8),
                    new TradeOffer(Items.AMETHYST_SHARD, 6, Items.EXPERIENCE_BOTTLE, 3, 6),
                    new TradeOffer(Items.ENDER_PEARL, 6, Items.ENDER_EYE, 2, 6),
                    new TradeOffer(Items.ARROW, 16, Items.AMETHYST_SHARD, 4, 8),
                    new TradeOffer(Items.ARROW, 20, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.CHORUS_FRUIT, 16, Items.ELYTRA, 1, 1)
            };
            case ENDGAME -> new TradeOffer[]{
                    new TradeOffer(Items.EMERALD, 4, Items.DIAMOND, 1, 4),
                    new TradeOffer(Items.ANCIENT_DEBRIS, 2, Items.NETHER_STAR, 1, 1),
                    new TradeOffer(Items.EXPERIENCE_BOTTLE, 10, Items.EMERALD, 3, 6),
                    new TradeOffer(Items.GOLD_INGOT, 10, Items.ENDER_PEARL, 4, 6),
                    new TradeOffer(Blocks.OBSIDIAN.asItem(), 6, Blocks.DIRT.asItem(), 16, 8),
                    new TradeOffer(Items.NETHER_STAR, 1, Items.TOTEM_OF_UNDYING, 1, 1)
            };
        };
    }

    /**
     * Count gate; debugForceMeteor calls scheduleMeteorImpact directly to skip it.
     */
    private static boolean triggerMeteorEvent(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        if (OneBlockSavedData.get(level).getGeneratedCount() < OneBlockConfig.BLOCK_COUNT_GATES.minMeteorCount.get()) {
            return false;
        }

        return scheduleMeteorImpact(level, centerPos, player);
    }

    private static boolean scheduleMeteorImpact(ServerLevel level, BlockPos centerPos, ServerPlayer player) {
        // A pending meteor blocks another, so the caller moves on to its next event type.
        if (PENDING_METEOR_IMPACTS.containsKey(level.dimension())) {
            return false;
        }

        Optional<BlockPos> impactPosCandidate = findSafeEntitySpawnPos(level, centerPos);
        if (impactPosCandidate.isEmpty()) {
            return false;
        }
        // immutable() ensures the stored position cannot change after this call, even if a mutable
        // position is passed in.
        BlockPos impactPos = impactPosCandidate.get().immutable();

        long gameTime = level.getGameTime();
        // The warning phase lasts meteorWarningDelayTicks, after which tickMeteorImpacts delivers
        // the loot.
        long impactGameTime = gameTime + OneBlockConfig.COOLDOWNS.meteorWarningDelayTicks.get();
        PENDING_METEOR_IMPACTS.put(level.dimension(), new PendingMeteorImpact(player.getUUID(), impactPos, gameTime, impactGameTime));
        LAST_POST_BREAK_EVENT_TYPE.put(level.dimension(), "Meteor");
        OneBlockPresentation.announceMeteorWarning(player, impactPos);
        return true;
    }

    /** Schedules a meteor impact without the generated-count gate. */
    public static boolean debugForceMeteor(ServerLevel level, BlockPos centerPos, ServerPlayer player) {
        return scheduleMeteorImpact(level, centerPos, player);
    }

    // --- Mini-boss encounters ---

    private static void tryTriggerMinibossEncounter(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, long generatedCount, ServerPlayer player) {
        // Fires on every count that is a whole multiple of the interval. Example: an interval of
        // 250 fires at 250, 500 and 750. Count 0 is excluded.
        long interval = OneBlockConfig.BLOCK_COUNT_GATES.minibossIntervalCount.get();
        if (generatedCount == 0L || generatedCount % interval != 0L) {
            return;
        }

        spawnMiniboss(level, centerPos, phase, player);
    }

    private static boolean spawnMiniboss(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        // Unlike the scheduled monster waves, a mini-boss spawns immediately.
        Optional<BlockPos> spawnPos = findSafeMonsterWaveSpawnPos(level, centerPos, Set.of());
        if (spawnPos.isEmpty()) {
            return false;
        }

        MinibossSpec spec = minibossSpec(phase);
        // Reuses the monster-wave ring so the boss appears a few blocks from the platform, not on
        // it.
        Entity entity = spec.entityType().spawn(level, spawnPos.get(), MobSpawnType.TRIGGERED);
        // Only Mob instances can take a name and attributes, so a null spawn or a non-Mob is
        // treated as failure.
        if (!(entity instanceof Mob mob)) {
            return false;
        }

        mob.setDeltaMovement(0.0D, 0.0D, 0.0D);
        mob.setCustomName(Component.literal(spec.displayName()));
        mob.setCustomNameVisible(true);
        applyMinibossAttributes(mob, spec);
        // Tracked by UUID so onMinibossDeath can tell this mob from ordinary mobs of the same
        // type.
        TRACKED_MINIBOSSES.add(mob.getUUID());
        OneBlockPresentation.announceMinibossEvent(player, spawnPos.get(), spec.displayName());
        return true;
    }

    /** Forces a mini-boss spawn ignoring the interval gate. */
    public static boolean debugForceMiniboss(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        return spawnMiniboss(level, centerPos, phase, player);
    }

    /**
     * Multiplies the base values. Example: base health 20 with multiplier 1.5 becomes 30, and
     * health is then set to the resulting maximum so the boss starts full. A mob without an
     * attribute simply skips it.
     */
    private static void applyMinibossAttributes(Mob mob, MinibossSpec spec) {
        AttributeInstance maxHealth = mob.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            maxHealth.setBaseValue(maxHealth.getBaseValue() * spec.healthMultiplier());
            mob.setHealth((float) maxHealth.getValue());
        }
        AttributeInstance attackDamage = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackDamage != null) {
            attackDamage.setBaseValue(attackDamage.getBaseValue() * spec.damageMultiplier());
        }
    }

    /**
     * Exhaustive switch with no default, so each new phase needs a boss entry.
     */
    private static MinibossSpec minibossSpec(OneBlockPhase phase) {
        return switch (phase) {
            case STARTER, FOREST_AND_FARMING, STONE_CAVES, DEEP_CAVES,
                 DESERT_AND_OCEAN, SNOW_AND_TAIGA, JUNGLE_AND_SWAMP ->
                    new MinibossSpec(EntityType.VINDICATOR, "Rogue Vindicator", 2.0D, 1.5D);
            case DUNGEON -> new MinibossSpec(EntityType.VINDICATOR, "Dungeon Warlord", 3.0D, 2.0D);
            case NETHER -> new MinibossSpec(EntityType.PIGLIN_BRUTE, "Nether Warbrute", 1.5D, 1.3D);
            case END, ENDGAME -> new MinibossSpec(EntityType.RAVAGER, "Endless Ravager", 1.3D, 1.2D);
        };
    }

    /**
     * remove returns true only for a tracked id, and only once, so the extra diamond and two
     * emeralds drop a single time at the death position. Only a ServerPlayer as the killing entity
     * is credited with the defeat.
     */
    public static void onMinibossDeath(LivingDropsEvent event) {
        if (TRACKED_MINIBOSSES.remove(event.getEntity().getUUID())) {
            LivingEntity entity = event.getEntity();
            Level level = entity.level();
            event.getDrops().add(new ItemEntity(level, entity.getX(), entity.getY(), entity.getZ(), new ItemStack(Items.DIAMOND, 1)));
            event.getDrops().add(new ItemEntity(level, entity.getX(), entity.getY(), entity.getZ(), new ItemStack(Items.EMERALD, 2)));

            if (event.getSource().getEntity() instanceof ServerPlayer player) {
                OneBlockSavedData data = OneBlockSavedData.get(player.serverLevel());
                data.incrementMinibossesDefeated();
                OneBlockAchievements.onMinibossDefeated(player, data);
            }
        }
    }

    /**
     * Repeated entries weight the pick. Example: the cave phases list MINING twice among four, so
     * half their chests are mining chests.
     */
    private static ThemedChestType chooseThemedChestType(RandomSource random, OneBlockPhase phase, long generatedCount) {
        ThemedChestType[] themes = availableChestThemes(phase, generatedCount);
        return themes[random.nextInt(themes.length)];
    }

    private static ThemedChestType[] availableChestThemes(OneBlockPhase phase, long generatedCount) {
        return switch (phase) {
            case STARTER -> new ThemedChestType[]{ThemedChestType.BUILDING, ThemedChestType.FARMING};
            case FOREST_AND_FARMING -> new ThemedChestType[]{ThemedChestType.FARMING, ThemedChestType.BUILDING};
            case STONE_CAVES, DEEP_CAVES, DESERT_AND_OCEAN, SNOW_AND_TAIGA, JUNGLE_AND_SWAMP -> new ThemedChestType[]{
                    ThemedChestType.MINING,
                    ThemedChestType.MINING,
                    ThemedChestType.BUILDING,
                    ThemedChestType.COMBAT
            };
            case DUNGEON -> new ThemedChestType[]{
                    ThemedChestType.COMBAT,
                    ThemedChestType.COMBAT,
                    ThemedChestType.MOB_DROP,
                    ThemedChestType.MINING
            };
            case NETHER -> new ThemedChestType[]{ThemedChestType.NETHER, ThemedChestType.NETHER, ThemedChestType.COMBAT};
            case END -> new ThemedChestType[]{ThemedChestType.END, ThemedChestType.END, ThemedChestType.COMBAT};
            case ENDGAME -> new ThemedChestType[]{
                    ThemedChestType.ENDGAME_RESOURCE,
                    ThemedChestType.ENDGAME_RESOURCE,
                    ThemedChestType.END,
                    ThemedChestType.COMBAT
            };
        };
    }

    /**
     * Maps each theme to its static table. These arrays are shared, so they must not be modified.
     */
    private static OneBlockPhase.LootEntry[] lootForTheme(ThemedChestType theme) {
        return switch (theme) {
            case FARMING -> FARMING_CHEST_LOOT;
            case BUILDING -> BUILDING_CHEST_LOOT;
            case MINING -> MINING_CHEST_LOOT;
            case COMBAT -> COMBAT_CHEST_LOOT;
            case MOB_DROP -> MOB_DROP_CHEST_LOOT;
            case NETHER -> NETHER_CHEST_LOOT;
            case END -> END_CHEST_LOOT;
            case ENDGAME_RESOURCE -> ENDGAME_RESOURCE_CHEST_LOOT;
        };
    }

    /**
     * Both the fixed minimum and the per-dimension cooldown must pass. A dimension with no entry
     * reads 0 and so is gated only by the minimum.
     */
    private static boolean canTryPassiveAnimalEvent(ServerLevel level, long generatedCount) {
        return generatedCount >= OneBlockConfig.BLOCK_COUNT_GATES.minPassiveAnimalCount.get()
                && generatedCount >= NEXT_PASSIVE_ANIMAL_BLOCK_COUNT.getOrDefault(level.dimension(), 0L);
    }

    /**
     * The cooldown is a generated count, so it must go whenever the count is reset.
     */
    public static void resetPassiveAnimalCooldown(ServerLevel level) {
        NEXT_PASSIVE_ANIMAL_BLOCK_COUNT.remove(level.dimension());
    }

    /**
     * Sets the next allowed count after a failed attempt, measured from the count at which it
     * failed.
     */
    private static void delayPassiveAnimalRetry(ServerLevel level, long generatedCount) {
        NEXT_PASSIVE_ANIMAL_BLOCK_COUNT.put(
                level.dimension(),
                generatedCount + OneBlockConfig.BLOCK_COUNT_GATES.passiveAnimalFailedBlockCooldown.get()
        );
    }

    /**
     * Below the strong-animal threshold only chickens appear. Above it, chickens come up two times
     * in five, and pigs, cows and sheep one in five each.
     */
    private static EntityType<?> getPassiveAnimalEntityType(RandomSource random, long generatedCount) {
        if (generatedCount < OneBlockConfig.BLOCK_COUNT_GATES.minStrongPassiveAnimalCount.get()) {
            return EntityType.CHICKEN;
        }

        EntityType<?>[] entityTypes = {
                EntityType.CHICKEN,
                EntityType.CHICKEN,
                EntityType.PIG,
                EntityType.COW,
                EntityType.SHEEP
        };
        return entityTypes[random.nextInt(entityTypes.length)];
    }

    /**
     * Requires a phase with waves, no wave pending and an elapsed cooldown. A spawn cell must
     * exist now, though the actual cells are chosen again when the wave spawns.
     */
    private static boolean tryScheduleMonsterWave(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, ServerPlayer player) {
        if (!allowsMonsterWaves(phase) || PENDING_MONSTER_WAVES.containsKey(level.dimension())) {
            return false;
        }

        long gameTime = level.getGameTime();
        long nextAllowedGameTime = NEXT_MONSTER_WAVE_GAME_TIME.getOrDefault(level.dimension(), 0L);
        if (gameTime < nextAllowedGameTime) {
            return false;
        }

        if (findSafeMonsterWaveSpawnPos(level, centerPos, Set.of()).isEmpty()) {
            return false;
        }

        int mobCount = monsterWaveSize(level.getRandom(), phase);
        PENDING_MONSTER_WAVES.put(level.dimension(), new PendingMonsterWave(
                player.getUUID(),
                centerPos.immutable(),
                phase,
                gameTime + OneBlockConfig.COOLDOWNS.monsterWaveWarningDelayTicks.get(),
                mobCount
        ));
        // The cooldown starts at scheduling, so it runs during the warning delay too.
        NEXT_MONSTER_WAVE_GAME_TIME.put(
                level.dimension(),
                gameTime + OneBlockConfig.COOLDOWNS.monsterWaveCooldownTicks.get()
        );
        LAST_POST_BREAK_EVENT_TYPE.put(level.dimension(), "Cave Ambush");
        OneBlockPresentation.announceMonsterWaveWarning(player, centerPos, phase);
        return true;
    }

    /**
     * Compares start counts, so STONE_CAVES and every phase that starts at or after it allows cave
     * ambushes.
     */
    private static boolean allowsMonsterWaves(OneBlockPhase phase) {
        return phase.startCount() >= OneBlockPhase.STONE_CAVES.startCount();
    }

    /**
     * Example ranges: STONE_CAVES 1 to 3, DUNGEON 3 to 5, ENDGAME 4 to 6. The default of 0 covers
     * phases that never schedule waves.
     */
    private static int monsterWaveSize(RandomSource random, OneBlockPhase phase) {
        return switch (phase) {
            case STONE_CAVES -> 1 + random.nextInt(3);
            case DEEP_CAVES, DESERT_AND_OCEAN, SNOW_AND_TAIGA, JUNGLE_AND_SWAMP -> 2 + random.nextInt(3);
            case DUNGEON -> 3 + random.nextInt(3);
            case NETHER -> 2 + random.nextInt(3);
            case END -> 3 + random.nextInt(3);
            case ENDGAME -> 4 + random.nextInt(3);
            default -> 0;
        };
    }

    /**
     * Stops as soon as no unused safe cell remains, so fewer mobs than requested can appear. The
     * return value counts only non-null spawns.
     */
    private static int spawnMonsterWave(ServerLevel level, BlockPos centerPos, OneBlockPhase phase, int mobCount) {
        Set<BlockPos> usedPositions = new HashSet<>();
        int spawnedCount = 0;

        for (int i = 0; i < mobCount; i++) {
            Optional<BlockPos> spawnPos = findSafeMonsterWaveSpawnPos(level, centerPos, usedPositions);
            if (spawnPos.isEmpty()) {
                break;
            }

            usedPositions.add(spawnPos.get());
            EntityType<?> entityType = getMonsterWaveEntityType(level.getRandom(), phase);
            Entity entity = entityType.spawn(level, spawnPos.get(), MobSpawnType.TRIGGERED);
            if (entity != null) {
                entity.setDeltaMovement(0.0D, 0.0D, 0.0D);
                // Only a wave zombie can become elite; other types skip the extra roll.
                if (entityType == EntityType.ZOMBIE && entity instanceof Zombie zombie
                        && level.getRandom().nextDouble() < OneBlockConfig.EVENT_CHANCES.eliteZombieChance.get()) {
                    equipEliteZombie(zombie, level.getRandom());
                }
                spawnedCount++;
            }
        }

        return spawnedCount;
    }

    /**
     * Turns a freshly spawned wave zombie into a "Marauder": a leather set dyed with one random dye
     * colour, an iron sword with Sharpness I, and a 15% drop chance on every equipment slot.
     */
    private static void equipEliteZombie(Zombie zombie, RandomSource random) {
        DyeColor[] dyeColors = DyeColor.values();
        // One random dye colour is read as an RGB int and shared by all four armour pieces.
        int rgb = dyeColors[random.nextInt(dyeColors.length)].getTextureDiffuseColor();

        zombie.setItemSlot(EquipmentSlot.HEAD, dyedLeatherArmor(Items.LEATHER_HELMET, rgb));
        zombie.setItemSlot(EquipmentSlot.CHEST, dyedLeatherArmor(Items.LEATHER_CHESTPLATE, rgb));
        zombie.setItemSlot(EquipmentSlot.LEGS, dyedLeatherArmor(Items.LEATHER_LEGGINGS, rgb));
        zombie.setItemSlot(EquipmentSlot.FEET, dyedLeatherArmor(Items.LEATHER_BOOTS, rgb));
        zombie.setItemSlot(EquipmentSlot.MAINHAND, enchantedIronSword(zombie.level().registryAccess()));

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            zombie.setDropChance(slot, ELITE_ZOMBIE_EQUIPMENT_DROP_CHANCE);
        }

        zombie.setCustomName(Component.literal("Marauder"));
        zombie.setCustomNameVisible(true);
    }

    private static ItemStack dyedLeatherArmor(Item item, int rgb) {
        ItemStack stack = new ItemStack(item);
        // The true flag keeps the colour shown in the item tooltip.
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(rgb, true));
        return stack;
    }

    private static ItemStack enchantedIronSword(RegistryAccess registryAccess) {
        ItemStack stack = new ItemStack(Items.IRON_SWORD);
        // Enchantments are data-driven registry entries, so Sharpness is looked up through the
        // level's registry access, and the lookup throws if the entry is missing.
        Holder<Enchantment> sharpness = registryAccess.registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SHARPNESS);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(sharpness, 1);
        EnchantmentHelper.setEnchantments(stack, enchantments.toImmutable());
        return stack;
    }

    /**
     * Same random-start wrap-around scan as findSafeEntitySpawnPos, over the wider wave ring,
     * skipping cells already used by this wave.
     */
    private static Optional<BlockPos> findSafeMonsterWaveSpawnPos(ServerLevel level, BlockPos centerPos, Set<BlockPos> usedPositions) {
        int startIndex = level.getRandom().nextInt(MONSTER_WAVE_SPAWN_OFFSETS.length);
        for (int offset = 0; offset < MONSTER_WAVE_SPAWN_OFFSETS.length; offset++) {
            int[] candidateOffset = MONSTER_WAVE_SPAWN_OFFSETS[(startIndex + offset) % MONSTER_WAVE_SPAWN_OFFSETS.length];
            BlockPos candidate = centerPos.offset(candidateOffset[0], candidateOffset[1], candidateOffset[2]);
            if (!usedPositions.contains(candidate) && isSafeEntitySpawnPos(level, candidate)) {
                return Optional.of(candidate);
            }
        }

        return Optional.empty();
    }

    /**
     * Repeated entries weight the draw. Example: END gives endermen three in four and shulkers one
     * in four. Phases without waves fall to a plain zombie.
     */
    private static EntityType<?> getMonsterWaveEntityType(RandomSource random, OneBlockPhase phase) {
        EntityType<?>[] entityTypes = switch (phase) {
            case STONE_CAVES -> new EntityType<?>[]{
                    EntityType.ZOMBIE,
                    EntityType.ZOMBIE,
                    EntityType.SKELETON,
                    EntityType.SPIDER
            };
            case DEEP_CAVES, DESERT_AND_OCEAN, SNOW_AND_TAIGA, JUNGLE_AND_SWAMP -> new EntityType<?>[]{
                    EntityType.ZOMBIE,
                    EntityType.SKELETON,
                    EntityType.SPIDER,
                    EntityType.CAVE_SPIDER
            };
            case DUNGEON -> new EntityType<?>[]{
                    EntityType.ZOMBIE,
                    EntityType.SKELETON,
                    EntityType.SPIDER,
                    EntityType.CAVE_SPIDER,
                    EntityType.CAVE_SPIDER
            };
            case NETHER -> new EntityType<?>[]{
                    EntityType.ZOMBIFIED_PIGLIN,
                    EntityType.ZOMBIFIED_PIGLIN,
                    EntityType.MAGMA_CUBE,
                    EntityType.MAGMA_CUBE,
                    EntityType.BLAZE
            };
            case END -> new EntityType<?>[]{
                    EntityType.ENDERMAN,
                    EntityType.ENDERMAN,
                    EntityType.ENDERMAN,
                    EntityType.SHULKER
            };
            case ENDGAME -> new EntityType<?>[]{
                    EntityType.ENDERMAN,
                    EntityType.ENDERMAN,
                    EntityType.SHULKER,
                    EntityType.WITHER_SKELETON
            };
            default -> new EntityType<?>[]{EntityType.ZOMBIE};
        };
        return entityTypes[random.nextInt(entityTypes.length)];
    }

    /**
     * Fixed order, so the trader takes the first safe cell, starting on top of the block.
     */
    private static Optional<BlockPos> findSafeTraderSpawnPos(ServerLevel level, BlockPos centerPos) {
        for (int[] offset : TRADER_SPAWN_OFFSETS) {
            BlockPos candidate = centerPos.offset(offset[0], offset[1], offset[2]);
            if (isSafeEntitySpawnPos(level, candidate)) {
                return Optional.of(candidate);
            }
        }

        return Optional.empty();
    }

    /**
     * Convenience overload with nothing excluded, for single spawns and meteors.
     */
    private static Optional<BlockPos> findSafeEntitySpawnPos(ServerLevel level, BlockPos centerPos) {
        return findSafeEntitySpawnPos(level, centerPos, Set.of());
    }

    private static Optional<BlockPos> findSafeEntitySpawnPos(ServerLevel level, BlockPos centerPos, Set<BlockPos> usedPositions) {
        // A random start index spreads spawns around the ring instead of always filling the same
        // cell first.
        int startIndex = level.getRandom().nextInt(ENTITY_SPAWN_OFFSETS.length);
        for (int offset = 0; offset < ENTITY_SPAWN_OFFSETS.length; offset++) {
            int[] candidateOffset = ENTITY_SPAWN_OFFSETS[(startIndex + offset) % ENTITY_SPAWN_OFFSETS.length];
            BlockPos candidate = centerPos.offset(candidateOffset[0], candidateOffset[1], candidateOffset[2]);
            if (!usedPositions.contains(candidate) && isSafeEntitySpawnPos(level, candidate)) {
                return Optional.of(candidate);
            }
        }

        return Optional.empty();
    }

    /**
     * A cell is usable when both its chunk and the one below are loaded, feet and head blocks are
     * air, the block below has a sturdy top face, and no player stands inside the cell.
     */
    private static boolean isSafeEntitySpawnPos(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.hasChunkAt(pos)
                && level.hasChunkAt(below)
                && level.getBlockState(pos).isAir()
                && level.getBlockState(pos.above()).isAir()
                && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                && level.getEntitiesOfClass(Player.class, new AABB(pos)).isEmpty();
    }

    /**
     * Leaves are made persistent so they do not decay away from logs. Farmland starts at full
     * moisture.
     */
    private static BlockState getDefaultActiveState(Block block) {
        BlockState state = block.defaultBlockState();

        if (block instanceof LeavesBlock && state.hasProperty(LeavesBlock.PERSISTENT)) {
            state = state.setValue(LeavesBlock.PERSISTENT, true);
        }

        if (block instanceof FarmBlock && state.hasProperty(FarmBlock.MOISTURE)) {
            state = state.setValue(FarmBlock.MOISTURE, 7);
        }

        return state;
    }

    private static boolean isSafeActiveState(ServerLevel level, BlockPos pos, BlockState state) {
        // Air and falling blocks are rejected, and canSurvive rules out blocks that need support
        // the position lacks.
        return !state.isAir() && !(state.getBlock() instanceof FallingBlock) && state.canSurvive(level, pos);
    }

    /**
     * Each cell is set to air with neighbour updates, one block at a time.
     */
    private static void clearStarterSpace(ServerLevel level, BlockPos center) {
        for (int x = -CLEAR_RADIUS; x <= CLEAR_RADIUS; x++) {
            for (int y = -CLEAR_BELOW; y <= CLEAR_ABOVE; y++) {
                for (int z = -CLEAR_RADIUS; z <= CLEAR_RADIUS; z++) {
                    level.setBlockAndUpdate(center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * Returned by createStarterOneBlock and passed to movePlayerToSetup: the level, the new block
     * position, and the cell above it used as spawn.
     */
    public record SetupResult(ServerLevel level, BlockPos centerPos, BlockPos spawnPos) {
    }

    /**
     * Snapshot for debug output. caveAmbushesUnlocked is allowsMonsterWaves for the phase of the
     * given count.
     */
    public record EventDebugInfo(OneBlockPhase phase,
                                 boolean eventsAllowedNow,
                                 long eventCooldownTicks,
                                 long waveCooldownTicks,
                                 String lastEventType,
                                 boolean caveAmbushesUnlocked) {
    }

    /**
     * Holds the one-block centre, not spawn cells, which are only chosen when the wave is due.
     */
    private record PendingMonsterWave(UUID playerId, BlockPos centerPos, OneBlockPhase phase, long spawnGameTime, int mobCount) {
    }

    /**
     * The start time lets updateVoidRiftWarning work out how far the warning has progressed.
     */
    private record PendingMeteorImpact(UUID playerId, BlockPos pos, long startGameTime, long impactGameTime) {
    }

    /**
     * Multipliers scale the mob's base max health and attack damage.
     */
    private record MinibossSpec(EntityType<?> entityType, String displayName, double healthMultiplier, double damageMultiplier) {
    }

    /**
     * Dispatched by tryTriggerPostBreakEvent. Only FOREST_AND_FARMING lists ANIMAL_PAIR, and
     * MINING_CACHE appears only in the cave-to-jungle phases.
     */
    private enum OneBlockEventType {
        SUPPLY_CHEST,
        ANIMAL_PAIR,
        MINING_CACHE,
        CAVE_AMBUSH,
        WANDERING_TRADER,
        METEOR
    }

    /**
     * name() is what gets handed to saved data and achievements, so renaming a constant changes
     * the stored string, while displayName only affects messages and debug labels.
     */
    private enum ThemedChestType {
        FARMING("Farming Chest"),
        BUILDING("Building Chest"),
        MINING("Mining Chest"),
        COMBAT("Combat Chest"),
        MOB_DROP("Mob Drop Chest"),
        NETHER("Nether Chest"),
        END("End Chest"),
        ENDGAME_RESOURCE("Endgame Resource Chest");

        private final String displayName;

        ThemedChestType(String displayName) {
            this.displayName = displayName;
        }

        private String displayName() {
            return displayName;
        }
    }

    /**
     * One wandering-trader offer: pay {@code buyCount} {@code buyItem} to receive {@code sellCount}
     * {@code sellItem}, available {@code maxUses} times.
     */
    private record TradeOffer(Item buyItem, int buyCount, Item sellItem, int sellCount, int maxUses) {
    }
}
