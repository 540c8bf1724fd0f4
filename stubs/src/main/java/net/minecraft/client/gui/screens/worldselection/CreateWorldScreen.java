// Stand-in for Minecraft's CreateWorldScreen: the screen where a new world's type and seed are chosen. Not the game's code.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState;

    public CreateWorldScreen(WorldCreationUiState uiState) {
        super(Component.literal("Create New World"));
        this.uiState = uiState;
    }

    public WorldCreationUiState getUiState() {
        return uiState;
    }
}
