// The example host: starts the stand-in game with the mod loaded and plays it from input lines, one
// action per line, printing what the player would see or hear. See README.md for the lines.
// Not the game's code.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("java.awt.headless", "true");
        Path worldDir = Paths.get("run", "world");
        String worldType = null;
        String seed = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--world" -> worldDir = Paths.get(args[i + 1]);
                case "--world-type" -> worldType = args[i + 1];
                case "--seed" -> seed = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown argument " + args[i] + " (use --world DIR, --world-type ID, --seed N)");
            }
        }
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoader.load(Paths.get("config"));
        Game game = Game.start(worldDir, worldType, seed);
        InputLines lines = new InputLines(game);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (!lines.run(game.player(), line.trim())) {
                return;
            }
        }
        game.quit();
    }
}
