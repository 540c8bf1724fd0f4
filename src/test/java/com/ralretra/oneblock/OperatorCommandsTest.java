/*
 * Runs the operator commands as the host player and reads each reply through
 * PlayerCommandsTest.reply. set uses the block the player looks at. create builds a new start 16
 * blocks above the player's feet, moves the player and respawn point there and clears the count.
 * reset clears the count but keeps the position. Other cases cover looking at no block, a stone
 * target left as it is, create held inside the build limits, and a non-operator getting the
 * permission error, a result of 0 and no change.
 */
package com.ralretra.oneblock;

import static com.ralretra.oneblock.PlayerCommandsTest.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J17 and J22: set, create and reset, which only operators may run. */
class OperatorCommandsTest {
    @TempDir
    Path dir;

    /**
     * Teleports within the player's current level with no relative flags, keeping the rotation.
     */
    static void moveTo(ServerPlayer player, double x, double y, double z) {
        player.teleportTo(player.serverLevel(), x, y, z, Set.of(), player.getYRot(), player.getXRot());
    }

    @Test
    void setCreateAndResetPlaceTheOneBlockAndClearTheCount() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        BlockPos sand = new BlockPos(20, 70, 20);
        game.level().setBlockAndUpdate(sand, Blocks.SAND.defaultBlockState());
        // The player stands two blocks above the sand and two blocks to one side, so the look ray
        // reaches it.
        moveTo(player, 20, 72, 22);
        player.lookAt(sand);
        // Sand has nothing under it, so set replaces it with dirt.
        assertEquals(List.of("OneBlock position set to 20, 70, 20. Replaced unsupported falling block with dirt."),
                reply(game, player, "/oneblock set"));
        assertTrue(game.level().getBlockState(sand).is(Blocks.DIRT));
        assertEquals(Optional.of(sand), game.data().getOneBlockPos());

        game.data().setGeneratedCount(40);
        moveTo(player, 10, 70, 20);
        // Feet at y 70 give a start 16 higher at 86, with the same x and z.
        assertEquals(List.of("Created Ralretra OneBlock start at 10, 86, 20."), reply(game, player, "/oneblock create"));
        BlockPos created = new BlockPos(10, 86, 20);
        assertTrue(game.level().getBlockState(created).is(Blocks.GRASS_BLOCK));
        assertEquals(created.above(), player.blockPosition());
        assertEquals(created.above(), player.getRespawnPosition());
        assertEquals(0, game.data().getGeneratedCount());

        game.data().setGeneratedCount(40);
        assertEquals(List.of("Generated OneBlock count reset."), reply(game, player, "/oneblock reset"));
        assertEquals(0, game.data().getGeneratedCount());
        // reset leaves the position at the start that create made.
        assertEquals(Optional.of(created), game.data().getOneBlockPos());
    }

    @Test
    void setNeedsALookedAtBlockKeepsSafeBlocksAndCreateStaysInsideTheBuildLimits() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        Optional<BlockPos> start = game.data().getOneBlockPos();
        moveTo(player, 20, 72, 22);
        // The look is expected to hit no block, so set refuses and the position stays the same.
        player.lookAt(new BlockPos(20, 90, 20));
        assertEquals(List.of("red: Look at a block to set the OneBlock position."), reply(game, player, "/oneblock set"));
        assertEquals(start, game.data().getOneBlockPos());

        BlockPos stone = new BlockPos(20, 70, 20);
        game.level().setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        player.lookAt(stone);
        assertEquals(List.of("OneBlock position set to 20, 70, 20."), reply(game, player, "/oneblock set"));
        // Stone needs no support, so set leaves it as stone.
        assertTrue(game.level().getBlockState(stone).is(Blocks.STONE));

        moveTo(player, 0, 319, 0);
        // Feet at 319 plus 16 would pass the top of the world, so the start is pulled down to 304.
        assertEquals(List.of("Created Ralretra OneBlock start at 0, 304, 0."), reply(game, player, "/oneblock create"));
        moveTo(player, 0, -64, 0);
        // Feet at -64 would give -48, but the start is raised to 16.
        assertEquals(List.of("Created Ralretra OneBlock start at 0, 16, 0."), reply(game, player, "/oneblock create"));
    }

    @Test
    void nonOperatorIsRefusedAndNothingChanges() {
        Game game = TestWorlds.oneBlockWorld(dir);
        // A second player who joins without operator rights.
        ServerPlayer alex = game.join("Alex");
        game.data().setGeneratedCount(42);
        for (String line : List.of("/oneblock reset", "/oneblock debug")) {
            assertEquals(List.of("red: You do not have permission to use this command."), reply(game, alex, line));
            // A result of 0 marks the refusal.
            assertEquals(0, game.command(alex, line), line);
        }
        assertEquals(42, game.data().getGeneratedCount());
        // The host, as an operator, gets 1 from the same debug command.
        assertEquals(1, game.command(game.player(), "/oneblock debug"));
    }
}
