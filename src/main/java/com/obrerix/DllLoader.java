/*
 * Reads and sets the Hangul bit of the Windows input method through JNA calls into user32 and
 * imm32. isLoaded must be checked first, since every other public method calls through the two
 * handles that the static block may leave null. All three public methods go through
 * conversionMode. It takes the foreground window's input context, reads the conversion status, may
 * rewrite the bit, then releases the context.
 */
package com.obrerix;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;

public class DllLoader {
    private static final int IME_CMODE_HANGUL = 1;
    private static User32 user32;
    private static Imm32 imm32;

    interface User32 extends StdCallLibrary {
        Pointer GetForegroundWindow();
    }

    interface Imm32 extends StdCallLibrary {
        Pointer ImmGetContext(Pointer hWnd);
        boolean ImmGetConversionStatus(Pointer hIMC, IntByReference conversion, IntByReference sentence);
        boolean ImmSetConversionStatus(Pointer hIMC, int conversion, int sentence);
        boolean ImmReleaseContext(Pointer hWnd, Pointer hIMC);
    }

    // Elsewhere, or when loading fails, isLoaded is false and the client tries macOS
    static {
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            try {
                user32 = Native.load("user32", User32.class);
                imm32 = Native.load("imm32", Imm32.class);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isLoaded() {
        return user32 != null && imm32 != null;
    }

    public static boolean isImeKorean() {
        return (conversionMode(-1) & IME_CMODE_HANGUL) != 0;
    }

    public static void setImeToKorean() {
        conversionMode(IME_CMODE_HANGUL);
    }

    public static void setImeToEnglish() {
        conversionMode(0);
    }

    // Reads the conversion mode (0 without an input context); unless hangul is -1, sets its Hangul bit
    private static int conversionMode(int hangul) {
        Pointer hWnd = user32.GetForegroundWindow();
        Pointer hIMC = imm32.ImmGetContext(hWnd);
        if (hIMC == null) return 0;
        IntByReference conversion = new IntByReference();
        IntByReference sentence = new IntByReference();
        if (imm32.ImmGetConversionStatus(hIMC, conversion, sentence) && hangul >= 0) {
            // This clears bit 0 and then ORs in hangul, because & binds before |. A conversion of
            // 9 becomes 8 for English and stays 9 for Korean. The sentence mode is written back as
            // it was read.
            imm32.ImmSetConversionStatus(hIMC, conversion.getValue() & ~IME_CMODE_HANGUL | hangul,
                    sentence.getValue());
        }
        imm32.ImmReleaseContext(hWnd, hIMC);
        // A failed read leaves the reference at its initial 0, so isImeKorean then reports false.
        return conversion.getValue();
    }
}
