/*
 * Breaks the OneBlock 25 times from each of two starting counts, 600 and 2500, with the event
 * chance at 1.0 and no cooldown, and checks the visible effect of each post-break event. The event
 * type is read back from OneBlockCore's debug info for the level. Each type is recorded without
 * any " - detail" suffix, and the end of the test requires that the six types seen match the
 * expected set exactly.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.WanderingTrader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each of the six post-break event types fires in a phase that offers it, and delivers. */
class EventTypesTest {
    @Test
    void eachEventTypeFiresInAPhaseThatOffersIt(@TempDir Path dir) {
        // Arguments are the chest, entity and post-break event chances, and only the event chance
        // is non-zero.
        Game game = EventWorlds.withPlatform(dir, 0.0, 0.0, 1.0);
        OneBlockConfig.COOLDOWNS.postBreakEventCooldownTicks.set(0L);
        // The Wandering Trader case checks for this despawn delay exactly.
        OneBlockConfig.COOLDOWNS.traderDespawnTicks.set(1234L);
        ServerPlayer player = game.player();
        Set<String> fired = new HashSet<>();
        // 600 lies below 2000 and 2500 above it, and the assertion on start < 2000 checks each
        // count against the events its phase must not offer.
        for (int start : new int[]{600, 2500}) {
            game.command(player, "/oneblock debug setcount " + start);
            for (int i = 0; i < 25; i++) {
                // Mob count before the break, so the Passive Animal case can expect exactly two
                // more.
                int mobs = EventWorlds.entities(game, Mob.class).size();
                game.breakBlock(player);
                String event = OneBlockCore.getEventDebugInfo(game.level(), 0).lastEventType();
                List<String> chat = TestWorlds.chat(player);
                String said = chat.get(chat.size() - 1);
                // An event such as "Supply Chest - Starter Tools" is recorded as "Supply Chest"
                // for the final set check.
                fired.add(event.replaceAll(" - .*", ""));
                // Below 2000, Mining Cache and Cave Ambush must not fire; at 2500, Passive Animal
                // must not.
                assertTrue(!(start < 2000 ? List.of("Mining Cache", "Cave Ambush") : List.of("Passive Animal")).contains(event), event);
                switch (event) {
                    case "Passive Animal" -> assertTrue(said.startsWith("A friendly animal appeared from the void. (")
                            && EventWorlds.entities(game, Mob.class).size() == mobs + 2);
                    case "Cave Ambush" -> {
                        assertEquals("A cave wave is approaching...", said);
                        // The ambush is only announced at first, and its mobs are expected within
                        // 30 ticks.
                        game.tick(30);
                        assertTrue(EventWorlds.entities(game, Mob.class).size() > mobs);
                    }
                    case "Wandering Trader" -> {
                        WanderingTrader trader = EventWorlds.entities(game, WanderingTrader.class).get(0);
                        assertTrue(trader.hasCustomName() && trader.getOffers().size() == 6 && trader.getDespawnDelay() == 1234);
                        // Removing the trader keeps get(0) on the next trader event from finding
                        // this one.
                        trader.discard();
                    }
                    case "Meteor" -> {
                        assertEquals("The air begins to tear open above you...", said);
                        game.tick(60);
                        assertTrue(TestWorlds.chat(player).contains("Reward unlocked: Void Rift"));
                        // removeAll also empties the inventory, so a later Meteor is checked only
                        // against its own rewards.
                        assertTrue(player.getInventory().removeAll().stream().anyMatch(stack -> stack.getItem().toString().matches(
                                "minecraft:(diamond|emerald|ancient_debris|netherite_scrap|enchanted_golden_apple|experience_bottle|totem_of_undying)")));
                    }
                    // Any other event is a supply chest whose reward name follows the prefix, and
                    // the extra break clears the chest so the next round breaks the OneBlock
                    // again.
                    default -> {
                        assertTrue(chat.contains("Reward unlocked: " + event.replace("Supply Chest - ", "")), event);
                        assertTrue(game.chestAtOneBlock(player).isPresent() && game.data().isRewardChestActive(), event);
                        game.breakBlock(player);
                    }
                }
            }
        }
        assertEquals(Set.of("Supply Chest", "Passive Animal", "Mining Cache", "Cave Ambush", "Wandering Trader", "Meteor"), fired);
    }
}
