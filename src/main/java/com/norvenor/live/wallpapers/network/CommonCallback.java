package com.norvenor.live.wallpapers.network;

import android.os.Handler;
import android.os.Looper;

import com.norvenor.live.wallpapers.MyApp;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import util.DeviceUtils;

/**
 * Hands a Retrofit result to the main thread: a body to onResponse, anything else to onFailure,
 * whose flag is true while the network is reachable (HTTP or parse errors).
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T body);

    public abstract void onFailure(Throwable t, boolean networkAvailable);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        post(() -> {
            if (response.isSuccessful() && body != null) onResponse(body);
            else onFailure(new HttpException(response), true);
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        boolean available = !(t instanceof IOException) || DeviceUtils.isNetworkAvailable(MyApp.instance);
        post(() -> onFailure(t, available));
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
