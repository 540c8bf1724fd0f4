/*
 * Keeps a dead player's dropped items as a per-player remnant at a marker position, and each
 * server tick shows it, decays its contents and lets the owner take it back by standing close.
 * captureVoidDeath merges the death's drops after any existing remnant's items and places the
 * marker at least 35 blocks horizontally from the one-block position, 5 blocks above it. It then
 * clears the drops. forceCreate does the same with fixed items at a random 35–50 block offset.
 * tick visits each saved remnant whose dimension matches and whose chunk is loaded: it spawns
 * particles and sounds, runs age-based decay, then checks nearby players. Two static maps hold
 * per-player cooldowns across all levels, and only clearAll empties them.
 */
package com.ralretra.oneblock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.joml.Vector3f;

public final class OneBlockRemnants {
    /**
     * Squared, so players within 2 blocks of the point 0.7 above the marker's centre can collect.
     */
    private static final double COLLECTION_DISTANCE_SQ = 4.0D;
    private static final long MESSAGE_COOLDOWN_TICKS = 100L;
    private static final long AMBIENT_SOUND_COOLDOWN_TICKS = 160L;
    private static final long IDLE_PARTICLE_INTERVAL_TICKS = 60L;
    /**
     * 240 ticks is a multiple of the 60-tick idle interval, so every fourth idle burst is replaced
     * by a pulse.
     */
    private static final long PULSE_INTERVAL_TICKS = 20L * 12L;
    private static final Vector3f REMNANT_DUST_COLOR = new Vector3f(0.32F, 0.10F, 0.48F);
    /**
     * Keyed by the non-owner who is told, not by remnant, so one player gets at most one refusal
     * message per 100 ticks across all remnants.
     */
    private static final Map<UUID, Long> NEXT_NON_OWNER_MESSAGE_GAME_TIME = new HashMap<>();
    /**
     * Keyed by the remnant owner, so each remnant has its own ambient sound cooldown.
     */
    private static final Map<UUID, Long> NEXT_AMBIENT_SOUND_GAME_TIME = new HashMap<>();
    /**
     * applyDecayStage removes every stack whose priority is at or below a threshold: stage 1
     * removes priority 0, stage 2 removes 0 and 1, and armor only goes when the remnant expires.
     */
    private static final int DECAY_PRIORITY_COMMON = 0;
    private static final int DECAY_PRIORITY_TOOLS_AND_VALUABLES = 1;
    private static final int DECAY_PRIORITY_ARMOR = 2;
    private static final int MARKER_Y_OFFSET_ABOVE_ONE_BLOCK = 5;
    private static final int MIN_DEATH_DISTANCE_FROM_ONE_BLOCK = 35;
    private static final int DEBUG_SIMULATED_MIN_DISTANCE = 35;
    private static final int DEBUG_SIMULATED_MAX_DISTANCE = 50;

    private OneBlockRemnants() {
    }

    /**
     * Returns false, touching neither saved data nor drops, when the old remnant and the new drops
     * together hold no items. Otherwise the remnant is rewritten at this death's marker with the
     * current game time, so an older remnant moves and its decay age restarts at zero.
     */
    public static boolean captureVoidDeath(ServerPlayer player, LivingDropsEvent event) {
        ServerLevel level = player.serverLevel();
        OneBlockSavedData data = OneBlockSavedData.get(level);
        Optional<OneBlockSavedData.VoidRemnant> existing = data.getVoidRemnant(player.getUUID());
        List<ItemStack> storedItems = new ArrayList<>();
        existing.ifPresent(remnant -> storedItems.addAll(remnant.items()));

        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.getItem();
            if (!stack.isEmpty()) {
                // Copies are stored so the saved stacks don't share state with the drop entities
                // discarded below.
                storedItems.add(stack.copy());
            }
        }

        if (storedItems.isEmpty()) {
            return false;
        }

        BlockPos deathPos = player.blockPosition();
        BlockPos markerPos = realDeathMarkerPos(data, deathPos, level.getRandom());
        data.setVoidRemnant(player.getUUID(), level.dimension().location().toString(), markerPos, storedItems, true, level.getGameTime());
        // Cleared only after saving, so the items are not also spawned in the world as drops.
        event.getDrops().clear();
        // The count is read back from saved data after the write, falling back to 0 if no remnant
        // is found.
        OneBlockPresentation.announceRemnantCreated(player, markerPos, data.getVoidRemnant(player.getUUID()).map(OneBlockSavedData.VoidRemnant::itemCount).orElse(0));
        return true;
    }

    public static void tick(ServerLevel level, OneBlockSavedData data) {
        Map<UUID, OneBlockSavedData.VoidRemnant> remnants = data.getVoidRemnants();
        if (remnants.isEmpty()) {
            return;
        }

        long gameTime = level.getGameTime();
        for (Map.Entry<UUID, OneBlockSavedData.VoidRemnant> entry : remnants.entrySet()) {
            UUID ownerId = entry.getKey();
            OneBlockSavedData.VoidRemnant remnant = entry.getValue();
            // An empty dimension id matches every level.
            if (!remnant.dimensionId().isEmpty() && !level.dimension().location().toString().equals(remnant.dimensionId())) {
                continue;
            }

            BlockPos pos = remnant.pos();
            // Decay age comes from createdGameTime, so a remnant whose chunk was unloaded for a
            // while jumps to the highest stage its age has reached once the chunk loads.
            if (!level.hasChunkAt(pos)) {
                continue;
            }

            long age = gameTime - remnant.createdGameTime();
            // Needs an exact multiple, e.g. age 60, 120 or 180 gives idle particles and 240 a
            // pulse. Ages that pass while the chunk is unloaded show nothing.
            if (age % IDLE_PARTICLE_INTERVAL_TICKS == 0L) {
                if (age % PULSE_INTERVAL_TICKS == 0L) {
                    spawnPulseParticles(level, pos);
                } else {
                    spawnIdleParticles(level, pos);
                }
            }

            // After the 160-tick cooldown each tick has an 8% chance, so the gap between sounds is
            // usually longer than 160 ticks.
            if (gameTime >= NEXT_AMBIENT_SOUND_GAME_TIME.getOrDefault(ownerId, 0L) && level.getRandom().nextDouble() < 0.08D) {
                playAmbientSound(level, pos);
                NEXT_AMBIENT_SOUND_GAME_TIME.put(ownerId, gameTime + AMBIENT_SOUND_COOLDOWN_TICKS);
            }

            // True means the remnant was removed, so pickup must not run against it. Otherwise
            // pickup reads the remnant again, so items that just decayed are not handed back.
            if (tickDecay(level, data, ownerId, remnant, gameTime)) {
                continue;
            }

            checkNearbyPlayers(level, data, ownerId, data.getVoidRemnant(ownerId).orElse(remnant), pos);
        }
    }

    /**
     * Always returns true. It appends 1 bread and 2 bones to any existing items and moves the
     * remnant to a new random spot with a fresh creation time.
     */
    public static boolean forceCreate(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        OneBlockSavedData data = OneBlockSavedData.get(level);
        Optional<OneBlockSavedData.VoidRemnant> existing = data.getVoidRemnant(player.getUUID());
        BlockPos markerPos = simulatedDeathMarkerPos(data, level.getRandom());
        List<ItemStack> items = new ArrayList<>();
        existing.ifPresent(remnant -> items.addAll(remnant.items()));
        items.add(new ItemStack(Items.BREAD, 1));
        items.add(new ItemStack(Items.BONE, 2));
        data.setVoidRemnant(player.getUUID(), level.dimension().location().toString(), markerPos, items, true, level.getGameTime());
        OneBlockPresentation.announceRemnantCreated(player, markerPos, data.getVoidRemnant(player.getUUID()).map(OneBlockSavedData.VoidRemnant::itemCount).orElse(0));
        return true;
    }

    public static void clearForPlayer(ServerPlayer player) {
        OneBlockSavedData.get(player.serverLevel()).clearVoidRemnant(player.getUUID());
    }

    public static void clearAll(ServerLevel level, OneBlockSavedData data) {
        data.clearAllVoidRemnants();
        NEXT_NON_OWNER_MESSAGE_GAME_TIME.clear();
        NEXT_AMBIENT_SOUND_GAME_TIME.clear();
    }

    public static Optional<OneBlockSavedData.VoidRemnant> getPlayerRemnant(ServerPlayer player) {
        return OneBlockSavedData.get(player.serverLevel()).getVoidRemnant(player.getUUID());
    }

    /**
     * Example: a one-block at Y 64 gives a marker Y of 69. The default starter centre is used when
     * no one-block position is saved.
     */
    private static int markerY(OneBlockSavedData data) {
        int oneBlockY = data.getOneBlockPos().map(Vec3i::getY).orElse(OneBlockCore.DEFAULT_STARTER_CENTER.getY());
        return oneBlockY + MARKER_Y_OFFSET_ABOVE_ONE_BLOCK;
    }

    /**
     * Measures only horizontal distance. The marker Y is always markerY, however deep the player
     * fell. Example: a death 10 blocks east gives scale 3.5, so the X offset is 35 and the Z
     * offset is awayFromZero(0) = 0, since signum of 0 is 0.
     */
    private static BlockPos realDeathMarkerPos(OneBlockSavedData data, BlockPos deathPos, RandomSource random) {
        BlockPos oneBlockPos = data.getOneBlockPos().orElse(OneBlockCore.DEFAULT_STARTER_CENTER);
        double dx = deathPos.getX() - oneBlockPos.getX();
        double dz = deathPos.getZ() - oneBlockPos.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        int x;
        int z;

        if (distance >= MIN_DEATH_DISTANCE_FROM_ONE_BLOCK) {
            x = deathPos.getX();
            z = deathPos.getZ();
        } else if (distance < 0.000001D) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            x = oneBlockPos.getX() + awayFromZero(Math.cos(angle) * MIN_DEATH_DISTANCE_FROM_ONE_BLOCK);
            z = oneBlockPos.getZ() + awayFromZero(Math.sin(angle) * MIN_DEATH_DISTANCE_FROM_ONE_BLOCK);
        } else {
            double scale = MIN_DEATH_DISTANCE_FROM_ONE_BLOCK / distance;
            x = oneBlockPos.getX() + awayFromZero(dx * scale);
            z = oneBlockPos.getZ() + awayFromZero(dz * scale);
        }

        return new BlockPos(x, markerY(data), z);
    }

    // Rounding each axis away from the block keeps the marker at least 35 blocks out.
    private static int awayFromZero(double offset) {
        return (int) (Math.signum(offset) * Math.ceil(Math.abs(offset)));
    }

    private static BlockPos simulatedDeathMarkerPos(OneBlockSavedData data, RandomSource random) {
        BlockPos oneBlockPos = data.getOneBlockPos().orElse(OneBlockCore.DEFAULT_STARTER_CENTER);
        double angle = random.nextDouble() * Math.PI * 2.0D;
        // Uniform in [35, 50).
        double distance = DEBUG_SIMULATED_MIN_DISTANCE + random.nextDouble() * (DEBUG_SIMULATED_MAX_DISTANCE - DEBUG_SIMULATED_MIN_DISTANCE);
        // Rounded to the nearest block, unlike real deaths, which round away from the centre.
        int x = oneBlockPos.getX() + (int) Math.round(Math.cos(angle) * distance);
        int z = oneBlockPos.getZ() + (int) Math.round(Math.sin(angle) * distance);
        return new BlockPos(x, markerY(data), z);
    }

    private static void checkNearbyPlayers(ServerLevel level, OneBlockSavedData data, UUID ownerId, OneBlockSavedData.VoidRemnant remnant, BlockPos pos) {
        for (ServerPlayer player : level.players()) {
            // Each player in the level is tested against the same point used for particles, 0.7
            // above the marker centre.
            double distance = player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.7D, pos.getZ() + 0.5D);
            if (distance > COLLECTION_DISTANCE_SQ) {
                continue;
            }

            // The owner's pickup clears the remnant. Other players in range still get the refusal
            // message on this pass.
            if (player.getUUID().equals(ownerId)) {
                recover(level, data, player, remnant);
            } else {
                sendCooldownMessage(player, NEXT_NON_OWNER_MESSAGE_GAME_TIME, "This soul remnant is not yours.", ChatFormatting.AQUA);
            }
        }
    }

    /**
     * The guard below checks saved data rather than the passed snapshot, so items are not handed
     * out a second time once the remnant has been cleared.
     */
    private static void recover(ServerLevel level, OneBlockSavedData data, ServerPlayer player, OneBlockSavedData.VoidRemnant remnant) {
        if (data.getVoidRemnant(player.getUUID()).isEmpty()) {
            return;
        }

        for (ItemStack stack : remnant.items()) {
            ItemStack copy = stack.copy();
            // Inventory.add can place part of a stack and shrink the copy. A failed add, or any
            // remainder, is dropped instead. dropOverflow ignores empty stacks.
            if (!player.getInventory().add(copy) || !copy.isEmpty()) {
                dropOverflow(level, remnant.pos(), player, copy);
            }
        }

        // Taken from the snapshot the items came from, so the announced count matches what was
        // handed back.
        int recoveredCount = remnant.itemCount();
        data.clearVoidRemnant(player.getUUID());
        OneBlockPresentation.announceRemnantRecovered(player, recoveredCount);
    }

    /**
     * Stages are tested from highest to lowest, and the else-if applies at most one per tick.
     * Example: stage 0 with age past the stage-2 threshold applies stage 2 directly, which also
     * removes the priority-0 items of stage 1, so skipping stage 1 loses nothing.
     */
    private static boolean tickDecay(ServerLevel level, OneBlockSavedData data, UUID ownerId, OneBlockSavedData.VoidRemnant remnant, long gameTime) {
        long age = gameTime - remnant.createdGameTime();
        int stage = remnant.decayStage();

        if (stage < 3 && age >= OneBlockConfig.REMNANT_SETTINGS.decayStage3Ticks.get()) {
            expire(level, data, ownerId, remnant);
            return true;
        }

        if (stage < 2 && age >= OneBlockConfig.REMNANT_SETTINGS.decayStage2Ticks.get()) {
            applyDecayStage(level, data, ownerId, remnant, 2, DECAY_PRIORITY_TOOLS_AND_VALUABLES, "Tools and valuables have decayed away.");
        } else if (stage < 1 && age >= OneBlockConfig.REMNANT_SETTINGS.decayStage1Ticks.get()) {
            applyDecayStage(level, data, ownerId, remnant, 1, DECAY_PRIORITY_COMMON, "Common materials have decayed away.");
        }

        return false;
    }

    private static void applyDecayStage(ServerLevel level, OneBlockSavedData data, UUID ownerId, OneBlockSavedData.VoidRemnant remnant, int stage, int maxPriorityToRemove, String stageDescription) {
        List<ItemStack> remaining = new ArrayList<>();
        boolean removedAnything = false;
        for (ItemStack stack : remnant.items()) {
            // Stacks whose priority is above the threshold are kept as they are, not copied.
            if (decayPriority(stack) <= maxPriorityToRemove) {
                removedAnything = true;
            } else {
                remaining.add(stack);
            }
        }

        // The stage is saved even when nothing was removed, so the same stage is not applied again
        // next tick. The owner is only told when something actually went.
        data.updateVoidRemnantDecay(ownerId, remaining, stage);
        if (removedAnything) {
            // An offline owner gets no message, but the decay is still saved.
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(ownerId);
            if (player != null) {
                OneBlockPresentation.announceRemnantDecayStage(player, stage, stageDescription);
            }
        }
    }

    private static void expire(ServerLevel level, OneBlockSavedData data, UUID ownerId, OneBlockSavedData.VoidRemnant remnant) {
        data.clearVoidRemnant(ownerId);
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(ownerId);
        if (player != null) {
            OneBlockPresentation.announceRemnantExpired(player);
        }
    }

    /**
     * Armor is priority 2, listed building materials 0, and everything else, including food and
     * tools, 1.
     */
    private static int decayPriority(ItemStack stack) {
        Item item = stack.getItem();
        if (item instanceof ArmorItem) {
            return DECAY_PRIORITY_ARMOR;
        }

        return isBuildingMaterial(item) ? DECAY_PRIORITY_COMMON : DECAY_PRIORITY_TOOLS_AND_VALUABLES;
    }

    /**
     * Compares item identity with each listed block's item form, so other block variants count as
     * priority 1.
     */
    private static boolean isBuildingMaterial(Item item) {
        return isCommonBlock(item)
                || isLog(item)
                || isPlank(item)
                || item == Blocks.SAND.asItem()
                || item == Blocks.RED_SAND.asItem()
                || item == Blocks.GRAVEL.asItem()
                || item == Blocks.SANDSTONE.asItem()
                || item == Blocks.GLASS.asItem()
                || item == Blocks.NETHERRACK.asItem()
                || item == Blocks.TERRACOTTA.asItem();
    }

    private static boolean isCommonBlock(Item item) {
        return item == Blocks.DIRT.asItem()
                || item == Blocks.GRASS_BLOCK.asItem()
                || item == Blocks.COBBLESTONE.asItem()
                || item == Blocks.STONE.asItem()
                || item == Blocks.ANDESITE.asItem()
                || item == Blocks.DIORITE.asItem()
                || item == Blocks.GRANITE.asItem()
                || item == Blocks.DEEPSLATE.asItem()
                || item == Blocks.COBBLED_DEEPSLATE.asItem()
                || item == Blocks.MOSS_BLOCK.asItem()
                || item == Blocks.CLAY.asItem();
    }

    private static boolean isLog(Item item) {
        return item == Blocks.OAK_LOG.asItem()
                || item == Blocks.BIRCH_LOG.asItem()
                || item == Blocks.SPRUCE_LOG.asItem()
                || item == Blocks.JUNGLE_LOG.asItem()
                || item == Blocks.ACACIA_LOG.asItem()
                || item == Blocks.DARK_OAK_LOG.asItem()
                || item == Blocks.MANGROVE_LOG.asItem()
                || item == Blocks.CHERRY_LOG.asItem()
                || item == Blocks.STRIPPED_OAK_LOG.asItem()
                || item == Blocks.STRIPPED_BIRCH_LOG.asItem()
                || item == Blocks.STRIPPED_SPRUCE_LOG.asItem()
                || item == Blocks.STRIPPED_JUNGLE_LOG.asItem()
                || item == Blocks.STRIPPED_ACACIA_LOG.asItem()
                || item == Blocks.STRIPPED_DARK_OAK_LOG.asItem()
                || item == Blocks.STRIPPED_MANGROVE_LOG.asItem()
                || item == Blocks.STRIPPED_CHERRY_LOG.asItem();
    }

    private static boolean isPlank(Item item) {
        return item == Blocks.OAK_PLANKS.asItem()
                || item == Blocks.BIRCH_PLANKS.asItem()
                || item == Blocks.SPRUCE_PLANKS.asItem()
                || item == Blocks.JUNGLE_PLANKS.asItem()
                || item == Blocks.ACACIA_PLANKS.asItem()
                || item == Blocks.DARK_OAK_PLANKS.asItem()
                || item == Blocks.MANGROVE_PLANKS.asItem()
                || item == Blocks.CHERRY_PLANKS.asItem()
                || item == Blocks.BAMBOO_PLANKS.asItem();
    }

    private static void dropOverflow(ServerLevel level, BlockPos remnantPos, ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }

        // Spawned at the player with a small upward push. If the level refuses the entity, the
        // stack is tried once more at the remnant's centre.
        ItemEntity item = new ItemEntity(level, player.getX(), player.getY() + 0.25D, player.getZ(), stack.copy());
        item.setDeltaMovement(0.0D, 0.08D, 0.0D);
        if (!level.addFreshEntity(item)) {
            ItemEntity fallback = new ItemEntity(level, remnantPos.getX() + 0.5D, remnantPos.getY() + 0.5D, remnantPos.getZ() + 0.5D, stack.copy());
            fallback.setDeltaMovement(0.0D, 0.08D, 0.0D);
            level.addFreshEntity(fallback);
        }
    }

    /**
     * The cooldown map is passed in, so the same method can serve any per-player message throttle.
     * Here the limit is one message per 100 ticks per recipient.
     */
    private static void sendCooldownMessage(ServerPlayer player, Map<UUID, Long> cooldowns, String message, ChatFormatting color) {
        long gameTime = player.serverLevel().getGameTime();
        if (gameTime < cooldowns.getOrDefault(player.getUUID(), 0L)) {
            return;
        }

        player.sendSystemMessage(Component.literal(message).withStyle(color, ChatFormatting.ITALIC));
        cooldowns.put(player.getUUID(), gameTime + MESSAGE_COOLDOWN_TICKS);
    }

    private static void spawnIdleParticles(ServerLevel level, BlockPos pos) {
        double x = pos.getX() + 0.5D;
        double y = pos.getY() + 0.85D;
        double z = pos.getZ() + 0.5D;

        // The pulse version below uses larger dust, more particles of every kind and a wider
        // spread than this idle burst.
        level.sendParticles(new DustParticleOptions(REMNANT_DUST_COLOR, 1.8F), x, y, z, 20, 0.40D, 0.50D, 0.40D, 0.01D);
        level.sendParticles(ParticleTypes.SOUL, x, y, z, 14, 0.35D, 0.45D, 0.35D, 0.006D);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y + 0.15D, z, 6, 0.20D, 0.25D, 0.20D, 0.004D);
    }

    private static void spawnPulseParticles(ServerLevel level, BlockPos pos) {
        double x = pos.getX() + 0.5D;
        double y = pos.getY() + 0.85D;
        double z = pos.getZ() + 0.5D;

        level.sendParticles(new DustParticleOptions(REMNANT_DUST_COLOR, 3.2F), x, y, z, 45, 0.55D, 0.70D, 0.55D, 0.016D);
        level.sendParticles(ParticleTypes.SOUL, x, y, z, 26, 0.50D, 0.60D, 0.50D, 0.010D);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y + 0.20D, z, 10, 0.30D, 0.35D, 0.30D, 0.006D);
    }

    private static void playAmbientSound(ServerLevel level, BlockPos pos) {
        // A null player means the sound goes to every nearby player, at low volume and lowered
        // pitch.
        level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.18F, 0.8F);
    }
}
