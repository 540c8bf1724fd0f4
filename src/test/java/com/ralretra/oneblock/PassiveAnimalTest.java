/*
 * Drives passive-animal spawning through commands and block breaks, counting every Mob in the
 * level after each step. The first test follows one timeline. Below the count gate nothing spawns,
 * a spawn that fails with the platform removed starts the short retry cooldown, and a success
 * starts the longer one. The second test shows that /oneblock create and /oneblock reset drop a
 * cooldown that an earlier break started.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import host.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Passive animals: the count gate, the retry cooldown after a failed spawn, the cooldown after a success. */
class PassiveAnimalTest {
    @Test
    void animalsWaitForTheCountGateAndTheirCooldowns(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 0.0, 1.0, 0.0);
        ServerPlayer player = game.player();
        game.command(player, "/oneblock debug setcount 140");
        // setcount 140 makes this break the 141st, which is still under the gate.
        game.breakBlock(player);
        assertEquals(0, animals(game), "141 is below min_passive_animal_count");

        // With the platform removed, the spawn at 161 fails, and that starts the 20-block retry
        // cooldown.
        EventWorlds.platform(game, false);
        game.command(player, "/oneblock debug setcount 160");
        game.breakBlock(player);
        EventWorlds.platform(game, true);
        // Breaks 162 to 180 fall inside the retry cooldown. The next break, the 181st, is 20 past
        // the failure and spawns.
        for (int i = 0; i < 19; i++) {
            game.breakBlock(player);
        }
        assertEquals(0, animals(game), "a failed spawn at 161 waits passive_animal_failed_block_cooldown (20)");
        game.breakBlock(player);
        assertEquals(1, animals(game));
        assertEquals(EntityType.CHICKEN, EventWorlds.entities(game, Mob.class).get(0).getType());

        // The break after setcount 259 is the 260th, only 79 past the success at 181. The one
        // after it, the 261st, is the 80th and spawns.
        game.command(player, "/oneblock debug setcount 259");
        game.breakBlock(player);
        assertEquals(1, animals(game), "a success at 181 waits passive_animal_block_cooldown (80)");
        game.breakBlock(player);
        assertEquals(2, animals(game));
    }

    @Test
    void createAndResetStartTheCooldownAfresh(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 0.0, 1.0, 0.0);
        ServerPlayer player = game.player();
        game.command(player, "/oneblock debug setcount 1500");
        game.breakBlock(player);
        int animals = animals(game);
        assertTrue(animals > 0);

        OperatorCommandsTest.moveTo(player, 0.5, 84, 0.5);
        game.command(player, "/oneblock create");
        EventWorlds.platform(game, true);
        // The count goes down to 161 here, so without a fresh start it would still sit inside the
        // cooldown counted from 1501.
        game.command(player, "/oneblock debug setcount 160");
        game.breakBlock(player);
        assertTrue(animals(game) > animals, "the cooldown counted from 1501 ends with the old OneBlock");
        animals = animals(game);

        game.command(player, "/oneblock reset");
        game.command(player, "/oneblock debug setcount 160");
        game.breakBlock(player);
        assertTrue(animals(game) > animals, "the cooldown counted from 161 ends with the reset");
    }

    /**
     * Counts every Mob, so any other mob in the level would be counted too.
     */
    private static int animals(Game game) {
        return EventWorlds.entities(game, Mob.class).size();
    }
}
