// Stand-in for Minecraft's RandomSource: a seeded random number source. Not the game's code.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        // Backed by java.util.Random here, not Minecraft's LegacyRandomSource.
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }
        };
    }

    int nextInt(int bound);

    double nextDouble();

    float nextFloat();
}
