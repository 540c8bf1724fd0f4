/*
 * Runs two rounds of meteor triggers and block breaks. They show that a second meteor is refused
 * while one pends and that each batch of breaks announces a single ambush, even with zero
 * cooldowns. The test then breaks until wave zombies appear and checks their elite gear. Cooldowns
 * and the elite chance are set on static config values before any break, so they apply to the
 * whole run.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.Game;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One pending wave and one pending meteor per dimension; elite wave zombies are geared Marauders. */
class CaveAmbushTest {
    @Test
    void oneWaveAndOneMeteorPendAtATimeAndEliteZombiesComeGeared(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 0.0, 0.0, 1.0);
        // Zero cooldowns and a certain elite roll mean only the pending limits under test can hold
        // back a second wave or meteor, and every spawned zombie should be elite.
        OneBlockConfig.COOLDOWNS.postBreakEventCooldownTicks.set(0L);
        OneBlockConfig.COOLDOWNS.monsterWaveCooldownTicks.set(0L);
        OneBlockConfig.EVENT_CHANCES.eliteZombieChance.set(1.0);
        ServerPlayer player = game.player();
        // A high count is set so breaks can start ambushes at all; the chat checks below fail
        // otherwise.
        game.command(player, "/oneblock debug setcount 15500");
        // The first trigger must schedule a meteor (result 1), so each round below begins with one
        // already pending.
        assertEquals(1, game.command(player, "/oneblock debug trigger meteor"));
        // In each round, a second meteor trigger is refused while one pends, and twenty breaks
        // must add exactly one ambush warning to the running total. After 60 ticks the meteor has
        // landed, so a new one can be scheduled. Round 2 starts with the meteor scheduled at the
        // end of round 1.
        for (int round = 1; round <= 2; round++) {
            assertEquals(0, game.command(player, "/oneblock debug trigger meteor"));
            for (int i = 0; i < 20; i++) {
                game.breakBlock(player);
            }
            assertEquals(round, TestWorlds.chat(player).stream().filter("A dungeon ambush is approaching..."::equals).count());
            game.tick(60);
            assertEquals(round, TestWorlds.chat(player).stream().filter("Reward unlocked: Void Rift"::equals).count());
            assertEquals(1, game.command(player, "/oneblock debug trigger meteor"));
        }

        // Breaks and ticks in turn, for up to 60 rounds, stopping as soon as the pending wave has
        // put zombies into the world.
        for (int i = 0; i < 60 && EventWorlds.entities(game, Zombie.class).isEmpty(); i++) {
            game.breakBlock(player);
            game.tick(60);
        }
        List<Zombie> zombies = EventWorlds.entities(game, Zombie.class);
        assertFalse(zombies.isEmpty());
        var sharpness = game.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SHARPNESS);
        for (Zombie zombie : zombies) {
            assertEquals("Marauder", zombie.getCustomName().getString());
            assertTrue(zombie.getMainHandItem().is(Items.IRON_SWORD));
            assertEquals(1, zombie.getMainHandItem().get(DataComponents.ENCHANTMENTS).getLevel(sharpness));
            DyedItemColor colour = zombie.getItemBySlot(EquipmentSlot.HEAD).get(DataComponents.DYED_COLOR);
            // The helmet colour must be one of the dye palette's colours. The map check below then
            // requires every leather piece to carry that exact colour.
            assertTrue(Arrays.stream(DyeColor.values()).anyMatch(dye -> dye.getTextureDiffuseColor() == colour.rgb()));
            Map.of(EquipmentSlot.HEAD, Items.LEATHER_HELMET, EquipmentSlot.CHEST, Items.LEATHER_CHESTPLATE, EquipmentSlot.LEGS,
                    Items.LEATHER_LEGGINGS, EquipmentSlot.FEET, Items.LEATHER_BOOTS).forEach((slot, item) -> assertTrue(
                    zombie.getItemBySlot(slot).is(item) && colour.equals(zombie.getItemBySlot(slot).get(DataComponents.DYED_COLOR))));
            // Every equipment slot, hands included, must have the same 0.15 drop chance.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                assertEquals(0.15F, zombie.getDropChance(slot));
            }
        }
    }
}
