// Stand-in for Minecraft's KeyMapping: a named key binding that queues its presses until consumed. Not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, String category) {
        this.name = name;
        this.type = type;
        this.defaultKey = defaultKey;
    }

    public String getName() {
        return name;
    }

    public int getDefaultKeyCode() {
        return defaultKey;
    }

    /** A press of the bound key. */
    public void press() {
        clickCount++;
    }

    /** Takes one queued press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
