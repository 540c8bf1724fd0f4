// Part of the example host: the stand-in game session. It creates a world through the create-world
// screen (or loads a saved one), starts the server, logs players in and runs the actions a player
// takes, printing what they would see. Tests drive the mod through this same path. Not the game's code.
package host;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import com.ralretra.oneblock.OneBlockSavedData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class Game {
    public static final String HOST_PLAYER = "Dev";

    private final Path worldDir;
    private MinecraftServer server;

    private Game(Path worldDir, MinecraftServer server) {
        this.worldDir = worldDir;
        this.server = server;
    }

    /**
     * Starts the game on a world folder: a saved world is loaded; otherwise the create-world screen
     * opens, the given world type and seed are typed into it (null keeps what the screen has), and
     * a new world is made from its choices. The host player then logs in.
     */
    public static Game start(Path worldDir, String worldType, String seed) {
        MinecraftServer server;
        if (MinecraftServer.hasSavedWorld(worldDir)) {
            server = MinecraftServer.load(worldDir);
        } else {
            WorldCreationUiState uiState = new WorldCreationUiState();
            Minecraft client = Minecraft.getInstance();
            client.setScreen(new CreateWorldScreen(uiState));
            if (worldType != null) {
                ResourceLocation id = ResourceLocation.parse(worldType);
                uiState.setWorldType(uiState.getNormalPresetList().stream()
                        .filter(entry -> entry.id().equals(id))
                        .findFirst()
                        .orElseGet(() -> WorldCreationUiState.WorldTypeEntry.of(id)));
            }
            if (seed != null) {
                uiState.setSeed(seed);
            }
            System.out.println("[client] world type: " + uiState.getWorldType().id()
                    + (uiState.getSeed().isEmpty() ? "" : ", seed: " + uiState.getSeed()));
            client.setScreen(null);
            server = new MinecraftServer(worldDir, uiState.getWorldType().id(), seedOf(uiState.getSeed()));
        }
        Game game = new Game(worldDir, server);
        game.boot();
        return game;
    }

    private static long seedOf(String text) {
        if (text.isBlank()) {
            return new Random().nextLong();
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException notNumber) {
            return text.hashCode();
        }
    }

    private void boot() {
        server.start();
        ServerPlayer host = server.getPlayerList().placeNewPlayer(HOST_PLAYER, true);
        Minecraft.getInstance().joinWorld(host);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public OneBlockSavedData data() {
        return OneBlockSavedData.get(level());
    }

    /** The host's own player. */
    public ServerPlayer player() {
        return player(HOST_PLAYER);
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** A second player, not an operator and with no client of this process, logs in. */
    public ServerPlayer join(String name) {
        return server.getPlayerList().placeNewPlayer(name, false);
    }

    public void logout(ServerPlayer player) {
        if (Minecraft.getInstance().isPlayingAs(player)) {
            Minecraft.getInstance().leaveWorld();
        }
        server.getPlayerList().remove(player);
    }

    /** Saves, stops the server and starts it again from the world folder. */
    public void restart() {
        Minecraft.getInstance().leaveWorld();
        server.stop();
        System.out.println("Server stopped; starting again from the world folder");
        server = MinecraftServer.load(worldDir);
        boot();
    }

    /** Logs everyone out and saves the world. */
    public void quit() {
        Minecraft.getInstance().leaveWorld();
        server.stop();
    }

    /** Game ticks: the server ticks its levels, then the client ticks. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }

    /** Runs a command line as the player types it in chat. */
    public int command(ServerPlayer player, String line) {
        return server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
    }

    /** Runs a command line on the server console. */
    public int consoleCommand(String line) {
        return server.getCommands().performPrefixedCommand(CommandSourceStack.forConsole(server), line);
    }

    /** The block the player breaks: the OneBlock, or the block under their feet when there is none. */
    public BlockPos breakTarget(ServerPlayer player) {
        return data().getOneBlockPos().orElse(player.blockPosition().below());
    }

    /**
     * The player breaks the block: BlockEvent.BreakEvent is posted and, unless a listener cancels
     * it, the block drops its item and is removed as the game would. Returns false for air.
     */
    public boolean breakBlock(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos pos = breakTarget(player);
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            player.show("there is no block to break at " + pos);
            return false;
        }
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
        if (!event.isCanceled()) {
            if (!player.isCreative()) {
                state.getBlock().playerDestroy(level, player, pos, state, level.getBlockEntity(pos), player.getMainHandItem());
            }
            level.setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        }
        return true;
    }

    /** Opens the chest at the OneBlock as the player would; false when no chest stands there. */
    public boolean openChest(ServerPlayer player) {
        Optional<ChestBlockEntity> chest = chestAtOneBlock(player);
        if (chest.isEmpty()) {
            player.show("there is no chest at the OneBlock");
            return false;
        }
        player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> ChestMenu.threeRows(id, inventory, chest.get()), Component.literal("Chest")));
        return true;
    }

    public Optional<ChestBlockEntity> chestAtOneBlock(ServerPlayer player) {
        return player.serverLevel().getBlockEntity(breakTarget(player)) instanceof ChestBlockEntity chest ? Optional.of(chest) : Optional.empty();
    }

    /** Moves everything from the open chest into the player's inventory. */
    public void takeAll(ServerPlayer player) {
        if (!(player.containerMenu instanceof ChestMenu menu)) {
            player.show("no chest is open");
            return;
        }
        for (int slot = 0; slot < menu.getContainer().getContainerSize(); slot++) {
            ItemStack stack = menu.getContainer().getItem(slot);
            if (!stack.isEmpty()) {
                int before = stack.getCount();
                player.getInventory().add(stack);
                player.show("took " + (before - stack.getCount()) + " " + stack.getItem());
                if (stack.isEmpty()) {
                    menu.getContainer().setItem(slot, ItemStack.EMPTY);
                }
            }
        }
    }

    /** Closes the open screen or menu, as pressing Escape would. */
    public void close(ServerPlayer player) {
        Minecraft client = Minecraft.getInstance();
        if (client.isPlayingAs(player) && client.screen != null) {
            client.screen.onClose();
            return;
        }
        if (client.isPlayingAs(player) && client.player != null) {
            client.player.containerMenu = client.player.inventoryMenu;
        }
        player.closeContainer();
    }

    /**
     * The player dies (void: falling out of the world at their x and z; otherwise killed by a mob)
     * and respawns. Returns the respawned player.
     */
    public ServerPlayer die(ServerPlayer player, boolean inVoid) {
        if (inVoid) {
            player.setPos(player.getX(), player.serverLevel().getMinBuildHeight() - 64, player.getZ());
        }
        DamageSource source = new DamageSource(inVoid ? DamageTypes.FELL_OUT_OF_WORLD : DamageTypes.MOB_ATTACK, null);
        player.show("died: " + source);
        List<ItemEntity> dropped = player.die(source);
        if (!dropped.isEmpty()) {
            player.show("dropped: " + describe(dropped));
        }
        ServerPlayer respawned = server.getPlayerList().respawn(player);
        respawned.show("respawned at " + respawned.blockPosition() + modifiersOf(respawned));
        return respawned;
    }

    /** The attribute modifiers a player carries, as "; modifiers: ID on ATTRIBUTE (...)", or "" when none. */
    private static String modifiersOf(LivingEntity entity) {
        List<String> parts = new java.util.ArrayList<>();
        for (net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute : List.of(Attributes.MAX_HEALTH,
                Attributes.MOVEMENT_SPEED, Attributes.BLOCK_BREAK_SPEED, Attributes.BLOCK_INTERACTION_RANGE,
                Attributes.FALL_DAMAGE_MULTIPLIER, Attributes.OXYGEN_BONUS)) {
            if (entity.getAttribute(attribute) != null) {
                entity.getAttribute(attribute).getModifiers().forEach(modifier -> parts.add(String.format(java.util.Locale.ROOT, "%s on %s (%s %+.2f)",
                        modifier.id(), attribute.value(), modifier.operation().name().toLowerCase(java.util.Locale.ROOT), modifier.amount())));
            }
        }
        return parts.isEmpty() ? "" : "; modifiers: " + String.join(", ", parts);
    }

    /** The player kills the nearest named mob; returns what it dropped, or null when none is near. */
    public List<ItemEntity> killNearestNamedMob(ServerPlayer player) {
        Optional<Mob> target = player.serverLevel().getAllEntities().stream()
                .filter(entity -> entity instanceof Mob mob && mob.hasCustomName())
                .map(entity -> (Mob) entity)
                .min(Comparator.comparingDouble(mob -> mob.distanceToSqr(player.getX(), player.getY(), player.getZ())));
        if (target.isEmpty()) {
            player.show("no named mob is near");
            return null;
        }
        List<ItemEntity> drops = target.get().die(new DamageSource(DamageTypes.PLAYER_ATTACK, player));
        player.show("killed " + target.get().getNameText() + "; drops: " + (drops.isEmpty() ? "nothing" : describe(drops)));
        return drops;
    }

    /** The entities within 16 blocks of the OneBlock (or the player), one line each. */
    public List<String> entitiesNear(ServerPlayer player) {
        BlockPos center = breakTarget(player);
        return player.serverLevel().getAllEntities().stream()
                .filter(entity -> entity.distanceToSqr(center.getX() + 0.5D, center.getY(), center.getZ() + 0.5D) <= 256.0D)
                .map(Game::describe)
                .toList();
    }

    private static String describe(Entity entity) {
        StringBuilder line = new StringBuilder(entity.getType().toString());
        if (entity.hasCustomName()) {
            line.append(" \"").append(entity.getCustomName().getString()).append('"');
        }
        if (entity instanceof LivingEntity living) {
            line.append(String.format(java.util.Locale.ROOT, " health %.1f/%.1f", living.getHealth(), living.getMaxHealth()));
        }
        if (entity instanceof ItemEntity item) {
            line.append(' ').append(item.getItem());
        }
        if (entity instanceof LivingEntity living && living.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            line.append(String.format(java.util.Locale.ROOT, " attack %.1f", living.getAttribute(Attributes.ATTACK_DAMAGE).getValue()));
        }
        line.append(String.format(java.util.Locale.ROOT, " at %.1f, %.1f, %.1f", entity.getX(), entity.getY(), entity.getZ()));
        if (entity instanceof Mob mob) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!mob.getItemBySlot(slot).isEmpty()) {
                    line.append(String.format(java.util.Locale.ROOT, "%n    %s: %s, drop chance %.2f",
                            slot.name().toLowerCase(java.util.Locale.ROOT), mob.getItemBySlot(slot), mob.getDropChance(slot)));
                }
            }
        }
        if (entity instanceof WanderingTrader trader) {
            line.append(String.format("%n    despawns in %d ticks", trader.getDespawnDelay()));
            trader.getOffers().forEach(offer -> line.append(String.format("%n    trade: %s", offer)));
        }
        return line.toString();
    }

    private static String describe(List<ItemEntity> drops) {
        return String.join(", ", drops.stream().map(drop -> drop.getItem().toString()).toList());
    }
}
