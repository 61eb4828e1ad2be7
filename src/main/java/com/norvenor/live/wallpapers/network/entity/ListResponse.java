package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/** A list answer; ret 0 means success. */
public class ListResponse<T> {
    private int ret;
    private List<T> data;

    public int getRet() {
        return ret;
    }

    public List<T> getData() {
        return data;
    }
}
