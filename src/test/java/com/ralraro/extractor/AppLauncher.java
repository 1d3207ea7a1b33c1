/*
 * Turns the LaunchApp run into a process exit status: each failure's trace goes to stderr, and the
 * JVM exits 0 only when the run succeeded.
 */
package com.ralraro.extractor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() for exec:exec: runs LaunchApp with JUnitCore. */
public final class AppLauncher {
    public static void main(String[] args) {
        // Set before the run starts, so Robolectric reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
