/*
 * Simulates loading older saves. loadOldSave starts a OneBlock world, quits so its data file is
 * written, and removes the keys that newer data carries. It then applies the test's edit to the
 * NBT and starts the world again in the same folder. Each test then checks one catch-up on load:
 * perk points for milestones not covered by the stored points and tiers, legacy UnlockedPerks
 * turned into maximum tiers, achievements granted and logged, and remnant items with unknown ids
 * dropped. Results are read through the world data and its event log.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import host.Game;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading saves written before perk tiers and achievements existed, or holding items no longer known. */
class OldSaveCatchUpTest {
    @Test
    void perkCatchUpGrantsOnlyTheShortfall(@TempDir Path dir) throws IOException {
        // 3000 blocks passed three perk-point milestones; one point is unspent and one tier claimed.
        Game game = loadOldSave(dir, old -> {
            old.putLong("GeneratedCount", 3000);
            old.putInt("UnspentPerkPoints", 1);
            CompoundTag tiers = new CompoundTag();
            tiers.putInt(OneBlockPerk.SWIFT_STRIDES.name(), 1);
            old.put("PerkTiers", tiers);
        });
        // The save holds 1 unspent point plus 1 claimed tier, so the catch-up grants 3 - 2 = 1,
        // leaving 2 unspent.
        assertEquals(2, game.data().getUnspentPerkPoints());
        assertTrue(logMessages(game).contains("Retroactively granted 1 perk point"), logMessages(game).toString());

        // A surplus (more points than the milestones give) is neither taken away nor logged.
        game.quit();
        game = loadOldSave(dir, old -> {
            // At 500 blocks one milestone is owed, against 4 points held.
            old.putLong("GeneratedCount", 500);
            old.putInt("UnspentPerkPoints", 4);
        });
        assertEquals(4, game.data().getUnspentPerkPoints());
        assertTrue(logMessages(game).stream().noneMatch(message -> message.contains("perk point")), logMessages(game).toString());
    }

    @Test
    void oldUnlockedPerksAreMaxTiersOnlyWithoutPerkTiers(@TempDir Path dir) throws IOException {
        Game game = loadOldSave(dir, old -> {
            // REMOVED_PERK names no perk, and it must end up at tier 0.
            old.put("UnlockedPerks", strings(OneBlockPerk.THICK_SKIN.name(), "REMOVED_PERK", OneBlockPerk.EFFICIENT_MINER.name()));
            old.putLong("GeneratedCount", 8000);
        });
        // Each legacy perk becomes that perk's maximum tier: 2 for THICK_SKIN plus 4 for
        // EFFICIENT_MINER makes the 6 tiers.
        assertEquals(2, game.data().getPerkTier(OneBlockPerk.THICK_SKIN.name()));
        assertEquals(4, game.data().getPerkTier(OneBlockPerk.EFFICIENT_MINER.name()));
        assertEquals(0, game.data().getPerkTier("REMOVED_PERK"));
        assertEquals(0, game.data().getUnspentPerkPoints(), "5 milestones at 8000 blocks are covered by the 6 tiers");

        game.quit();
        // When PerkTiers is present, its stored tier is kept over the legacy list, so THICK_SKIN
        // stays at 1 and does not become 2.
        game = loadOldSave(dir, old -> {
            old.put("UnlockedPerks", strings(OneBlockPerk.THICK_SKIN.name()));
            CompoundTag tiers = new CompoundTag();
            tiers.putInt(OneBlockPerk.THICK_SKIN.name(), 1);
            old.put("PerkTiers", tiers);
        });
        assertEquals(1, game.data().getPerkTier(OneBlockPerk.THICK_SKIN.name()));
    }

    @Test
    void achievementCatchUpLogsOnlyAchievementsNotYetHeld(@TempDir Path dir) throws IOException {
        Game game = loadOldSave(dir, old -> {
            // The save already holds REACH_FOREST_AND_FARMING, so the log is expected to list only
            // the two achievements not yet held, in this order. REACH_STONE_CAVES is granted at
            // 2000, but REACH_DEEP_CAVES is not.
            old.putLong("GeneratedCount", 2000);
            old.put("CompletedAchievements", strings(OneBlockAchievement.REACH_FOREST_AND_FARMING.name()));
        });
        assertEquals(List.of("Retroactively granted: Fresh Start", "Retroactively granted: Rock Bottom"),
                logMessages(game).stream().filter(message -> message.startsWith("Retroactively granted:")).toList());
        assertTrue(game.data().hasAchievement(OneBlockAchievement.REACH_STONE_CAVES.name()));
        assertFalse(game.data().hasAchievement(OneBlockAchievement.REACH_DEEP_CAVES.name()));
    }

    @Test
    void remnantItemsWithUnknownIdsAreSkipped(@TempDir Path dir) throws IOException {
        // A one-cell array lets the edit lambda read a UUID that is only assigned after the lambda
        // is created.
        UUID[] owner = new UUID[1];
        Game game = loadOldSave(dir, old -> {
            ListTag remnants = new ListTag();
            // The host's remnant holds 3 bread and an unknown item, and only the bread should be
            // kept.
            remnants.add(remnant(owner[0], stack("minecraft:bread", 3), stack("oldmod:ruby", 2)));
            // Another player's remnant holds only unknown items, so it should be removed entirely.
            remnants.add(remnant(UUID.randomUUID(), stack("oldmod:ruby", 5)));
            old.put("VoidRemnants", remnants);
        }, owner);
        game.command(game.player(), "/oneblock remnant");
        // 3 is the bread's count, and the unknown item's 2 are not included.
        assertTrue(TestWorlds.chat(game.player()).contains("Stored items: 3"), TestWorlds.chat(game.player()).toString());
        assertEquals(1, game.data().getVoidRemnants().size(), "a remnant left with no known items is dropped");
        // The brackets are removed from the list's text so a one-item list can be compared with a
        // single stack.
        assertEquals(new ItemStack(Items.BREAD, 3).toString(),
                game.data().getVoidRemnant(owner[0]).orElseThrow().items().toString().replaceAll("[\\[\\]]", ""));
    }

    private static Game loadOldSave(Path dir, Consumer<CompoundTag> edit) throws IOException {
        return loadOldSave(dir, edit, new UUID[1]);
    }

    /** Saves a world, rewrites its OneBlock data as an older mod version would have left it, and starts it again. */
    private static Game loadOldSave(Path dir, Consumer<CompoundTag> edit, UUID[] hostId) throws IOException {
        Game game = TestWorlds.oneBlockWorld(dir);
        // Set before the edit runs, so edits can use the host's UUID.
        hostId[0] = game.player().getUUID();
        game.quit();
        // The mod's saved data file in the world's data folder, stored as compressed NBT.
        Path file = dir.resolve("world").resolve("data").resolve("ralretra_oneblock.dat");
        CompoundTag root = NbtIo.readCompressed(file);
        // The saved fields sit under the "data" compound of the root.
        CompoundTag data = root.getCompound("data");
        // Removing these keys makes the data look as if those features never existed, so the
        // catch-up runs on the next load.
        for (String newerKey : List.of("PerkTiers", "PerkCatchUpApplied", "AchievementCatchUpApplied", "EventLog")) {
            data.remove(newerKey);
        }
        edit.accept(data);
        // The whole root is written back so everything outside "data" is kept.
        NbtIo.writeCompressed(root, file);
        return TestWorlds.oneBlockWorld(dir);
    }

    private static List<String> logMessages(Game game) {
        return game.data().getEventLog().stream().map(OneBlockLogEntry::message).toList();
    }

    private static ListTag strings(String... values) {
        ListTag list = new ListTag();
        for (String value : values) {
            list.add(StringTag.valueOf(value));
        }
        return list;
    }

    /**
     * Item NBT in the id-and-count form that the remnant reader is given.
     */
    private static CompoundTag stack(String id, int count) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id);
        tag.putInt("count", count);
        return tag;
    }

    /**
     * A remnant entry with the owner, dimension, a packed position of 0 and its list of items.
     */
    private static CompoundTag remnant(UUID owner, CompoundTag... items) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Player", owner);
        tag.putString("Dimension", "minecraft:overworld");
        tag.putLong("Pos", 0L);
        ListTag list = new ListTag();
        for (CompoundTag item : items) {
            list.add(item);
        }
        tag.put("Items", list);
        return tag;
    }
}
