/*
 * Lighting wallpaper list answer: ret and a list of DataBean items. Each item is a WallpaperBean
 * plus its preview URL and can travel between components as a Parcelable.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LightingWallpaperItem {
    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** preview is the full-size video URL. */
    public static class DataBean extends WallpaperBean {
        private String preview;

        protected DataBean(Parcel in) {
            super(in);
            // preview comes after the base fields, matching writeToParcel. Both sides must change
            // together, or the parcel is misread.
            preview = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(preview);
        }

        public String getPreview() {
            return preview;
        }

        /**
         * Android locates this Creator by the exact name CREATOR when rebuilding a DataBean from a
         * parcel.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
