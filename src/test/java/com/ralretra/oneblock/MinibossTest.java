/*
 * Checks minibosses with every random chance at zero, so the mobs present are the bosses and, in
 * the second test, one trader. The first test breaks from 4998 to 5000 and expects a boss only at
 * 5000. It then kills three bosses in a row, using the debug trigger to spawn each new one, and
 * expects Miniboss Hunter only after the third kill. The second test goes through four counts,
 * each with its own boss type, name, and health and damage multipliers. Each boss is killed by a
 * source with no entity, which still drops the bonus but is not counted.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10: a miniboss every 5000 blocks; its death drops a diamond and 2 emeralds and counts toward Miniboss Hunter (3). */
class MinibossTest {
    /**
     * Drops in the form items produces: count, a space, then the item id.
     */
    private static final List<String> BONUS = List.of("1 minecraft:diamond", "2 minecraft:emerald");

    @Test
    void every5000BlocksAMinibossAppearsAndThreeKillsMakeAMinibossHunter(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 0.0, 0.0, 0.0);
        ServerPlayer player = game.player();
        game.command(player, "/oneblock debug setcount 4998");
        game.breakBlock(player);
        assertTrue(EventWorlds.entities(game, Mob.class).isEmpty(), "4999 is no multiple of 5000");
        game.breakBlock(player);
        assertTrue(TestWorlds.chat(player).contains("A miniboss has appeared: Rogue Vindicator"));
        // Matches the Rogue Vindicator row below, a vindicator's 24 health times 2.0.
        assertEquals(48.0F, EventWorlds.entities(game, Mob.class).get(0).getHealth());
        for (int kill = 1; kill <= 3; kill++) {
            assertTrue(items(game.killNearestNamedMob(player)).containsAll(BONUS));
            assertEquals(kill == 3, game.data().hasAchievement("MINIBOSS_HUNTER"));
            // Spawns the next boss, and the one spawned after the third kill is left alive.
            game.command(player, "/oneblock debug trigger miniboss");
        }
        assertTrue(TestWorlds.chat(player).contains("Achievement unlocked: Miniboss Hunter"));
    }

    @Test
    void eachPhaseGetsItsBossAndOnlyTrackedBossesDropTheBonusAndOnlyPlayerKillsCount(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 0.0, 0.0, 0.0);
        ServerPlayer player = game.player();
        game.command(player, "/oneblock debug trigger trader");
        // The trader has a name but is not a tracked boss, so killing it drops nothing.
        assertTrue(items(game.killNearestNamedMob(player)).isEmpty());
        // Each row holds the count, entity type, boss name, health multiplier and attack-damage
        // multiplier.
        Object[][] specs = {{12000, EntityType.VINDICATOR, "Rogue Vindicator", 2.0, 1.5}, {15000, EntityType.VINDICATOR, "Dungeon Warlord", 3.0, 2.0},
            {18000, EntityType.PIGLIN_BRUTE, "Nether Warbrute", 1.5, 1.3}, {28000, EntityType.RAVAGER, "Endless Ravager", 1.3, 1.2}};
        for (Object[] spec : specs) {
            EntityType<?> type = (EntityType<?>) spec[1];
            game.command(player, "/oneblock debug setcount " + spec[0]);
            game.command(player, "/oneblock debug trigger miniboss");
            Mob boss = EventWorlds.entities(game, Mob.class).get(0);
            assertEquals(type, boss.getType());
            assertEquals(spec[2], boss.getCustomName().getString());
            // Health is the type's max health times the multiplier, so a ravager has 100 × 1.3 =
            // 130.
            assertEquals(type.maxHealth() * (double) spec[3], boss.getHealth(), 1.0E-4);
            assertEquals(boss.getMaxHealth(), boss.getHealth());
            assertEquals(type.attackDamage() * (double) spec[4], boss.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1.0E-9);
            // The damage source has no attacking entity, so this is not a player kill, yet the
            // bonus still drops.
            assertEquals(BONUS, items(boss.die(new DamageSource(DamageTypes.MOB_ATTACK, null))));
        }
        // None of the four kills above was by a player, so none is counted.
        assertEquals(0, game.data().getMinibossesDefeated());
    }

    /**
     * Formats each drop as its count and item id, for example "2 minecraft:emerald".
     */
    private static List<String> items(List<ItemEntity> drops) {
        return drops.stream().map(drop -> drop.getItem().getCount() + " " + drop.getItem().getItem()).toList();
    }
}
