/*
 * Starts a OneBlock world with chest, entity and post-break event chances at zero, then checks a
 * single break. A Starter pool block must replace the OneBlock and the count must become 1. One
 * grass block drop must land on top and reach the hotbar on the next tick, and the first_break
 * advancement must be done. A second test breaks 200 times to check the lifetime cap of two
 * crafting tables.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5: each break of the OneBlock generates the next block from the phase pool. */
class BreakLoopTest {
    private static final BlockPos POS = new BlockPos(0, 100, 0);

    @TempDir
    Path dir;
    private Game game;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        game = TestWorlds.oneBlockWorld(dir);
        player = game.player();
        // All three chances are zeroed so a break yields only the next block and its drop. No
        // chest, mob or follow-up event can then disturb the count or the entity checks below.
        OneBlockConfig.EVENT_CHANCES.chestChance.set(0.0);
        OneBlockConfig.EVENT_CHANCES.entityChance.set(0.0);
        OneBlockConfig.EVENT_CHANCES.postBreakEventChance.set(0.0);
    }

    @Test
    void breakPlacesAStarterBlockPullsTheDropOntoItAndCounts() {
        assertTrue(game.breakBlock(player));

        assertTrue(Arrays.asList(OneBlockPhase.STARTER.blocks()).contains(game.level().getBlockState(POS).getBlock()));
        assertEquals(1, game.data().getGeneratedCount());
        // The box spans well around the OneBlock, so exactly one item entity means a single drop
        // and no strays.
        List<ItemEntity> drops = game.level().getEntitiesOfClass(ItemEntity.class, new AABB(-8, 90, -8, 8, 110, 8));
        assertEquals(1, drops.size());
        assertEquals(Blocks.GRASS_BLOCK.asItem(), drops.get(0).getItem().getItem());
        // The drop sits centred on top of the OneBlock: x and z at 0.5 for block 0, and y just
        // above the block's top face at 101.
        assertEquals(List.of(0.5, 101.2, 0.5), List.of(drops.get(0).getX(), drops.get(0).getY(), drops.get(0).getZ()));
        assertTrue(player.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "first_break"), "done"));

        // One tick lets the player pick the drop up into the first hotbar slot.
        game.tick(1);
        assertTrue(player.getInventory().getItem(0).is(Blocks.GRASS_BLOCK.asItem()));
    }

    @Test
    void starterPoolYieldsAtMostTwoCraftingTablesOver200Breaks() {
        int tables = 0;
        for (int i = 0; i < 200; i++) {
            game.breakBlock(player);
            if (game.level().getBlockState(POS).is(Blocks.CRAFTING_TABLE)) {
                tables++;
            }
        }

        // Only tables left standing after a break are counted here. The lifetime counter must be
        // exactly two after 200 breaks, so the cap is both reached and never passed.
        assertTrue(tables <= 2, tables + " crafting tables");
        assertEquals(2, game.data().getCraftingTablesGranted());
    }
}
