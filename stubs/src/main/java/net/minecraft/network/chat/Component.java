// Stand-in for Minecraft's chat Component: text with formatting and appended parts. Not the game's code.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this part and every appended part. */
    String getString();

    /** The formatting set on this part itself. */
    List<ChatFormatting> formats();

    List<Component> getSiblings();
}
