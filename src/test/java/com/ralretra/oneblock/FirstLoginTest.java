/*
 * Compares a first join in a OneBlock void world with one in a normal world. In the void world the
 * test expects a grass block at 0 100 0 and a matching stored position. The player should stand on
 * that block, with the respawn point and world spawn one block above it, the root advancement done
 * and both a title and a chat welcome. A rejoin in the same run shows no title and leaves the
 * position unchanged. The normal world gets none of this.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3: the first login in the void world builds the starter island; a normal world gets none. */
class FirstLoginTest {
    private static final ResourceLocation ROOT = ResourceLocation.fromNamespaceAndPath("ralretra_oneblock", "root");
    private static final BlockPos CENTER = new BlockPos(0, 100, 0);

    @TempDir
    Path dir;

    @Test
    void firstLoginBuildsTheIslandMovesThePlayerOnItAndWelcomesOncePerRun() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();

        assertTrue(game.level().getBlockState(CENTER).is(Blocks.GRASS_BLOCK));
        assertEquals(Optional.of(CENTER), game.data().getOneBlockPos());
        // The centre of the block horizontally and the top of it vertically: x and z 0.5, y 101.
        assertEquals(List.of(0.5, 101.0, 0.5), List.of(player.getX(), player.getY(), player.getZ()));
        assertEquals(CENTER.above(), player.getRespawnPosition());
        assertEquals(CENTER.above(), game.level().getSharedSpawnPos());
        assertTrue(player.getAdvancements().isDone(ROOT, "done"));
        assertTrue(player.seen().contains("title: Ralretra OneBlock (gold, bold)"));
        assertTrue(player.seen().contains("subtitle: Break the block below you! (yellow)"));
        assertEquals("Loaded Ralretra OneBlock", TestWorlds.chat(player).get(0));

        game.logout(player);
        // The same server run continues, so the title must not appear a second time.
        ServerPlayer again = game.join(Game.HOST_PLAYER);
        assertTrue(again.seen().stream().noneMatch(line -> line.startsWith("title:")), "the welcome shows once per server run");
        assertEquals(Optional.of(CENTER), game.data().getOneBlockPos());
    }

    @Test
    void normalWorldGetsNoIslandNoMoveAndNoWelcome() {
        Game game = TestWorlds.normalWorld(dir);
        ServerPlayer player = game.player();

        assertFalse(OneBlockCore.isRalretraVoidWorld(game.level()));
        assertTrue(game.data().getOneBlockPos().isEmpty());
        assertTrue(game.level().getBlockState(CENTER).isAir());
        // The player stays at the normal world's height of 64 and is not moved onto any island.
        assertEquals(64.0, player.getY());
        assertFalse(player.getAdvancements().isDone(ROOT, "done"));
        assertTrue(TestWorlds.chat(player).isEmpty());
    }
}
