// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the server console),
// in which level and with which permission level, and where its feedback goes. Not the game's code.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final int OPERATOR_LEVEL = 4;

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** A player's source: level 4 for an operator, 0 otherwise. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.server, player.serverLevel(), player, player.isOperator() ? OPERATOR_LEVEL : 0);
    }

    /** The server console: level 4, in the overworld, with no entity. */
    public static CommandSourceStack forConsole(MinecraftServer server) {
        return new CommandSourceStack(server, server.overworld(), null, OPERATOR_LEVEL);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        show("chat: " + message.get().getString());
    }

    public void sendFailure(Component message) {
        show("chat (red): " + message.getString());
    }

    private void show(String line) {
        if (entity instanceof ServerPlayer player) {
            player.show(line);
        } else {
            System.out.println("[Server] " + line);
        }
    }
}
