package com.ralraro.extractor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The servers' stand-in for tests and the start command: started once per class loader on a free
 * port, with the app pointed at it through the extractor.server setting before any app class
 * reads it.
 */
public final class StandIns {
    public static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start(0, new File("stubs/server/data"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("extractor.server", SERVER.getBaseUrl());
    }

    private StandIns() {}

    /** Runs the main looper (where the app's callbacks land) until cond holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** The last sign-in code the stand-in "sent" to phone, read from its log. */
    public static String lastCodeFor(String phone) {
        String code = null;
        for (String line : SERVER.logLines()) {
            int i = line.indexOf("verification code for " + phone + ": ");
            if (i >= 0) {
                code = line.substring(i + ("verification code for " + phone + ": ").length()).trim();
            }
        }
        return code;
    }
}
