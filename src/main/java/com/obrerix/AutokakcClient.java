/*
 * Switches the OS input method between Korean and English around Minecraft's chat and command
 * keys, and silently sends one server command per connection. On join, it resets the
 * once-per-connection flag, takes the chat key mapping and reads the command key from options.txt.
 * Each tick, it reloads that key when the file's modification time changes, sends "kakc changemod
 * 0" once the player and level exist, and sets Korean while chat is held or English while the
 * command key is held. Incoming messages containing "kakc" are always hidden, and error-like
 * replies are hidden for 300 ms after the command. IME calls go to DllLoader when it reports
 * loaded, otherwise to MacOsImeHelper on macOS, otherwise nowhere.
 */
package com.obrerix;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

public class AutokakcClient implements ClientModInitializer {
    /**
     * Read once at class load; it selects the macOS fallback only when DllLoader is not loaded.
     */
    private static final boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
    /**
     * Starts as UNKNOWN so isOpenCommandKeyPressed has a key to test before options.txt has been
     * read.
     */
    private InputConstants.Key openCommandKey = InputConstants.UNKNOWN;
    private KeyMapping openChatKeyBinding;
    private File optionsFile;
    /**
     * Holds the modification time of options.txt when it was last read; the tick handler compares
     * against it to detect edits.
     */
    private long lastModifiedTime = 0;
    /**
     * Reset on both join and disconnect, so the command is sent once per connection.
     */
    private boolean initialCommandSent = false;
    // Until this time, server error replies to the initial command are hidden from chat
    private long suppressErrorUntil = 0;

    @Override
    public void onInitializeClient() {
        optionsFile = new File(Minecraft.getInstance().gameDirectory, "options.txt");

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Runs on the client thread, the same thread as the tick handler that reads and writes
            // these fields.
            Minecraft.getInstance().execute(() -> {
                initialCommandSent = false;
                openChatKeyBinding = Minecraft.getInstance().options.keyChat;
                loadCommandKeyBinding();
                // Recording the time after loading stops the next tick from loading the same file
                // again.
                lastModifiedTime = optionsFile.lastModified();
            });
        });

        // Returning false drops the message so it never reaches the chat.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            String text = message.getString().toLowerCase();
            // The text is lowercased first, so "kakc" matches in any letter case and hides the
            // message at any time.
            if (text.contains("kakc")) return false;

            // Example: with the command sent at 1000 ms, the window lasts until 1300 ms, and only
            // then are error-like messages dropped.
            if (System.currentTimeMillis() < suppressErrorUntil) {
                // The keywords are checked in both English and Korean.
                boolean isCommandError = text.contains("unknown") || text.contains("incomplete")
                        || text.contains("알 수 없") || text.contains("불완전")
                        || text.contains("below") || text.contains("오류");
                if (isCommandError) return false;
            }

            return true;
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            initialCommandSent = false;
        });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // A chat screen opened while the command key is held is left alone, since the tick
            // handler switches to English in that case.
            if (screen instanceof ChatScreen && !isOpenCommandKeyPressed() && isImeEnglish()) {
                setImeToKorean();
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Reload the command key whenever options.txt changes on disk
            if (optionsFile.exists()) {
                long currentModifiedTime = optionsFile.lastModified();
                // Any difference counts, whether the time moved forward or back.
                if (currentModifiedTime != lastModifiedTime) {
                    loadCommandKeyBinding();
                    lastModifiedTime = currentModifiedTime;
                }
            }

            // Waiting for a non-null player and level ensures a connection exists to send through.
            if (!initialCommandSent && client.player != null && client.level != null) {
                client.player.connection.sendCommand("kakc changemod 0");
                suppressErrorUntil = System.currentTimeMillis() + 300;
                initialCommandSent = true;
            }

            // This is rechecked every tick while the chat key is held; on macOS the check reads a
            // cached value, so repeated calls stay cheap.
            if (openChatKeyBinding != null && openChatKeyBinding.isDown() && isImeEnglish()) {
                setImeToKorean();
            }

            if (isOpenCommandKeyPressed() && isImeKorean()) {
                setImeToEnglish();
            }
        });
    }

    /**
     * Scans every line, and the last "key_key.command:" line wins. Lines that do not split into
     * exactly two parts are skipped, and a read failure only prints the stack trace; either way
     * the previous key is kept.
     */
    private void loadCommandKeyBinding() {
        try (BufferedReader reader = new BufferedReader(new FileReader(optionsFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("key_key.command:")) {
                    String[] parts = line.split(":");
                    if (parts.length == 2) {
                        openCommandKey = InputConstants.getKey(parts[1]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setImeToKorean() {
        if (DllLoader.isLoaded()) {
            DllLoader.setImeToKorean();
        } else if (IS_MAC) {
            MacOsImeHelper.setToKorean();
        }
    }

    private void setImeToEnglish() {
        if (DllLoader.isLoaded()) {
            DllLoader.setImeToEnglish();
        } else if (IS_MAC) {
            MacOsImeHelper.setToEnglish();
        }
    }

    /**
     * With no backend this returns false, so isImeEnglish is true and the setters do nothing.
     */
    private boolean isImeKorean() {
        if (DllLoader.isLoaded()) {
            return DllLoader.isImeKorean();
        } else if (IS_MAC) {
            return MacOsImeHelper.isKorean();
        }
        return false;
    }

    private boolean isImeEnglish() {
        return !isImeKorean();
    }

    private boolean isOpenCommandKeyPressed() {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), openCommandKey.getValue());
    }
}
