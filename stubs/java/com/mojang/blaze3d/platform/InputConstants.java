// Stand-in for Minecraft: letters, digits and slash, by GLFW codes.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final Key UNKNOWN = new Key(-1);

    public static Key getKey(String name) {
        if (name.equals("key.keyboard.slash")) return new Key('/');
        if (name.matches("key\\.keyboard\\.[a-z0-9]")) return new Key(Character.toUpperCase(name.charAt(13)));
        // Other names give UNKNOWN here, whereas Minecraft also knows names such as
        // key.keyboard.space.
        return UNKNOWN;
    }

    public static boolean isKeyDown(Window window, int keyCode) {
        return window.heldKeys.contains(keyCode);
    }

    public record Key(int value) {
        public int getValue() {
            return value;
        }
    }
}
