/*
 * Tests milestone reward chests with every random chance set to zero in start, so a break only
 * counts and checks milestones. Each case sets the count one below a milestone and breaks once. 24
 * becomes 25, which gives Starter Tools, a chest but no perk point. 499 becomes 500, which gives a
 * perk point. The tests also check that a milestone is granted once and what breaking the chest
 * does to the count and the reward-chest flag.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J7: milestone reward chests, their perk points, and breaking the chest. */
class MilestoneRewardTest {
    private static final BlockPos POS = new BlockPos(0, 100, 0);

    @TempDir
    Path dir;
    private Game game;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        game = TestWorlds.oneBlockWorld(dir);
        player = game.player();
        // With all three chances at zero no random chest, mob or event appears, so the chest at
        // the OneBlock can only be the reward.
        OneBlockConfig.EVENT_CHANCES.chestChance.set(0.0);
        OneBlockConfig.EVENT_CHANCES.entityChance.set(0.0);
        OneBlockConfig.EVENT_CHANCES.postBreakEventChance.set(0.0);
    }

    @Test
    void reaching25PlacesAChestWithEveryStarterToolsEntryAndAnnouncesIt() {
        game.data().setGeneratedCount(24);
        game.breakBlock(player);

        Set<Object> items = new HashSet<>();
        ChestBlockEntity chest = game.chestAtOneBlock(player).orElseThrow();
        // Collects the distinct item types from every non-empty slot, ignoring counts and slot
        // order.
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            if (!chest.getItem(slot).isEmpty()) {
                items.add(chest.getItem(slot).getItem());
            }
        }
        assertEquals(Set.of(Items.WOODEN_PICKAXE, Items.WOODEN_AXE, Items.WOODEN_SHOVEL, Items.BREAD), items);
        assertTrue(TestWorlds.chat(player).contains("Reward unlocked: Starter Tools"));
        assertTrue(TestWorlds.chat(player).contains("Open the chest to claim your reward."));
        assertTrue(player.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "basic_tools"), "done"));
        assertEquals(25, game.data().getGeneratedCount());
        assertEquals(0, game.data().getUnspentPerkPoints(), "Starter Tools is not a perk milestone");
    }

    @Test
    void milestoneIsNotGrantedTwiceAndAPerkMilestoneGivesOnePoint() {
        game.data().setGeneratedCount(24);
        game.breakBlock(player);
        // The second break removes the chest, and setting the count back to 24 lets the next break
        // reach 25 a second time.
        game.breakBlock(player);
        game.data().setGeneratedCount(24);
        game.breakBlock(player);

        // The repeat puts no new chest in place, and the unlock message is still counted once.
        assertFalse(game.level().getBlockState(POS).is(Blocks.CHEST));
        assertEquals(1, TestWorlds.chat(player).stream().filter("Reward unlocked: Starter Tools"::equals).count());

        game.data().setGeneratedCount(499);
        game.breakBlock(player);
        assertEquals(1, game.data().getUnspentPerkPoints());
        assertTrue(TestWorlds.chat(player).contains("Perk Point earned! (1 unspent)"));
    }

    @Test
    void breakingTheRewardChestRestoresAPhaseBlockWithoutCountingUnlessTheChestIsGone() {
        game.data().setGeneratedCount(24);
        game.breakBlock(player);
        // Breaking the chest is not counted: the count stays at 25 and the flag is cleared.
        game.breakBlock(player);

        assertEquals(25, game.data().getGeneratedCount());
        assertFalse(game.data().isRewardChestActive());
        assertTrue(Arrays.asList(OneBlockPhase.STARTER.blocks()).contains(game.level().getBlockState(POS).getBlock()));
        // y 101 is the top face of the block at y 100.
        assertEquals(101.0, player.getY(), "the player is set back on top of a full block");

        // The break to 50 is expected to leave the reward-chest flag set. Overwriting the chest
        // with stone makes that flag stale, and the next break must still count, giving 51.
        game.data().setGeneratedCount(49);
        game.breakBlock(player);
        game.level().setBlockAndUpdate(POS, Blocks.STONE.defaultBlockState());
        game.breakBlock(player);
        assertEquals(51, game.data().getGeneratedCount(), "a stale reward-chest flag does not swallow a break");
        assertFalse(game.data().isRewardChestActive());
    }
}
