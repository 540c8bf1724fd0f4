// Stand-in for Minecraft's Screen: a full-window GUI with a title, sized when it is opened. Not the game's code.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int BACKGROUND_COLOR = 0xFF101010;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sizes the screen for the client window and lets the subclass lay itself out. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    /** Lays the screen out; width, height and font are set by then. */
    protected void init() {
    }

    /** Paints a dark background over the whole screen. */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, BACKGROUND_COLOR);
    }

    /** Returns true when the click was handled. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    /** Closes this screen. */
    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }

    /** Whether a single-player game pauses while this screen is open. */
    public boolean isPauseScreen() {
        return true;
    }

    public Component getTitle() {
        return title;
    }
}
