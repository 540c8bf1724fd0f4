// Stand-in for NeoForge's NeoForge class: the one game event bus of the process, built with the real
// bus library; it ignores posts until the loader starts it. Not NeoForge's code.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().startShutdown().build();

    private NeoForge() {
    }
}
