/*
 * Holds the process-wide Retrofit setup as a single enum instance. The constructor builds an
 * OkHttp client with 10-second timeouts and a Retrofit instance with Gson conversion based on
 * LaunRequest.HOST. getRequest then creates the LaunRequest proxy lazily and keeps it in a static
 * field.
 */
package com.norvenor.live.wallpapers.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum RetrofitNetwork {
    INSTANCE;

    public static volatile LaunRequest request = null;
    public static Retrofit retrofit;


    /**
     * Runs once, when INSTANCE is first initialized, so retrofit is set before any getRequest
     * call.
     */
    RetrofitNetwork() {
        init();
    }


    private void init() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(LaunRequest.HOST)
                .addConverterFactory(
                        GsonConverterFactory.create()
                )
                .build();
    }


    /**
     * Creates the proxy on first use and returns the cached one afterwards.
     */
    public LaunRequest getRequest() {
        if (request == null) {
            synchronized (LaunRequest.class) {
                request = retrofit.create(LaunRequest.class);

            }
        }
        return request;
    }

}
