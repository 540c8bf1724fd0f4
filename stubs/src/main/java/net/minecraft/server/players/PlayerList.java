// Stand-in for Minecraft's PlayerList: the players on the server, their logins, logouts and respawns. Not the game's code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return new ArrayList<>(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getScoreboardName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Logs a player in: their saved state is restored (or they stand on the world spawn), they
     * join the level and PlayerLoggedInEvent is posted.
     */
    public ServerPlayer placeNewPlayer(String name, boolean operator) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name, operator);
        if (!server.loadPlayerData(player)) {
            BlockPos spawn = level.getSharedSpawnPos();
            player.setPos(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
        }
        level.addFreshEntity(player);
        players.add(player);
        System.out.println(name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: PlayerLoggedOutEvent is posted, their state saved and they leave the level. */
    public void remove(ServerPlayer player) {
        player.closeContainer();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.savePlayerData(player);
        player.discard();
        players.remove(player);
        System.out.println(player.getScoreboardName() + " left the game");
    }

    /**
     * Brings a dead player back as a new player object at their respawn point (or the world
     * spawn), keeping advancements, recipes and the respawn point; PlayerRespawnEvent is posted.
     */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, dead.getScoreboardName(), dead.isOperator());
        player.getAdvancements().completed().putAll(dead.getAdvancements().completed());
        player.getRecipes().addAll(dead.getRecipes());
        player.seen().addAll(dead.seen());
        player.setRespawnPosition(dead.getRespawnDimension(), dead.getRespawnPosition(), dead.getRespawnAngle(), dead.isRespawnForced(), false);
        BlockPos spawn = dead.getRespawnPosition() != null ? dead.getRespawnPosition() : level.getSharedSpawnPos();
        player.setPos(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
        dead.discard();
        players.set(players.indexOf(dead), player);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
