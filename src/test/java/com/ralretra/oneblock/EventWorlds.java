/*
 * Builds the shared world for event tests: a OneBlock world with an 11 by 11 stone ring at y 100
 * around the centre block, plus the three event chances written into the global config. entities
 * filters all loaded entities of the level by class.
 */
package com.ralretra.oneblock;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/** The OneBlock world with the platform of `fill -5 100 -5 5 100 5 minecraft:stone`, and the given chances. */
final class EventWorlds {
    static Game withPlatform(Path dir, double chestChance, double entityChance, double eventChance) {
        Game game = TestWorlds.oneBlockWorld(dir);
        platform(game, true);
        OneBlockConfig.EVENT_CHANCES.chestChance.set(chestChance);
        OneBlockConfig.EVENT_CHANCES.entityChance.set(entityChance);
        OneBlockConfig.EVENT_CHANCES.postBreakEventChance.set(eventChance);
        return game;
    }

    static void platform(Game game, boolean stone) {
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                // Skips 0,0 so the OneBlock itself is not overwritten.
                if (x != 0 || z != 0) {
                    // With stone false the ring is cleared back to air.
                    game.level().setBlockAndUpdate(new BlockPos(x, 100, z), (stone ? Blocks.STONE : Blocks.AIR).defaultBlockState());
                }
            }
        }
    }

    static <T> List<T> entities(Game game, Class<T> type) {
        return game.level().getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
