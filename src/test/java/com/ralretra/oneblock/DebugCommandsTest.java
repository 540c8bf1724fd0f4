/*
 * Exercises the /oneblock debug commands through reply, which returns the lines sent back to the
 * player with red ones prefixed. It covers count movers, the events report, forced chests, the
 * Starter crafting-table draw test, Soul Remnant status, and forced trader, miniboss and meteor.
 * Refusals are checked to leave counts, positions and entities as they were. meteorLoot compares
 * the meteor's loot between an empty and a nearly full inventory.
 */
package com.ralretra.oneblock;

import static com.ralretra.oneblock.OperatorCommandsTest.moveTo;
import static com.ralretra.oneblock.PlayerCommandsTest.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J18-J21: the operator's /oneblock debug commands. */
class DebugCommandsTest {
    /**
     * Group 1 is the number of tables drawn by one run; group 2 is the lifetime total, which must
     * never pass 2.
     */
    private static final Pattern STARTER_DRAWS = Pattern.compile(
            "Drew 200 Starter blocks: (\\d+) were Crafting Table this run\\. Lifetime granted so far: (\\d+)/2\\.");
    /**
     * The same refusal is given when there is no room around the OneBlock and when a meteor is
     * already pending.
     */
    private static final String METEOR_REFUSED = "red: Could not schedule a meteor impact (one may already be pending).";

    @TempDir
    Path dir;

    @Test
    void setcountNextphaseAndNextmilestoneMoveTheCount() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        assertEquals(List.of("Generated OneBlock count set to 2100."), reply(game, player, "/oneblock debug setcount 2100"));
        // From 2100, nextmilestone sets the count one short of the next milestone at 3000, so the
        // next break grants the kit. nextphase then goes to 3999, one short of Deep Caves.
        assertEquals(List.of("Set count to 2999. Break the OneBlock to receive Iron Utility Kit."),
                reply(game, player, "/oneblock debug nextmilestone"));
        assertEquals(List.of("Set count to 3999. Break the OneBlock to enter Deep Caves."), reply(game, player, "/oneblock debug nextphase"));
        // The negative amount fails the argument's lower bound, so the count stays at 3999.
        assertEquals(List.of("red: <amount> must be at least 0, found -5"), reply(game, player, "/oneblock debug setcount -5"));
        assertEquals(3999, game.data().getGeneratedCount());

        game.command(player, "/oneblock debug setcount 28000");
        // At 28000 neither command finds a later target, and both leave the count unchanged.
        assertEquals(List.of("red: There is no later phase."), reply(game, player, "/oneblock debug nextphase"));
        assertEquals(List.of("red: There is no later milestone reward."), reply(game, player, "/oneblock debug nextmilestone"));
        assertEquals(28000, game.data().getGeneratedCount());
    }

    @Test
    void eventsForcechestAndStartercraftWithItsBoundsAndCap() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        List<String> events = reply(game, player, "/oneblock debug events");
        // A fresh world is checked line by line for its first six lines. The last-event line
        // varies, so only its prefix is checked.
        assertEquals(List.of("RalreTra OneBlock Event Debug", "Current phase: Starter", "Blocks generated: 0", "Events allowed: yes",
                "Event cooldown: ready", "Wave cooldown: ready"), events.subList(0, 6));
        assertTrue(events.get(6).startsWith("Last event: ") && events.get(7).equals("Cave ambushes unlocked: no"), events.toString());

        assertEquals(List.of("Forced the active OneBlock to a phase loot chest."), reply(game, player, "/oneblock debug forcechest"));
        ChestBlockEntity chest = game.chestAtOneBlock(player).orElseThrow();
        // The forced chest must hold at least one item in any slot.
        assertTrue(IntStream.range(0, chest.getContainerSize()).anyMatch(slot -> !chest.getItem(slot).isEmpty()));

        // <draws> is bounded to 1..1000; both neighbours of the range are refused.
        assertEquals(List.of("red: <draws> must be at least 1, found 0"), reply(game, player, "/oneblock debug startercraft 0"));
        assertEquals(List.of("red: <draws> must be at most 1000, found 1001"), reply(game, player, "/oneblock debug startercraft 1001"));
        int drawn = 0;
        // Runs 200 draws three times, adding each run's tables to drawn. The reported lifetime
        // total must equal that running sum and end at exactly 2 (for example 1, then 1, then 0).
        for (int run = 0; run < 3; run++) {
            Matcher line = STARTER_DRAWS.matcher(reply(game, player, "/oneblock debug startercraft 200").get(0));
            assertTrue(line.matches(), line.toString());
            drawn += Integer.parseInt(line.group(1));
            assertEquals(drawn, Integer.parseInt(line.group(2)));
        }
        assertEquals(2, drawn);
        assertEquals(2, game.data().getCraftingTablesGranted());
    }

    @Test
    void remnantCreateStatusAndClear() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        assertEquals(List.of("Soul Remnant Debug", "Active remnants: 0", "Your remnant: none"), reply(game, player, "/oneblock debug remnant status"));
        assertTrue(reply(game, player, "/oneblock debug remnant create").contains("Created a test Soul Remnant near the OneBlock's height."));
        // The status line is built from the stored remnant, so its item count and position are
        // taken from the saved data.
        OneBlockSavedData.VoidRemnant remnant = game.data().getVoidRemnant(player.getUUID()).orElseThrow();
        BlockPos pos = remnant.pos();
        assertEquals(List.of("Soul Remnant Debug", "Active remnants: 1", "Your remnant: " + remnant.itemCount() + " items at "
                + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), reply(game, player, "/oneblock debug remnant status"));
        assertEquals(List.of("Cleared your Soul Remnant."), reply(game, player, "/oneblock debug remnant clear"));
        assertEquals(Optional.empty(), game.data().getVoidRemnant(player.getUUID()));
    }

    @Test
    void triggersSpawnTraderAndMinibossAndDeliverTheMeteorOnlyWithRoomAroundTheBlock() {
        Game game = TestWorlds.oneBlockWorld(dir);
        ServerPlayer player = game.player();
        for (String type : List.of("trader", "miniboss")) {
            // With only the OneBlock in the void there is nowhere to stand, so each spawn is
            // refused and only the player exists afterwards.
            assertEquals(List.of("red: Could not find a safe position to spawn the " + type + "."), reply(game, player, "/oneblock debug trigger " + type));
        }
        assertEquals(List.of(METEOR_REFUSED), reply(game, player, "/oneblock debug trigger meteor"));
        assertEquals(1, game.level().getAllEntities().size());

        // Lays an 11 by 11 stone floor at the OneBlock's height, skipping (0, 100, 0) where the
        // OneBlock itself stands.
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                if (x != 0 || z != 0) {
                    game.level().setBlockAndUpdate(new BlockPos(x, 100, z), Blocks.STONE.defaultBlockState());
                }
            }
        }
        moveTo(player, 3, 101, 3);
        assertTrue(reply(game, player, "/oneblock debug trigger trader").contains("Forced a Wandering Trader to spawn."));
        // The trader must spawn within a squared distance of 3 (about 1.7 blocks) of the
        // OneBlock's top centre.
        assertTrue(named("Wandering Trader", game).distanceToSqr(0.5, 101, 0.5) <= 3.0);
        assertTrue(reply(game, player, "/oneblock debug trigger miniboss").contains("Forced a miniboss to spawn."));
        assertEquals(48.0F, ((Mob) named("Rogue Vindicator", game)).getMaxHealth());

        // The first meteor is scheduled and a second is refused while it pends. The reward only
        // reaches the empty first slot once 60 ticks have passed.
        assertTrue(reply(game, player, "/oneblock debug trigger meteor").contains("Forced a meteor impact to be scheduled."));
        assertEquals(List.of(METEOR_REFUSED), reply(game, player, "/oneblock debug trigger meteor"));
        assertTrue(player.getInventory().getItem(0).isEmpty());
        game.tick(60);
        assertFalse(player.getInventory().getItem(0).isEmpty());
        assertTrue(TestWorlds.chat(player).contains("Reward unlocked: Void Rift"));
    }

    @Test
    void theMeteorGivesTheSameLootToAnInventoryWithRoomForOneOfEachItem() {
        assertEquals(meteorLoot(dir.resolve("empty"), false), meteorLoot(dir.resolve("full"), true));
    }

    /** Counts of each item the debug meteor adds to the inventory and the ground, in a world with seed 1. */
    private static Map<Item, Integer> meteorLoot(Path worldDir, boolean nearlyFull) {
        Game game = EventWorlds.withPlatform(worldDir, 0.0, 0.0, 0.0);
        ServerPlayer player = game.player();
        moveTo(player, 3, 101, 3);
        Inventory inventory = player.getInventory();
        List<Item> kinds = List.of(Items.DIAMOND, Items.EMERALD, Items.ANCIENT_DEBRIS, Items.NETHERITE_SCRAP,
                Items.ENCHANTED_GOLDEN_APPLE, Items.EXPERIENCE_BOTTLE);
        Map<Item, Integer> loot = new HashMap<>();
        // Runs only in the nearly full case. The six loot kinds get 63 each, leaving room for one
        // more, and every other slot gets a full stack of stone. Each placed stack is subtracted
        // first, so only the meteor's additions remain in the map.
        for (int slot = 0; nearlyFull && slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = slot < kinds.size() ? new ItemStack(kinds.get(slot), 63) : new ItemStack(Blocks.STONE.asItem(), 64);
            inventory.setItem(slot, stack);
            loot.merge(stack.getItem(), -stack.getCount(), Integer::sum);
        }
        game.command(player, "/oneblock debug trigger meteor");
        game.tick(60);
        // Adds back all inventory and ground items. For example, if the meteor yields 3 diamonds,
        // the full case holds 64 in the slot and 2 on the ground: -63 + 64 + 2 = 3, the same as
        // the empty case.
        inventory.removeAll().forEach(stack -> loot.merge(stack.getItem(), stack.getCount(), Integer::sum));
        EventWorlds.entities(game, ItemEntity.class).forEach(item -> loot.merge(item.getItem().getItem(), item.getItem().getCount(), Integer::sum));
        // Kinds that net to zero, such as the stone filler, are removed so both maps hold only the
        // meteor's loot.
        loot.values().removeIf(count -> count == 0);
        return loot;
    }

    @Test
    void commandsNeedingAPositionRefuseInANormalWorld() {
        // A normal world has no OneBlock position, so each command that needs one is refused with
        // the same message pattern and changes nothing.
        Game game = TestWorlds.normalWorld(dir);
        ServerPlayer player = game.player();
        for (String[] command : new String[][] {{"forcechest", "forcing a chest"}, {"startercraft 200", "running this test"},
                {"trigger trader", "forcing a trader"}, {"trigger meteor", "forcing a meteor"}, {"trigger miniboss", "forcing a miniboss"}}) {
            assertEquals(List.of("red: Set a OneBlock position before " + command[1] + "."), reply(game, player, "/oneblock debug " + command[0]));
        }
        assertEquals(Optional.empty(), game.data().getOneBlockPos());
        assertEquals(0, game.data().getCraftingTablesGranted());
        assertEquals(List.of(player), game.level().getAllEntities());
    }

    /**
     * Returns the first entity whose custom name matches exactly; throws when none does.
     */
    private static Entity named(String name, Game game) {
        return game.level().getAllEntities().stream()
                .filter(entity -> entity.hasCustomName() && entity.getCustomName().getString().equals(name)).findFirst().orElseThrow();
    }
}
