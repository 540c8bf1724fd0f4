// Stand-in for NeoForge's Dist: which physical side this process is. Not NeoForge's code.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
