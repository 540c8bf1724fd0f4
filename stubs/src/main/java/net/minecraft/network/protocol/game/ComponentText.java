// Part of the stand-in packets: writes a chat component with its formatting, e.g. "Ralretra OneBlock (gold, bold)". Not the game's code.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

final class ComponentText {
    private ComponentText() {
    }

    static String styled(Component component) {
        List<ChatFormatting> formats = component.formats();
        return formats.isEmpty() ? component.getString()
                : component.getString() + " (" + formats.stream().map(ChatFormatting::getName).collect(Collectors.joining(", ")) + ")";
    }
}
