/*
 * Maps 3D wallpaper items onto WallpaperAdapter, which only needs each item's thumbnail address
 * and whether it is locked. Everything else, including the ad row, lives in the base class.
 */
package app.adapter;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

/**
 * Grid rows of the 3D wallpapers: thumbnail plus lock mark.
 */
public class ThreeDAdapter extends WallpaperAdapter<ThreeDWallpaperItem.DataBean> {

    public ThreeDAdapter(Context context, boolean showAds) {
        super(context, showAds);
    }

    @Override
    public String thumbnailOf(ThreeDWallpaperItem.DataBean item) {
        return item.getThumbnail();
    }

    @Override
    public boolean isLocked(ThreeDWallpaperItem.DataBean item) {
        return item.hasLock();
    }
}
