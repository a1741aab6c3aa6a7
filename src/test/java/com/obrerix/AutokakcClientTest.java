/*
 * Drives the mod end to end through the stub game and checks what it prints. Setup starts the game
 * once with System.out captured in OUT. Before each test it then leaves, clears held keys, resets
 * the command key to slash and rejoins. Input-method tests write a starting source to a file and
 * wait for MacOsImeHelper.isKorean to agree. They then issue a command and tick until the file
 * holds the expected source.
 */
package com.obrerix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static net.minecraft.client.main.Main.command;
import static net.minecraft.client.main.Main.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AutokakcClientTest {
    static final File OPTIONS = new File("target/game/options.txt");
    static final Path SOURCE = Path.of("target/osascript-input-source");
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static String startLog;

    // The game starts once, printing to OUT
    @BeforeEach
    void join() throws Exception {
        // startLog is null only before the first start, so the entrypoints run once per test run.
        if (startLog == null) {
            System.setOut(new PrintStream(OUT));
            // This is set before the start so that SimpleLogger writes to System.out, which is now
            // OUT.
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
            Main.start(OPTIONS.getParentFile());
            startLog = output();
        }
        command("leave");
        // Otherwise slash, held from inputMethodFollowsChatScreenAndKeys, would still be down in
        // the next test.
        Minecraft.getInstance().getWindow().heldKeys.clear();
        options("slash");
        command("join");
        tick();
    }

    @Test
    void startLogs() {
        assertTrue(startLog.contains("autokakc 적용됨"));
    }

    @Test
    void initialCommandIsSentOncePerJoin() throws Exception {
        // This drops setup's output, so the extra ticks must print nothing and the second join
        // must print exactly one command.
        output();
        tick();
        join();
        tick();
        assertEquals("[command] /kakc changemod 0", output());
    }

    @Test
    void chatHidesKakcAndErrorRepliesToInitialCommand() throws Exception {
        output();
        command("server Unknown command");
        command("server hello");
        // Per the assertion, an error reply before this pause is hidden and one after it is shown,
        // while KaKc text stays hidden.
        Thread.sleep(300);
        command("server 오류");
        command("server KaKc mode");
        assertEquals("[chat] hello\n[chat] 오류", output());
    }

    @Test
    void commandKeyFollowsOptionsFile() throws Exception {
        options("k");
        // The line now names key.keyboard.j:x, yet k must still act as the command key below.
        options("j:x");
        switches("korean", "press key.keyboard.k", "english");
    }

    @Test
    void inputMethodFollowsChatScreenAndKeys() throws Exception {
        switches("english", "chat", "korean");
        switches("english", "press key.keyboard.t", "korean");
        command("release key.keyboard.t");
        switches("korean", "press key.keyboard.slash", "english");
    }

    static String output() {
        String text = OUT.toString().trim();
        OUT.reset();
        return text;
    }

    // A new modified time, which the client notices on its next tick
    static void options(String commandKey) throws Exception {
        Files.writeString(OPTIONS.toPath(), "key_key.command:key.keyboard." + commandKey);
        OPTIONS.setLastModified(OPTIONS.lastModified() + 1000);
        tick();
    }

    // The helper runs in the background, so this waits for the mod to see the source, then the switch
    static void switches(String from, String command, String to) throws Exception {
        Files.writeString(SOURCE, from);
        for (int i = 0; i < 50 && MacOsImeHelper.isKorean() != from.equals("korean"); i++) Thread.sleep(20);
        command(command);
        for (int i = 0; i < 50 && !Files.readString(SOURCE).trim().equals(to); i++) {
            tick();
            Thread.sleep(20);
        }
        assertEquals(to, Files.readString(SOURCE).trim());
    }
}
