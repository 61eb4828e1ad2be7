package com.norvenor.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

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

    /** Idles the main looper until no request is running or queued and nothing is left to run. */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = ((OkHttpClient) RetrofitNetwork.retrofit.callFactory()).dispatcher();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
