// Stand-in for Minecraft's Font: measures text at a fixed 6 px per character. Not the game's code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** Pixels every character is taken to be wide. */
    static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public Font() {
    }

    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return text == null ? 0 : width(text.getString());
    }
}
