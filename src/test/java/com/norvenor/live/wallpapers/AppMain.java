package com.norvenor.live.wallpapers;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app here: `mvn -q test-compile exec:java` runs {@link AppLauncher} and exits. */
public final class AppMain {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
