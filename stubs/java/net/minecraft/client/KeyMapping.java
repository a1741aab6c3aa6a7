// Stand-in for Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final InputConstants.Key key;

    public KeyMapping(String name) {
        key = InputConstants.getKey(name);
    }

    /**
     * This polls the held keys, whereas Minecraft's KeyMapping returns a state that key events
     * set.
     */
    public boolean isDown() {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), key.getValue());
    }
}
