/*
 * Parcelable game category holding a name, type, id, icon and its list of GameListBean entries.
 * The parcel constructor reads fields in the order writeToParcel writes them, then delegates to
 * the public constructor, so both ways of building use one assignment path.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A game category with its games. */
public class GameBean implements Parcelable {
    private String cate_name;
    private String w_type;
    private int cate_id;
    private String cate_icon;
    private List<GameListBean> items;

    public GameBean(String cateName, String wType, int cateId, String cateIcon, List<GameListBean> items) {
        this.cate_name = cateName;
        this.w_type = wType;
        this.cate_id = cateId;
        this.cate_icon = cateIcon;
        this.items = items;
    }

    protected GameBean(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the write order: name, type,
        // id, icon, then the list rebuilt with GameListBean.CREATOR.
        this(in.readString(), in.readString(), in.readInt(), in.readString(), in.createTypedArrayList(GameListBean.CREATOR));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cate_name);
        dest.writeString(w_type);
        dest.writeInt(cate_id);
        dest.writeString(cate_icon);
        // A null list is written as a null marker, and createTypedArrayList then reads it back as
        // null.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCate_name() {
        return cate_name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public List<GameListBean> getItems() {
        return items;
    }

    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
