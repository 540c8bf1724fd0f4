/*
 * For each phase, sets the count to the phase's start and spawns a trader by debug command. It
 * then checks the trader's name, its configured despawn delay, its six offers and its last offer.
 * Each trader is discarded before the next phase, so EventWorlds.entities finds only the new one
 * at index 0.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import host.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trader sells its phase's six trades (top trade checked), named, with the configured despawn delay. */
class TraderOffersTest {
    /**
     * Holds one entry per phase in declaration order, read by phase.ordinal(). Each is written as
     * cost count and item, then result count and item, with no namespace.
     */
    private static final String[] TOP_TRADE = {"8 oak_log>1 saddle", "12 egg>1 lead", "14 raw_iron>1 iron_chestplate", "10 raw_iron>6 moss_block",
        "10 cooked_cod>1 trident", "8 cooked_rabbit>1 wolf_armor", "12 cocoa_beans>6 moss_block", "8 iron_ingot>6 moss_block",
        "10 gold_ingot>1 netherite_scrap", "16 chorus_fruit>1 elytra", "1 nether_star>1 totem_of_undying"};

    @Test
    void eachPhasesTraderSellsThatPhasesTrades(@TempDir Path dir) {
        Game game = EventWorlds.withPlatform(dir, 0.0, 0.0, 0.0);
        // Set after the world starts but before any trader spawns, so every trader below must
        // carry 777.
        OneBlockConfig.COOLDOWNS.traderDespawnTicks.set(777L);
        ServerPlayer player = game.player();
        for (OneBlockPhase phase : OneBlockPhase.values()) {
            game.command(player, "/oneblock debug setcount " + phase.startCount());
            assertEquals(1, game.command(player, "/oneblock debug trigger trader"));
            WanderingTrader trader = EventWorlds.entities(game, WanderingTrader.class).get(0);
            assertEquals("Wandering Trader", trader.getCustomName().getString());
            assertEquals(777, trader.getDespawnDelay());
            assertEquals(6, trader.getOffers().size());
            // Index 5 is the last of the six offers, the one TOP_TRADE lists.
            MerchantOffer top = trader.getOffers().get(5);
            String text = top.getItemCostA().count() + " " + top.getItemCostA().item() + ">" + top.getResult().getCount() + " "
                    + top.getResult().getItem();
            assertEquals(TOP_TRADE[phase.ordinal()], text.replace("minecraft:", ""), phase.name());
            trader.discard();
        }
    }
}
