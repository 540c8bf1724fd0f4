// Stand-in for Mojang's InputConstants: key codes and input kinds. Not the game's code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_O = 79;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
