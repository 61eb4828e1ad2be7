/*
 * 3D wallpaper list answer: ret plus DataBean items. Each item is a WallpaperBean with a nested
 * PicturesBean of three layer URLs. Both classes are Parcelable. An item's parcel holds the base
 * fields first, then the nested PicturesBean, written with its class name, so reading it back
 * needs PicturesBean's class loader.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ThreeDWallpaperItem {
    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends WallpaperBean {
        private PicturesBean pictures;

        protected DataBean(Parcel in) {
            super(in);
            // readParcelable needs a loader that can find PicturesBean; the framework's default
            // loader cannot see app classes. It returns null when null was written.
            pictures = in.readParcelable(PicturesBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // writeParcelable records the class name before the fields, and readParcelable uses
            // that name to find PicturesBean.CREATOR. A null pictures is written as a null marker.
            dest.writeParcelable(pictures, flags);
        }

        public PicturesBean getPictures() {
            return pictures;
        }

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

        /** Image URLs of the three parallax layers, back to front. */
        public static class PicturesBean implements Parcelable {
            private String layer1;
            private String layer2;
            private String layer3;

            protected PicturesBean(Parcel in) {
                // Reads layer1, layer2, layer3 in the same order writeToParcel writes them.
                layer1 = in.readString();
                layer2 = in.readString();
                layer3 = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(layer1);
                dest.writeString(layer2);
                dest.writeString(layer3);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getLayer1() {
                return layer1;
            }

            public String getLayer2() {
                return layer2;
            }

            public String getLayer3() {
                return layer3;
            }

            /**
             * readParcelable finds this Creator reflectively, so it must stay public static final
             * and keep the name CREATOR.
             */
            public static final Parcelable.Creator<PicturesBean> CREATOR = new Parcelable.Creator<PicturesBean>() {
                @Override
                public PicturesBean createFromParcel(Parcel in) {
                    return new PicturesBean(in);
                }

                @Override
                public PicturesBean[] newArray(int size) {
                    return new PicturesBean[size];
                }
            };
        }
    }
}
