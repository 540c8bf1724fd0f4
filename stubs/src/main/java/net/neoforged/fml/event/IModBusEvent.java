// Stand-in for NeoForge's IModBusEvent: marks events posted on a mod's own bus. Not NeoForge's code.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
