// Stand-in for Minecraft: prints the command, as there is no server.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    public void sendCommand(String command) {
        System.out.println("[command] /" + command);
    }
}
