// Stand-in for Minecraft's client: the one game client of this process. It plays one server player
// over a loopback connection, holds the open screen (640x360 GUI pixels) and posts the client events.
// Not the game's code.
package net.minecraft.client;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    public final Font font = new Font();
    public Screen screen;
    public LocalPlayer player;
    private MinecraftServer server;
    private UUID playing;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the world as the given server player; the client's own player logs in. */
    public void joinWorld(ServerPlayer serverPlayer) {
        server = serverPlayer.server;
        playing = serverPlayer.getUUID();
        player = new LocalPlayer(new ClientLevel(server.registryAccess()), serverPlayer.getScoreboardName());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Leaves the world: the screen closes and the client has no player. */
    public void leaveWorld() {
        setScreen(null);
        player = null;
        server = null;
        playing = null;
    }

    public boolean isPlayingAs(ServerPlayer serverPlayer) {
        return playing != null && playing.equals(serverPlayer.getUUID());
    }

    /** The server's player this client plays, or null outside a world. */
    public ServerPlayer getServerSidePlayer() {
        return server == null ? null : server.getPlayerList().getPlayer(playing);
    }

    /** Opens a screen (null closes the open one; closing a menu's screen closes the menu on the server too). */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old instanceof AbstractContainerScreen<?> && !(newScreen instanceof AbstractContainerScreen<?>)) {
            System.out.println("[client] screen closed: " + old.getTitle().getString());
            if (player != null) {
                player.containerMenu = player.inventoryMenu;
            }
            ServerPlayer serverPlayer = getServerSidePlayer();
            if (serverPlayer != null) {
                serverPlayer.closeContainer();
            }
        }
        if (newScreen != null) {
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(newScreen));
            System.out.println("[client] screen opened: " + newScreen.getTitle().getString());
        }
    }

    /** The server opened a menu for this client: the client makes its copy from the menu type and opens its screen. */
    public void openMenuScreen(int containerId, MenuType<?> type, Component title) {
        AbstractContainerMenu menu = type.create(containerId, player.getInventory());
        Screen menuScreen = MenuScreens.create(type, menu, player.getInventory(), title);
        if (menuScreen != null) {
            setScreen(menuScreen);
        } else {
            System.out.println("[client] menu opened: " + title.getString());
        }
        player.containerMenu = menu;
    }

    /** One client tick. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
