// Stand-in for Minecraft's MinecraftServer: one overworld made from a world preset, its players,
// advancements and commands, the tick loop, and saving to and loading from a world folder
// (level.dat for the preset, seed, time, spawn, placed blocks and chest contents; data/ for saved
// data; playerdata/ for each player). Entities other than players are not saved. Not the game's code.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final ResourceLocation presetId;
    private final long seed;
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();

    /** A server for the world folder, its overworld generated from the preset and seeded with the seed. */
    public MinecraftServer(Path worldDir, ResourceLocation presetId, long seed) {
        this.worldDir = worldDir;
        this.presetId = presetId;
        this.seed = seed;
        RegistryAccess.Simple registries = new RegistryAccess.Simple();
        // The enchantment registry holds only Sharpness here, unlike Minecraft, whose registry is
        // filled with every enchantment from data packs.
        registries.registryOrThrow(Registries.ENCHANTMENT).register(Enchantments.SHARPNESS.location(), new Enchantment("Sharpness", 5));
        this.registryAccess = registries;
        this.overworld = new ServerLevel(this, Level.OVERWORLD, WorldPreset.load(presetId).createGenerator(), seed, worldDir.resolve("data"));
    }

    public static boolean hasSavedWorld(Path worldDir) {
        return Files.exists(worldDir.resolve("level.dat"));
    }

    /** Starts the server of a saved world folder, as it was when last saved. */
    public static MinecraftServer load(Path worldDir) {
        try {
            CompoundTag levelTag = NbtIo.readCompressed(worldDir.resolve("level.dat"));
            MinecraftServer server = new MinecraftServer(worldDir, ResourceLocation.parse(levelTag.getString("Preset")), levelTag.getLong("Seed"));
            server.readLevel(levelTag);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + worldDir.resolve("level.dat"), e);
        }
    }

    /** Server start: commands are registered through RegisterCommandsEvent. */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ResourceLocation getPresetId() {
        return presetId;
    }

    public long getSeed() {
        return seed;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public List<ServerLevel> getAllLevels() {
        // Only the overworld, unlike Minecraft, whose server also runs the Nether and the End.
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    /** One server tick: each level ticks, then LevelTickEvent.Post is posted for it. */
    public void tickServer() {
        for (ServerLevel level : getAllLevels()) {
            level.tick();
            // Only LevelTickEvent.Post is posted here, while NeoForge also posts
            // LevelTickEvent.Pre before each level ticks and ServerTickEvent around the whole
            // tick.
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }

    /** Saves the level, its saved data and every online player. */
    public void saveAll() {
        try {
            Files.createDirectories(worldDir);
            NbtIo.writeCompressed(writeLevel(), worldDir.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write level.dat", e);
        }
        for (ServerLevel level : getAllLevels()) {
            level.getDataStorage().save();
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            savePlayerData(player);
        }
    }

    /** Logs every player out and saves the world. */
    public void stop() {
        for (ServerPlayer player : playerList.getPlayers()) {
            playerList.remove(player);
        }
        saveAll();
    }

    /**
     * Placed blocks and container items go into level.dat here, unlike Minecraft, which keeps
     * blocks and block entities in region files.
     */
    private CompoundTag writeLevel() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Preset", presetId.toString());
        tag.putLong("Seed", seed);
        tag.putLong("Time", overworld.getGameTime());
        tag.putLong("SpawnPos", overworld.getSharedSpawnPos().asLong());
        tag.putInt("SpawnAngle", Float.floatToIntBits(overworld.getSharedSpawnAngle()));
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : overworld.placedBlocks().entrySet()) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.putLong("Pos", entry.getKey().asLong());
            blockTag.putString("Block", entry.getValue().getBlock().id().toString());
            CompoundTag properties = new CompoundTag();
            entry.getValue().values().forEach((name, value) -> properties.putString(name, value.toString()));
            blockTag.put("Properties", properties);
            if (overworld.getBlockEntity(entry.getKey()) instanceof Container container) {
                blockTag.put("Items", writeItems(container));
            }
            blocks.add(blockTag);
        }
        tag.put("Blocks", blocks);
        return tag;
    }

    private void readLevel(CompoundTag tag) {
        overworld.setGameTime(tag.getLong("Time"));
        overworld.setDefaultSpawnPos(BlockPos.of(tag.getLong("SpawnPos")), Float.intBitsToFloat(tag.getInt("SpawnAngle")));
        ListTag blocks = tag.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag blockTag = blocks.getCompound(i);
            Block block = Blocks.byId(ResourceLocation.parse(blockTag.getString("Block")));
            if (block == null) {
                continue;
            }
            Map<String, Comparable<?>> values = new HashMap<>();
            CompoundTag properties = blockTag.getCompound("Properties");
            for (String name : properties.getAllKeys()) {
                String value = properties.getString(name);
                values.put(name, value.equals("true") || value.equals("false") ? (Comparable<?>) Boolean.valueOf(value) : (Comparable<?>) Integer.valueOf(value));
            }
            BlockPos pos = BlockPos.of(blockTag.getLong("Pos"));
            overworld.setBlockAndUpdate(pos, new BlockState(block, values));
            if (overworld.getBlockEntity(pos) instanceof Container container) {
                readItems(blockTag.getList("Items", Tag.TAG_COMPOUND), container);
            }
        }
    }

    private ListTag writeItems(Container container) {
        ListTag items = new ListTag();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
                CompoundTag itemTag = (CompoundTag) stack.saveOptional(registryAccess);
                itemTag.putInt("Slot", slot);
                items.add(itemTag);
            }
        }
        return items;
    }

    private void readItems(ListTag items, Container container) {
        for (int i = 0; i < items.size(); i++) {
            CompoundTag itemTag = items.getCompound(i);
            int slot = itemTag.getInt("Slot");
            if (slot >= 0 && slot < container.getContainerSize()) {
                container.setItem(slot, ItemStack.parseOptional(registryAccess, itemTag));
            }
        }
    }

    /** Restores a returning player's saved position, inventory, respawn point, advancements and recipes. */
    public boolean loadPlayerData(ServerPlayer player) {
        Path file = worldDir.resolve("playerdata").resolve(player.getUUID() + ".dat");
        if (!Files.exists(file)) {
            return false;
        }
        try {
            CompoundTag tag = NbtIo.readCompressed(file);
            player.setPos(Double.longBitsToDouble(tag.getLong("X")), Double.longBitsToDouble(tag.getLong("Y")), Double.longBitsToDouble(tag.getLong("Z")));
            readItems(tag.getList("Inventory", Tag.TAG_COMPOUND), player.getInventory());
            if (tag.contains("RespawnPos")) {
                // The respawn angle comes back as 0 and the point as forced, unlike Minecraft,
                // whose player data saves both.
                player.setRespawnPosition(Level.OVERWORLD, BlockPos.of(tag.getLong("RespawnPos")), 0.0F, true, false);
            }
            ListTag advancementList = tag.getList("Advancements", Tag.TAG_STRING);
            for (int i = 0; i < advancementList.size(); i++) {
                String[] parts = advancementList.getString(i).split("#", 2);
                player.getAdvancements().completed().computeIfAbsent(ResourceLocation.parse(parts[0]), id -> new java.util.LinkedHashSet<>()).add(parts[1]);
            }
            ListTag recipeList = tag.getList("Recipes", Tag.TAG_STRING);
            for (int i = 0; i < recipeList.size(); i++) {
                player.getRecipes().add(ResourceLocation.parse(recipeList.getString(i)));
            }
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    public void savePlayerData(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", player.getScoreboardName());
        tag.putLong("X", Double.doubleToLongBits(player.getX()));
        tag.putLong("Y", Double.doubleToLongBits(player.getY()));
        tag.putLong("Z", Double.doubleToLongBits(player.getZ()));
        tag.put("Inventory", writeItems(player.getInventory()));
        if (player.getRespawnPosition() != null) {
            tag.putLong("RespawnPos", player.getRespawnPosition().asLong());
        }
        ListTag advancementList = new ListTag();
        player.getAdvancements().completed().forEach((id, criteria) -> criteria.forEach(criterion -> advancementList.add(StringTag.valueOf(id + "#" + criterion))));
        // Advancements are kept in the player file here, while Minecraft writes them to
        // advancements/<uuid>.json instead.
        tag.put("Advancements", advancementList);
        ListTag recipeList = new ListTag();
        player.getRecipes().forEach(id -> recipeList.add(StringTag.valueOf(id.toString())));
        tag.put("Recipes", recipeList);
        try {
            Files.createDirectories(worldDir.resolve("playerdata"));
            // Overwrites the file directly, unlike Minecraft, which writes a temporary file, swaps
            // it in and keeps the old copy as .dat_old.
            NbtIo.writeCompressed(tag, worldDir.resolve("playerdata").resolve(player.getUUID() + ".dat"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write player data", e);
        }
    }
}
