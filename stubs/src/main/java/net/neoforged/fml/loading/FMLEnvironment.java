// Stand-in for NeoForge's FMLEnvironment: the physical side, set by the loader (here, the example host). Not NeoForge's code.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
