/*
 * Runs ticks in a new OneBlock world with one WELL_FED tier claimed and three bread items dropped
 * in different places, then checks what has happened after given tick counts. Items are recovered
 * onto the block on the fifth tick, two aura particle lines appear and play time reaches 30 within
 * 30 ticks, and saturation rises by 0.5 at tick 100.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11: what every level tick does round the OneBlock. */
class OneBlockTickTest {
    @TempDir
    Path dir;

    @Test
    void ticksRecoverItemsShowTheAuraCountPlayTimeAndTopUpWellFedSaturation() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        // Under the OneBlock at 0,100,0, beside it inside the recovery box, and 5 blocks out,
        // outside the box.
        ItemEntity below = drop(level, 0.5, 95.0, 0.5);
        ItemEntity beside = drop(level, 2.3, 100.5, 0.5);
        ItemEntity away = drop(level, 5.5, 100.5, 0.5);
        game.data().addPerkPoint();
        // The perk point is added first so the tier claim has a point to spend.
        game.data().claimNextPerkTier(OneBlockPerk.WELL_FED.name(), OneBlockPerk.WELL_FED.maxTier());

        game.tick(4);
        assertEquals(95.0, below.getY(), "items are recovered on every fifth tick");
        game.tick(1);
        // Recovered items are placed at 101.2, just above the top face of the block.
        assertEquals(List.of(0.5, 101.2, 0.5), List.of(below.getX(), below.getY(), below.getZ()));
        assertEquals(List.of(0.5, 101.2, 0.5), List.of(beside.getX(), beside.getY(), beside.getZ()));
        assertEquals(5.5, away.getX(), "items outside the recovery box stay");

        game.tick(25);
        // Two matching particle lines are expected over the first 30 ticks.
        assertEquals(2, player.seen().stream().filter(line -> line.startsWith("particle minecraft:end_rod x4 at 0.50, 101.05, 0.50")).count());
        assertEquals(30, game.data().getTotalPlayTicks());

        assertEquals(5.0F, player.getFoodData().getSaturationLevel());
        game.tick(70);
        // This is tick 100, so 5.0 plus 0.5 is expected.
        assertEquals(5.5F, player.getFoodData().getSaturationLevel(), "Well Fed adds saturation every 100 ticks");
    }

    private static ItemEntity drop(ServerLevel level, double x, double y, double z) {
        ItemEntity item = new ItemEntity(level, x, y, z, new ItemStack(Items.BREAD));
        level.addFreshEntity(item);
        return item;
    }
}
