/*
 * Controls the macOS input method through a bundled helper executable, extracted once at class
 * load to a temporary file. The helper runs with one argument ("check", "korean" or "english"),
 * and its trimmed output is read. isKorean answers from a cached flag and starts at most one
 * background check at a time, no sooner than 200 ms after the last completed check or switch. The
 * setters run the helper on daemon threads and then update that cache.
 */
package com.obrerix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

public class MacOsImeHelper {

    /**
     * Written by worker threads and read by callers; volatile makes the writes visible across
     * threads.
     */
    private static volatile boolean cachedKorean = false;
    private static volatile boolean checkInProgress = false;
    /**
     * Starting at 0 makes the first isKorean call begin a check.
     */
    private static volatile long lastCheck = 0;
    private static final long CHECK_INTERVAL_MS = 200;

    private static File helperBinary = null;

    // Extracts the bundled helper executable to a temporary file
    static {
        try (InputStream in = MacOsImeHelper.class.getResourceAsStream("/mac/ImeHelper")) {
            if (in != null) {
                File tmp = Files.createTempFile("ImeHelper", "").toFile();
                tmp.deleteOnExit();
                try (FileOutputStream out = new FileOutputStream(tmp)) {
                    in.transferTo(out);
                }
                // The file must be executable for ProcessBuilder to launch it.
                tmp.setExecutable(true);
                helperBinary = tmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String runHelper(String command) {
        // When extraction failed or the resource was absent, the empty result makes isKorean
        // report false.
        if (helperBinary == null) return "";
        try {
            Process p = new ProcessBuilder(helperBinary.getAbsolutePath(), command)
                    .redirectErrorStream(true)
                    .start();
            p.waitFor();
            // Output, stderr included, is read after exit and trimmed, so "korean\n" equals
            // "korean".
            return new String(p.getInputStream().readAllBytes()).trim();
        } catch (Exception e) {
            return "";
        }
    }

    // Returns the cached state and refreshes it in the background at most every CHECK_INTERVAL_MS
    public static boolean isKorean() {
        // lastCheck is set when a check finishes, so with lastCheck at 1000 a call at 1150 returns
        // the cache and one at 1200 starts a new check.
        if (!checkInProgress && System.currentTimeMillis() - lastCheck >= CHECK_INTERVAL_MS) {
            checkInProgress = true;
            Thread t = new Thread(() -> {
                try {
                    String result = runHelper("check");
                    cachedKorean = "korean".equals(result);
                    lastCheck = System.currentTimeMillis();
                } finally {
                    // The flag is cleared in finally so later calls can start new checks.
                    checkInProgress = false;
                }
            }, "autokakc-ime-check");
            t.setDaemon(true);
            t.start();
        }
        return cachedKorean;
    }

    public static void setToKorean() {
        Thread t = new Thread(() -> {
            runHelper("korean");
            // The cache is set after the helper returns, whatever its output, and lastCheck is
            // bumped to delay the next check by 200 ms.
            cachedKorean = true;
            lastCheck = System.currentTimeMillis();
        }, "autokakc-ime-switch");
        t.setDaemon(true);
        t.start();
    }

    public static void setToEnglish() {
        Thread t = new Thread(() -> {
            runHelper("english");
            cachedKorean = false;
            lastCheck = System.currentTimeMillis();
        }, "autokakc-ime-switch");
        t.setDaemon(true);
        t.start();
    }
}
