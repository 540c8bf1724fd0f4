// Stand-in for Minecraft's Advancement: its title and the criteria that complete it. Not the game's code.
package net.minecraft.advancements;

import java.util.List;

public record Advancement(String title, List<String> criteria) {
}
