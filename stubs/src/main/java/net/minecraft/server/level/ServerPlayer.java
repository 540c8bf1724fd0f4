// Stand-in for Minecraft's ServerPlayer: a player on the server with a connection, chat, advancements,
// recipes, a respawn point and open menus. What the player sees is printed as "[Name] ..." and
// recorded, so a run or a test can read it. Not the game's code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private static final double PICKUP_RANGE = 1.5D;

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final boolean operator;
    private final PlayerAdvancements advancements;
    private final Set<ResourceLocation> recipes = new LinkedHashSet<>();
    private final List<String> seen = new ArrayList<>();
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private int containerCounter;
    private int[] sentData = new int[0];

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, boolean operator) {
        super(level, name);
        this.server = server;
        this.operator = operator;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.advancements = new PlayerAdvancements(this);
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public boolean isOperator() {
        return operator;
    }

    /** Records a line this player saw or heard, without printing it. */
    public void record(String line) {
        seen.add(line);
    }

    /** Prints a line only this player sees and records it. */
    public void show(String line) {
        System.out.println("[" + getScoreboardName() + "] " + line);
        record(line);
    }

    /** Everything this player saw or heard so far. */
    public List<String> seen() {
        return seen;
    }

    public void sendSystemMessage(Component message) {
        show("chat: " + message.getString());
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public int awardRecipesByKey(Collection<ResourceLocation> ids) {
        int awarded = 0;
        for (ResourceLocation id : ids) {
            if (recipes.add(id)) {
                show("recipe unlocked: " + id);
                awarded++;
            }
        }
        return awarded;
    }

    public Set<ResourceLocation> getRecipes() {
        return recipes;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // sendMessage is ignored here, whereas in Minecraft a true value sends the player a chat
        // message when the respawn point changes.
        respawnDimension = dimension;
        respawnPosition = pos == null ? null : pos.immutable();
        respawnAngle = angle;
        respawnForced = forced;
    }

    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public float getRespawnAngle() {
        return respawnAngle;
    }

    public boolean isRespawnForced() {
        return respawnForced;
    }

    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        if (target != level) {
            level.getAllEntities().remove(this);
            level = target;
            target.addFreshEntity(this);
        }
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        BlockPos under = BlockPos.containing(x, y - 0.01D, z);
        show(String.format(Locale.ROOT, "moved to %.2f, %.2f, %.2f, standing on %s at %d, %d, %d", x, y, z,
                level.getBlockState(under), under.getX(), under.getY(), under.getZ()));
        return true;
    }

    /** Opens the provider's menu on the server and tells the client to open its side. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // No PlayerContainerEvent.Open is posted here, unlike NeoForge, which posts it once the
        // new menu is set.
        containerMenu = menu;
        sentData = new int[0];
        connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu, provider.getDisplayName()));
        broadcastChanges();
        return OptionalInt.of(menu.containerId);
    }

    /** Sends the open menu's data slots that changed since they were last sent. */
    public void broadcastChanges() {
        AbstractContainerMenu menu = containerMenu;
        int count = menu.getDataSlotCount();
        if (sentData.length != count) {
            sentData = new int[count];
            java.util.Arrays.fill(sentData, Integer.MIN_VALUE);
        }
        for (int id = 0; id < count; id++) {
            int value = menu.getDataSlotValue(id);
            if (value != sentData[id]) {
                sentData[id] = value;
                connection.send(new ClientboundContainerSetDataPacket(menu.containerId, id, value));
            }
        }
    }

    /** Closes the open menu, posting PlayerContainerEvent.Close, and goes back to the inventory. */
    public void closeContainer() {
        AbstractContainerMenu closing = containerMenu;
        if (closing == inventoryMenu) {
            return;
        }
        // No close packet goes to the client and the menu's removed method is not called, though
        // Minecraft does both when a menu closes.
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, closing));
        containerMenu = inventoryMenu;
    }

    /** One tick: picks up item entities within reach, as a player walking over them does. */
    @Override
    public void tick() {
        if (getHealth() <= 0.0F) {
            return;
        }
        AABB reach = new AABB(getX() - PICKUP_RANGE, getY() - PICKUP_RANGE, getZ() - PICKUP_RANGE,
                getX() + PICKUP_RANGE, getY() + 1.8D + PICKUP_RANGE, getZ() + PICKUP_RANGE);
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, reach, entity -> !entity.isRemoved())) {
            // No pickup delay is checked, so an item dropped just now is taken at once, while
            // Minecraft lets a player take an item only after its pickup delay ends.
            if (getInventory().add(item.getItem()) && item.getItem().isEmpty()) {
                item.discard();
            }
        }
        broadcastChanges();
    }
}
