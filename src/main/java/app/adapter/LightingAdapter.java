/*
 * Plugs lighting wallpaper items into WallpaperAdapter by giving it each item's thumbnail and lock
 * flag. The list, the ad row and click dispatch are inherited unchanged.
 */
package app.adapter;

import android.content.Context;

import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

/**
 * Grid rows of the lighting (video) wallpapers: thumbnail plus lock mark.
 */
public class LightingAdapter extends WallpaperAdapter<LightingWallpaperItem.DataBean> {

    public LightingAdapter(Context context, boolean showAds) {
        super(context, showAds);
    }

    @Override
    public String thumbnailOf(LightingWallpaperItem.DataBean item) {
        return item.getThumbnail();
    }

    @Override
    public boolean isLocked(LightingWallpaperItem.DataBean item) {
        return item.hasLock();
    }
}
