/*
 * Downloads a URL to a file on OkHttp's background thread and hands every outcome to the listener
 * through CommonCallback.post, so all listener calls run on the main thread. A URL the builder
 * rejects fails before any request is made. A non-2xx status or any exception while writing ends
 * in onDownloadFailed, and the partly written file is deleted. Progress is posted only when the
 * whole percentage changes.
 */
package com.norvenor.live.wallpapers.network.download;

import com.norvenor.live.wallpapers.network.CommonCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file (creating its folders) and reports progress, success and failure on
 * the main thread.
 */
public class DownloadUtil {

    /**
     * The holder's class is loaded, and INSTANCE created, only on first access to INSTANCE.
     */
    public static class SingletonHolder {
        public static final DownloadUtil INSTANCE = new DownloadUtil();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * One client per DownloadUtil, shared by every download this instance starts.
     */
    private final OkHttpClient client = new OkHttpClient();

    public void downloadFile(String url, String destPath, OnDownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws for a malformed or non-http(s) URL; that failure is still
            // posted to the main thread, like every other outcome.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            CommonCallback.post(() -> listener.onDownloadFailed(e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CommonCallback.post(() -> listener.onDownloadFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                // try-with-resources closes the body on every path, including the HTTP-status
                // throw just below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    file = new File(destPath);
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length; progress then stays 0
                    // until success.
                    long total = body.contentLength(), done = 0;
                    int last = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: 4096 of 10000 bytes gives 40. Long arithmetic keeps
                            // done*100 from overflowing int on large files.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on change limits progress posts to at most 101 (0 to
                            // 100), instead of one per 8 KB chunk.
                            if (progress != last) {
                                last = progress;
                                CommonCallback.post(() -> listener.onDownloading(progress));
                            }
                        }
                    }
                    // file is reassigned in this method, so the lambda needs this effectively
                    // final copy.
                    File result = file;
                    CommonCallback.post(() -> listener.onDownloadSuccess(result));
                } catch (Exception e) {
                    // Removes a partial file so a failed download leaves nothing at destPath; file
                    // is still null when the HTTP status check failed.
                    if (file != null) file.delete();
                    CommonCallback.post(() -> listener.onDownloadFailed(e));
                }
            }
        });
    }
}
