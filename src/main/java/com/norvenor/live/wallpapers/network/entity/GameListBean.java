/*
 * Parcelable game entry with an id, name, thumbnail and link. Identity is the id alone: entries
 * with equal ids collapse in sets and map keys, and list lookups match them even when their other
 * fields differ.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One game; games are equal when their ids are. */
public class GameListBean implements Parcelable {
    private int id;
    private String name;
    private String thumbnail;
    private String link;

    /**
     * The argument order is link, thumbnail, name, id, not the field order; the parcel constructor
     * relies on this order.
     */
    public GameListBean(String link, String thumbnail, String name, int id) {
        this.link = link;
        this.thumbnail = thumbnail;
        this.name = name;
        this.id = id;
    }

    protected GameListBean(Parcel in) {
        // Reads link, thumbnail, name, id, the same order writeToParcel writes, so the object
        // round-trips.
        this(in.readString(), in.readString(), in.readString(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(thumbnail);
        dest.writeString(name);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, and null fails it, so equals(null) is false.
        return o instanceof GameListBean && ((GameListBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself, consistent with equals.
        return id;
    }

    public static final Creator<GameListBean> CREATOR = new Creator<GameListBean>() {
        @Override
        public GameListBean createFromParcel(Parcel in) {
            return new GameListBean(in);
        }

        @Override
        public GameListBean[] newArray(int size) {
            return new GameListBean[size];
        }
    };
}
