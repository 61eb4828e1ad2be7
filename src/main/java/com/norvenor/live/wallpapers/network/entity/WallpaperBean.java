/*
 * Abstract Parcelable base for the wallpaper list items. It writes id, title, thumbnail and lock;
 * each subclass calls super first and then appends its own fields, so the base part always leads
 * the parcel.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields the wallpaper list items share; lock is set on the client from the unlocked ids. Items are
 * equal when their ids are.
 */
public abstract class WallpaperBean implements Parcelable {
    private int id;
    private String title;
    private String thumbnail;
    private boolean lock;

    protected WallpaperBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        thumbnail = in.readString();
        // lock travels as an int, 1 for true and 0 for false; any non-zero value reads back as
        // true.
        lock = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeInt(lock ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean hasLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass keeps a 4K item and a lighting item with the same id unequal, unlike
        // the instanceof test in GameListBean.
        return o != null && o.getClass() == getClass() && ((WallpaperBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
