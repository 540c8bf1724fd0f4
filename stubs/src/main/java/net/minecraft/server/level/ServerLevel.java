// Stand-in for Minecraft's ServerLevel: a server dimension with its players, saved data, spawn point,
// particles and sounds (each printed as one line and recorded for the players who see or hear it). Not the game's code.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private float spawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, long seed, Path dataFolder) {
        super(dimension, server.registryAccess(), generator, seed);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator);
        this.dataStorage = new DimensionDataStorage(dataFolder, server.registryAccess());
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        spawnPos = pos.immutable();
        spawnAngle = angle;
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }

    public float getSharedSpawnAngle() {
        return spawnAngle;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** One game tick: time moves on and every entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            entity.tick();
        }
    }

    /** Particles for every player in the level; returns how many players were sent them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xSpread, double ySpread, double zSpread, double speed) {
        String line = particleLine(type, x, y, z, count, xSpread, ySpread, zSpread, speed);
        System.out.println(line);
        List<ServerPlayer> players = players();
        // Sent to every player however far away, unlike Minecraft, which sends to and counts only
        // the players within 32 blocks.
        for (ServerPlayer player : players) {
            player.record(line);
        }
        return players.size();
    }

    /** Particles for one player. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
            int count, double xSpread, double ySpread, double zSpread, double speed) {
        // longDistance is ignored and true is always returned, whereas Minecraft sends only within
        // 32 blocks, or 512 with longDistance, and otherwise returns false.
        player.show(particleLine(type, x, y, z, count, xSpread, ySpread, zSpread, speed));
        return true;
    }

    /** A sound at a block, heard by every player in the level but the one given. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        String line = String.format(Locale.ROOT, "sound %s (%s) at %d, %d, %d volume %.2f pitch %.2f",
                sound, source.name().toLowerCase(Locale.ROOT), pos.getX(), pos.getY(), pos.getZ(), volume, pitch);
        System.out.println(line);
        // Every other player hears it at any distance here, while Minecraft sends the sound only
        // to players within a range set by the volume.
        for (ServerPlayer player : players()) {
            if (player != except) {
                player.record(line);
            }
        }
    }

    private static String particleLine(ParticleOptions type, double x, double y, double z, int count,
            double xSpread, double ySpread, double zSpread, double speed) {
        return String.format(Locale.ROOT, "particle %s x%d at %.2f, %.2f, %.2f spread %.2f/%.2f/%.2f speed %.3f",
                type.describe(), count, x, y, z, xSpread, ySpread, zSpread, speed);
    }
}
