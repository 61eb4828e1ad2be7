package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.ListResponse;

import java.util.List;

/**
 * Unwraps a ListResponse on the main thread: ret 0 hands its data on, any other ret or failure
 * goes to onFailure.
 */
public abstract class ListCallback<T> extends CommonCallback<ListResponse<T>> {

    public abstract void onResponse(List<T> data);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(ListResponse<T> body) {
        if (body.getRet() != 0) onFailure(new IllegalStateException("ret " + body.getRet()));
        else onResponse(body.getData());
    }

    @Override
    public void onFailure(Throwable t, boolean networkAvailable) {
        onFailure(t);
    }
}
