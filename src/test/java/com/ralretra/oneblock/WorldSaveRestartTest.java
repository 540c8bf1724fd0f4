/*
 * Puts OneBlock state in place through play or direct setters, restarts the server and compares
 * what is read back. The first test plays to 500 blocks, claims a perk, picks an aura and dies,
 * then checks stats, remnant, perk, aura and log. The second sets nearly every saved field and
 * requires both a getter snapshot and the saved tag to match across the restart.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J29: the OneBlock state is saved to the world folder and read back when the server starts again. */
class WorldSaveRestartTest {
    @Test
    void restartKeepsProgressPerkAuraLogAndRemnant(@TempDir Path dir) {
        Game game = TestWorlds.oneBlockWorld(dir);
        game.command(game.player(), "/oneblock debug setcount 149");
        game.breakBlock(game.player()); // Farming Supplies at 150 unlocks Verdant Bloom
        // The break to 500 gives the milestone chest emptied below, handing the player items that
        // the death can leave in a remnant.
        game.command(game.player(), "/oneblock debug setcount 499");
        game.breakBlock(game.player());
        game.openChest(game.player());
        game.takeAll(game.player());
        game.close(game.player());
        // The perk claim and the aura choice go to the server as client payloads, not as commands.
        PacketDistributor.sendToServer(new OneBlockNetworking.ClaimPerkPayload(OneBlockPerk.SWIFT_STRIDES.name()));
        PacketDistributor.sendToServer(new OneBlockNetworking.SelectAuraPayload(OneBlockAura.VERDANT_BLOOM.name()));
        game.die(game.player(), true);
        // The log is captured before the restart and checked with containsAll, so entries added on
        // restart do not fail the test.
        List<OneBlockLogEntry> log = game.data().getEventLog();

        game.restart();
        ServerPlayer player = game.player();
        game.command(player, "/oneblock stats");
        game.command(player, "/oneblock remnant");
        List<String> chat = TestWorlds.chat(player);
        assertTrue(chat.contains("Blocks generated: 500"), chat.toString());
        assertTrue(chat.contains("Current phase: Forest & Farming"), chat.toString());
        assertTrue(chat.contains("Next reward: Animal Starter Kit at 750 blocks"), chat.toString());
        assertTrue(chat.contains("Status: active"), chat.toString());
        // Any positive stored-item count passes; the exact remnant items are not checked.
        assertTrue(chat.stream().anyMatch(line -> line.matches("Stored items: [1-9]\\d*")), chat.toString());
        assertEquals(1, game.data().getPerkTier(OneBlockPerk.SWIFT_STRIDES.name()));
        assertEquals(OneBlockAura.VERDANT_BLOOM.name(), game.data().getSelectedAuraId());
        assertTrue(game.data().getEventLog().containsAll(log));

        game.breakBlock(player); // the emptied milestone chest: restored without counting
        game.breakBlock(player);
        // 500, plus nothing for the chest break and one for the next break, gives 501.
        assertEquals(501, game.data().getGeneratedCount());
    }

    @Test
    void everySavedFieldComesBackAfterRestart(@TempDir Path dir) {
        Game game = TestWorlds.oneBlockWorld(dir);
        game.restart(); // the first load of a save runs its one-time catch-up
        // Values are set only after that first restart, so the restart compared below does not run
        // the catch-up over them.
        OneBlockSavedData data = game.data();
        UUID owner = UUID.randomUUID();
        data.setOneBlockPos(new BlockPos(3, 90, -7));
        data.setGeneratedCount(5200);
        // 5200 plus one gives 5201, the count used by the chest and the log entry below.
        data.incrementGeneratedCount();
        data.beginRewardChest(5201);
        data.setActiveRewardChestTheme("FARMING", 7);
        data.markMilestoneGranted(5000);
        data.incrementCraftingTablesGranted();
        data.grantAchievement(OneBlockAchievement.UNTOUCHABLE.name());
        data.markChestThemeObtained("MINING");
        data.recordDeath();
        // The count step between two deaths means the death count and streak are compared after
        // more than one death.
        data.incrementGeneratedCount();
        data.recordDeath();
        data.incrementPlayTicks();
        data.incrementMinibossesDefeated();
        // Three points and two claims on THICK_SKIN leave a tier and a point balance for the
        // snapshot to compare.
        data.addPerkPoint();
        data.addPerkPoint();
        data.addPerkPoint();
        data.claimNextPerkTier(OneBlockPerk.THICK_SKIN.name(), 2);
        data.claimNextPerkTier(OneBlockPerk.THICK_SKIN.name(), 2);
        data.setSelectedAuraId(OneBlockAura.FROSTBOUND_AURA.name());
        data.addLogEntry(new OneBlockLogEntry(OneBlockLogEntry.LogType.METEOR, "Meteor landed", 5201));
        data.setVoidRemnant(owner, "minecraft:overworld", new BlockPos(40, 95, -36),
                List.of(new ItemStack(Items.BREAD, 5), new ItemStack(Items.DIAMOND, 2)), false, 77L);
        // The decay update leaves only the diamonds, so the saved remnant differs from the one
        // first set.
        data.updateVoidRemnantDecay(owner, List.of(new ItemStack(Items.DIAMOND, 2)), 1);
        String before = snapshot(data);
        // The saved tag is compared too, so a field the snapshot leaves out must still round-trip
        // unchanged.
        CompoundTag savedBefore = data.save(new CompoundTag(), game.level().registryAccess());

        game.restart();
        assertEquals(before, snapshot(game.data()));
        assertEquals(savedBefore, game.data().save(new CompoundTag(), game.level().registryAccess()));
    }

    /**
     * Joins the getters into one list string, so equality rests on each value's toString,
     * including positions, log entries and remnants.
     */
    private static String snapshot(OneBlockSavedData d) {
        return List.of(d.getOneBlockPos(), d.getGeneratedCount(), d.getLifetimeGeneratedCount(), d.isRewardChestActive(),
                d.getActiveRewardChestTheme(), d.getActiveRewardChestRemainingCount(), d.getCraftingTablesGranted(),
                d.hasGrantedMilestone(5000), d.hasAchievement(OneBlockAchievement.UNTOUCHABLE.name()),
                d.getObtainedChestThemeCount(), d.getDeathCount(), d.getLongestNoDeathStreak(), d.getTotalPlayTicks(),
                d.getMinibossesDefeated(), d.getUnspentPerkPoints(), d.getPerkTier(OneBlockPerk.THICK_SKIN.name()),
                d.getSelectedAuraId(), d.getEventLog(), d.getVoidRemnants()).toString();
    }
}
