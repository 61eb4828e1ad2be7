/*
 * Supplies the shared WallpaperAdapter grid with each 4K item's thumbnail address and lock flag.
 * The item list, the optional ad row and click dispatch all come from the base class.
 */
package app.adapter;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

/**
 * Grid of 4K wallpaper thumbnails, shared by FourKFragment and FourKFragment2.
 */
public class FourKAdapter extends WallpaperAdapter<FourKWallpaperItem.DataBean> {

    public FourKAdapter(Context context, boolean showAds) {
        super(context, showAds);
    }

    @Override
    public String thumbnailOf(FourKWallpaperItem.DataBean item) {
        return item.getThumbnail();
    }

    @Override
    public boolean isLocked(FourKWallpaperItem.DataBean item) {
        return item.hasLock();
    }
}
