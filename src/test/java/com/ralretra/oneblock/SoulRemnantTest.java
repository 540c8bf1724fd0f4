/*
 * Kills the host in the void with chosen items and checks the soul remnant: its saved data, marker
 * position, particles, recovery by walking close, decay over ticks, other players being turned
 * away and overflow drops. dieInVoid is the shared setup. remnant and items read the owner's
 * remnant back by UUID and throw when there is none.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J13: a void death leaves a soul remnant at a marker that the owner recovers and that decays when left alone. */
class SoulRemnantTest {
    /**
     * Item forms of the blocks, compared with what the remnant stores.
     */
    private static final Item DIRT = Blocks.DIRT.asItem();
    private static final Item COBBLESTONE = Blocks.COBBLESTONE.asItem();

    @TempDir
    Path dir;
    private Game game;

    @AfterEach
    void quit() {
        game.quit();
    }

    @Test
    void voidDeathStoresTheItemsAtAMarkerThatTheOwnerRecovers() {
        game = TestWorlds.oneBlockWorld(dir);
        // A death at 3.5, 4.5 near the block puts the marker farther out, at 21, 105, 28.
        ServerPlayer dev = dieInVoid(3.5, 4.5, new ItemStack(DIRT, 10), new ItemStack(Items.IRON_PICKAXE, 1));

        assertTrue(TestWorlds.chat(dev).containsAll(List.of("Your soul remnant fell into the void.",
                "Travel to 21, 105, 28 to recover it before it decays.")));
        // The items go into the remnant, and none are dropped on the ground.
        assertTrue(game.level().getAllEntities().stream().noneMatch(ItemEntity.class::isInstance), "nothing dropped");
        game.tick(60);
        // The particles are drawn at the marker's block centre, 0.85 above its y.
        assertTrue(dev.seen().contains("particle minecraft:dust(0.32 0.10 0.48, size 1.8) x20 at 21.50, 105.85, 28.50 spread 0.40/0.50/0.40 speed 0.010"));

        // Standing at the marker recovers it on the next tick, and the items come back in the
        // order they were stored.
        tp(dev, 21.5, 105, 28.5);
        game.tick(1);
        assertTrue(TestWorlds.chat(dev).contains("You reclaimed your soul remnant."));
        assertEquals(List.of("10 minecraft:dirt", "1 minecraft:iron_pickaxe"), List.of(dev.getInventory().getItem(0).toString(), dev.getInventory().getItem(1).toString()));
        assertTrue(game.data().getVoidRemnants().isEmpty());
    }

    @Test
    void markerIsPushedOutTo35BlocksOrKeptAtBlockHeightPlus5AndASecondDeathMerges() {
        game = TestWorlds.oneBlockWorld(dir);
        // At 50.5, 0.5 the point is already more than 35 blocks from the origin, so the marker
        // stays at 50, 0 with y 105.
        ServerPlayer dev = dieInVoid(50.5, 0.5, new ItemStack(DIRT, 10));
        assertEquals(new BlockPos(50, 105, 0), remnant(dev).pos());

        // A second death merges: its items join the stored ones and the marker moves to where this
        // death puts it.
        dieInVoid(3.5, 4.5, new ItemStack(Items.DIAMOND, 2));
        assertEquals(new BlockPos(21, 105, 28), remnant(dev).pos());
        assertEquals(List.of(DIRT, Items.DIAMOND), items(dev));
        // 10 dirt plus 2 diamonds is 12.
        assertEquals(12, remnant(dev).itemCount());

        dieInVoid(3.5, 1.5, new ItemStack(DIRT, 1));
        BlockPos skewed = remnant(dev).pos();
        // Checks only that x and z are at least 35 blocks from the origin, comparing squared
        // distances with 35 * 35 = 1225.
        assertTrue(skewed.getX() * skewed.getX() + skewed.getZ() * skewed.getZ() >= 35 * 35, "marker inside 35 blocks: " + skewed);
    }

    @Test
    void decayRemovesMaterialsThenToolsAndValuablesKeepsArmourAndExpires() {
        game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer dev = dieInVoid(50.5, 0.5, new ItemStack(DIRT, 10), new ItemStack(Blocks.OAK_PLANKS.asItem(), 5),
                new ItemStack(Items.IRON_PICKAXE, 1), new ItemStack(Items.DIAMOND, 3), new ItemStack(Items.IRON_CHESTPLATE, 1));

        // After 900 ticks, stage 1 removes the dirt and planks.
        game.tick(900);
        assertEquals(List.of(Items.IRON_PICKAXE, Items.DIAMOND, Items.IRON_CHESTPLATE), items(dev));
        assertEquals(1, remnant(dev).decayStage());
        assertTrue(TestWorlds.chat(dev).contains("Your soul remnant is fading. Common materials have decayed away."));

        // 2700 more ticks, 3600 in all, remove the pickaxe and diamonds while the chestplate
        // stays.
        game.tick(2700);
        assertEquals(List.of(Items.IRON_CHESTPLATE), items(dev));
        assertTrue(TestWorlds.chat(dev).contains("Your soul remnant is fading. Tools and valuables have decayed away."));

        // 3600 more, 7200 in all, remove the remnant.
        game.tick(3600);
        assertTrue(game.data().getVoidRemnant(dev.getUUID()).isEmpty());
        assertTrue(TestWorlds.chat(dev).contains("Your soul remnant has crumbled into the void. It's gone."));
    }

    @Test
    void anotherPlayerIsToldItIsNotTheirsOncePer100TicksAndCannotTakeIt() {
        game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer dev = dieInVoid(50.5, 0.5, new ItemStack(DIRT, 10));
        ServerPlayer alex = game.join("Alex");
        // Alex stands at Dev's marker at 50, 105, 0.
        tp(alex, 50.5, 105, 0.5);

        // One message in the first 100 ticks and a second on tick 101.
        game.tick(100);
        assertEquals(1, TestWorlds.chat(alex).stream().filter("This soul remnant is not yours."::equals).count());
        game.tick(1);
        assertEquals(2, TestWorlds.chat(alex).stream().filter("This soul remnant is not yours."::equals).count());
        // Alex takes nothing, and the remnant keeps all 10 dirt.
        assertTrue(alex.getInventory().getItem(0).isEmpty());
        assertEquals(10, remnant(dev).itemCount());
    }

    @Test
    void recoveringIntoAFullInventoryDropsTheOverflowAtThePlayer() {
        game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer dev = dieInVoid(50.5, 0.5, new ItemStack(COBBLESTONE, 10), new ItemStack(Items.DIAMOND, 2));
        // 35 * 64 + 63 = 2303 cobblestone fills slots 0 to 34 and leaves 63 in slot 35, one short
        // of a stack.
        dev.getInventory().add(new ItemStack(COBBLESTONE, 35 * 64 + 63));

        tp(dev, 50.5, 105, 0.5);
        game.tick(1);
        // Recovery tops slot 35 up to 64 with one of the ten cobblestone. The other 9 and both
        // diamonds drop as item entities inside a box around the player.
        assertEquals(64, dev.getInventory().getItem(35).getCount());
        List<String> dropped = game.level().getEntitiesOfClass(ItemEntity.class, new AABB(48, 103, -2, 53, 108, 3)).stream()
                .map(item -> item.getItem().toString()).toList();
        assertEquals(List.of("9 minecraft:cobblestone", "2 minecraft:diamond"), dropped);
        assertTrue(game.data().getVoidRemnants().isEmpty());
    }

    /** Gives the host player the stacks, puts them at x, z and lets them fall into the void; returns the respawned player. */
    private ServerPlayer dieInVoid(double x, double z, ItemStack... stacks) {
        ServerPlayer player = game.player();
        for (ItemStack stack : stacks) {
            player.getInventory().add(stack);
        }
        // The teleport sets the x and z of the death, which decide where the marker goes.
        tp(player, x, 101, z);
        return game.die(player, true);
    }

    private static void tp(ServerPlayer player, double x, double y, double z) {
        // An empty relative set makes the coordinates absolute; yaw and pitch are 0.
        player.teleportTo(player.serverLevel(), x, y, z, Set.of(), 0.0F, 0.0F);
    }

    private OneBlockSavedData.VoidRemnant remnant(ServerPlayer owner) {
        return game.data().getVoidRemnant(owner.getUUID()).orElseThrow();
    }

    private List<Item> items(ServerPlayer owner) {
        return remnant(owner).items().stream().map(ItemStack::getItem).toList();
    }
}
