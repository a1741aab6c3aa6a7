// Stand-in for the game: loads the mod as Fabric's loader does and takes typed commands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

import static com.mojang.blaze3d.platform.InputConstants.getKey;

public class Main {
    // The main thread is the client thread: a typed line, then a tick
    public static void main(String[] args) throws Exception {
        // Only an exact --gameDir DIR pair is read, and otherwise the directory is run;
        // Minecraft's Main parses many more options.
        start(new File(args.length == 2 && args[0].equals("--gameDir") ? args[1] : "run"));
        ConcurrentLinkedQueue<String> typed = new ConcurrentLinkedQueue<>();
        new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(typed::add);
            typed.add("quit");
        }).start();
        while (true) {
            String line = typed.poll();
            if ("quit".equals(line)) System.exit(0);
            if (line != null) command(line);
            tick();
            Thread.sleep(50);
        }
    }

    public static void start(File gameDirectory) throws Exception {
        File options = new File(gameDirectory, "options.txt");
        if (!options.exists()) {
            gameDirectory.mkdirs();
            Files.writeString(options.toPath(), "key_key.chat:key.keyboard.t\nkey_key.command:key.keyboard.slash\n");
        }
        new Minecraft(gameDirectory);
        var entrypoints = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream(
                "/fabric.mod.json"))).getAsJsonObject().getAsJsonObject("entrypoints");
        for (String kind : new String[] {"main", "client"}) {
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                // Each entry must be a plain class name string, whereas Fabric Loader also accepts
                // objects naming an adapter and Class::member references.
                Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                if (entrypoint instanceof ModInitializer mod) mod.onInitialize();
                if (entrypoint instanceof ClientModInitializer mod) mod.onInitializeClient();
            }
        }
    }

    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.forEach(listener -> listener.accept(client));
    }

    public static void command(String line) {
        Minecraft client = Minecraft.getInstance();
        String argument = line.substring(line.indexOf(' ') + 1);
        switch (line.split(" ")[0]) {
            case "join" -> {
                client.player = new LocalPlayer();
                client.level = new ClientLevel();
                ClientPlayConnectionEvents.JOIN.forEach(listener -> listener.onPlayReady(null, null, client));
            }
            case "leave" -> {
                ClientPlayConnectionEvents.DISCONNECT.forEach(listener -> listener.accept(null, client));
                client.player = null;
                client.level = null;
            }
            // This fires with a 0 by 0 size and opens no screen, whereas Fabric passes the scaled
            // size after Minecraft opens the screen.
            case "chat" -> ScreenEvents.AFTER_INIT.forEach(listener -> listener.afterInit(client, new ChatScreen(), 0, 0));
            case "press" -> client.getWindow().heldKeys.add(getKey(argument).getValue());
            case "release" -> client.getWindow().heldKeys.remove(getKey(argument).getValue());
            case "server" -> {
                if (ClientReceiveMessageEvents.ALLOW_GAME.stream()
                        .allMatch(listener -> listener.test(() -> argument, false))) {
                    System.out.println("[chat] " + argument);
                }
            }
            default -> System.out.println("commands: join, leave, chat, press KEY, release KEY, server TEXT, quit");
        }
    }
}
