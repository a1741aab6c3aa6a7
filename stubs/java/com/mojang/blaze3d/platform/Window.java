// Stand-in for Minecraft.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    public final Set<Integer> heldKeys = new HashSet<>();
}
