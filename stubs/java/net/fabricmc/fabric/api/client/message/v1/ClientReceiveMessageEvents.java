// Stand-in for Fabric API.
package net.fabricmc.fabric.api.client.message.v1;

import java.util.function.BiPredicate;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    /**
     * Listeners are BiPredicates here, whereas Fabric API's listener type is
     * ClientReceiveMessageEvents.AllowGame.
     */
    public static final Event<BiPredicate<Component, Boolean>> ALLOW_GAME = new Event<>();
}
