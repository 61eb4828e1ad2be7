package com.norvenor.live.wallpapers;

import java.io.IOException;
import java.io.UncheckedIOException;

/** Starts the backend stand-in once per JVM and makes it the JVM's HTTP proxy. */
public final class TestBackend {

    public static synchronized int start() {
        // kept in a system property, since each Robolectric sandbox loads this class anew
        String port = System.getProperty("backend.port");
        if (port == null) {
            try {
                port = Integer.toString(backend.BackendServer.start(0).getAddress().getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("backend.port", port);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return Integer.parseInt(port);
    }
}
