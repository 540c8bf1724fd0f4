/*
 * Connects NeoForge game events to the OneBlock systems, with per-level state read through
 * OneBlockSavedData.get in each handler. On login, a starter block is built in a void world that
 * has no recorded position, perks are reapplied, and a one-time welcome is sent. Breaking the
 * tracked block is cancelled and handed to the next-block generator. Each server level tick
 * advances waves, meteors, play time, perks and remnants, and runs item recovery and particles on
 * intervals. Death, drop and chest-close handlers record deaths, capture void deaths or miniboss
 * loot, and count down the themed reward chest to award achievements.
 */
package com.ralretra.oneblock;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class OneBlockEvents {
	/**
	 * Holds the UUIDs of players already greeted. It is kept only in this instance's memory and
	 * nothing here removes entries, so a player is welcomed once per lifetime of this handler,
	 * even across relogs.
	 */
	private final Set<UUID> welcomedPlayers = new HashSet<>();

	@SubscribeEvent
	public void onRegisterCommands(RegisterCommandsEvent event) {
		OneBlockCommands.register(event.getDispatcher());
	}

	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		ServerLevel level = player.serverLevel();
		OneBlockSavedData data = OneBlockSavedData.get(level);
		// Setup runs only when no OneBlock position is recorded and the level passes the
		// void-world check. The player is then moved onto the new setup.
		if (data.getOneBlockPos().isEmpty() && OneBlockCore.isRalretraVoidWorld(level)) {
			OneBlockCore.SetupResult setup = OneBlockCore.createStarterOneBlock(level, OneBlockCore.DEFAULT_STARTER_CENTER);
			OneBlockCore.movePlayerToSetup(player, setup);
		}

		// Perks are applied on every login, whether or not a OneBlock exists.
		OneBlockPerks.applyAllPerksToPlayer(player, data);

		// The position is read again instead of reusing the check above, so a position recorded
		// during setup also triggers the start award and welcome.
		if (data.getOneBlockPos().isPresent()) {
			OneBlockAdvancements.awardStart(player);
			sendWelcomeMessage(player);
		}
	}

	@SubscribeEvent
	public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			OneBlockPlayerPreferences.clear(player);
		}
	}

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Perks are reapplied after each respawn, as on login.
            OneBlockPerks.applyAllPerksToPlayer(player, OneBlockSavedData.get(player.serverLevel()));
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        OneBlockSavedData data = OneBlockSavedData.get(level);
        if (!data.isOneBlock(event.getPos())) {
            return;
        }

		// Cancelling stops the normal break. The generator then receives the position and the
		// block state from before the break.
		event.setCanceled(true);
		OneBlockCore.generateNextOneBlock(level, event.getPos(), event.getState(), event.getPlayer(), data);
    }

	@SubscribeEvent
	public void onLevelTick(LevelTickEvent.Post event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}

		OneBlockCore.tickMonsterWaves(level);
		OneBlockCore.tickMeteorImpacts(level);
		long gameTime = level.getGameTime();
		OneBlockSavedData data = OneBlockSavedData.get(level);
		// Play ticks grow on every post-tick of each ServerLevel, even when no OneBlock position
		// is set.
		data.incrementPlayTicks();
		OneBlockPerks.tickWellFed(level, data);
		OneBlockRemnants.tick(level, data);
		data.getOneBlockPos().ifPresent(pos -> {
			// The work runs when game time is a multiple of the configured interval. With an
			// interval of 20 it runs at 0, 20, 40 and so on. The interval must be positive,
			// because a zero makes the modulo throw.
			if (gameTime % OneBlockConfig.COOLDOWNS.itemRecoveryIntervalTicks.get() == 0L) {
				OneBlockCore.recoverNearbyItems(level, pos);
			}
			if (gameTime % OneBlockConfig.COOLDOWNS.oneBlockParticleIntervalTicks.get() == 0L) {
				OneBlockCore.spawnOneBlockParticles(level, pos, data);
			}
		});
	}

	@SubscribeEvent
	public void onLivingDrops(LivingDropsEvent event) {
		if (event.getEntity().level().isClientSide()) {
			return;
		}
		// A player's drops matter only for deaths from falling out of the world. Drops from every
		// non-player entity go to onMinibossDeath, which decides for itself.
		if (event.getEntity() instanceof ServerPlayer player) {
			if (event.getSource().is(DamageTypes.FELL_OUT_OF_WORLD)) {
				OneBlockRemnants.captureVoidDeath(player, event);
			}
		} else {
			OneBlockCore.onMinibossDeath(event);
		}
	}

	@SubscribeEvent
	public void onLivingDeath(LivingDeathEvent event) {
		if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		OneBlockSavedData data = OneBlockSavedData.get(player.serverLevel());
		// Deaths are counted only once a OneBlock position exists.
		if (data.getOneBlockPos().isPresent()) {
			data.recordDeath();
		}
	}

	@SubscribeEvent
	public void onContainerClose(PlayerContainerEvent.Close event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getContainer() instanceof ChestMenu chestMenu)) {
			return;
		}

		ServerLevel level = player.serverLevel();
		OneBlockSavedData data = OneBlockSavedData.get(level);
		Optional<String> theme = data.getActiveRewardChestTheme();
		Optional<BlockPos> oneBlockPos = data.getOneBlockPos();
		if (theme.isEmpty() || oneBlockPos.isEmpty()) {
			return;
		}

		BlockEntity blockEntity = level.getBlockEntity(oneBlockPos.get());
		// Only the chest at the OneBlock position counts. It is matched by identity against the
		// menu's container.
		if (!(blockEntity instanceof ChestBlockEntity chest) || chestMenu.getContainer() != chest) {
			return;
		}

		int remainingCount = totalChestItemCount(chest);
		// An award needs the total to fall below the stored count. If the stored count is 20 and
		// the player takes 5, the stored count becomes 15 and the achievement hook runs. Closing
		// again with 15 left does nothing, and adding items back never raises the stored count.
		if (remainingCount >= data.getActiveRewardChestRemainingCount()) {
			return;
		}

		data.setActiveRewardChestRemainingCount(remainingCount);
		OneBlockAchievements.onThemedChestObtained(player, data, theme.get());
	}

	/**
	 * Sums stack sizes over all slots regardless of item type. Empty slots add 0.
	 */
	private static int totalChestItemCount(ChestBlockEntity chest) {
		int total = 0;
		for (int slot = 0; slot < chest.getContainerSize(); slot++) {
			total += chest.getItem(slot).getCount();
		}
		return total;
	}

	private void sendWelcomeMessage(ServerPlayer player) {
		// Set.add returns false for a UUID already present, so the titles and chat lines go out at
		// most once per player.
		if (!this.welcomedPlayers.add(player.getUUID())) {
			return;
		}

		// Titles are cleared with reset first, then timings are set to 10 ticks fade-in, 70 ticks
		// stay and 20 ticks fade-out. The timings come after the reset because the reset would
		// discard them.
		player.connection.send(new ClientboundClearTitlesPacket(true));
		player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
		player.connection.send(new ClientboundSetTitleTextPacket(
				Component.literal("Ralretra OneBlock").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
		));
		player.connection.send(new ClientboundSetSubtitleTextPacket(
				Component.literal("Break the block below you!").withStyle(ChatFormatting.YELLOW)
		));
		player.sendSystemMessage(Component.literal("Loaded ").withStyle(ChatFormatting.GRAY)
				.append(Component.literal("Ralretra OneBlock").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
		player.sendSystemMessage(Component.literal("Break the block below you to progress through phases.")
				.withStyle(ChatFormatting.GRAY));
		player.sendSystemMessage(statsCommandMessage());
	}

	/**
	 * Builds the chat line pointing players to the stats command, with the command in aqua.
	 */
	private static MutableComponent statsCommandMessage() {
		return Component.literal("Use ")
				.withStyle(ChatFormatting.GRAY)
				.append(Component.literal("/oneblock stats").withStyle(ChatFormatting.AQUA))
				.append(Component.literal(" to view your progress.").withStyle(ChatFormatting.GRAY));
	}
}
