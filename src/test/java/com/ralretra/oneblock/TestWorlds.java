package com.ralretra.oneblock;

import java.nio.file.Path;
import java.util.List;

import host.Game;
import host.ModLoader;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/** Starts worlds for tests the way the example host does: mod loaded on the client, world made through the create-world screen. */
final class TestWorlds {
    private TestWorlds() {
    }

    /** A new world of the create-world screen's default type (the OneBlock void world) with seed 1. */
    static Game oneBlockWorld(Path dir) {
        return start(dir, null);
    }

    /** A new world made with the vanilla normal world type. */
    static Game normalWorld(Path dir) {
        return start(dir, "minecraft:normal");
    }

    static Game start(Path dir, String worldType) {
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoader.load(dir.resolve("config"));
        return Game.start(dir.resolve("world"), worldType, "1");
    }

    /** The chat lines the player was sent, without the "chat: " prefix. */
    static List<String> chat(ServerPlayer player) {
        return player.seen().stream().filter(line -> line.startsWith("chat: ")).map(line -> line.substring(6)).toList();
    }
}
