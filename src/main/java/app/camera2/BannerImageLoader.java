/*
 * Supplies the banner library with one inflated page view per item and binds a wallpaper to it.
 * createImageView inflates the page layout, and displayImage casts the page object to a wallpaper
 * item, loads its thumbnail with Glide and sets a tap handler. A tap either opens the reward
 * dialog for a locked item or opens the preview directly.
 */
package app.camera2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import com.bumptech.glide.Glide;
import app.config.store.analytics.AnalyticsTracker;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<View> {

    public final HotBannerFragment owner;

    public BannerImageLoader(HotBannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void displayImage(Context context, Object path, View view) {
        FourKWallpaperItem.DataBean bean = (FourKWallpaperItem.DataBean) path;
        ImageView imageView = view.findViewById(R.id.banner_preview_image);
        imageView.setOnClickListener(v -> {
            AnalyticsTracker.getInstance().logEvent("ab_test_plan_click_a");
            // The item is stored as selected before branching because the reward listener reads it
            // back after the ad to unlock and open it.
            HotBannerFragment.setSelectedItem(owner, bean);
            // The dialog path needs three things: ads switched on, a locked item and an existing
            // reward dialog. Otherwise the preview opens at once, even for a locked item.
            if (GrayStatus.ad_on && bean.hasLock() && HotBannerFragment.getRewardHelper(owner) != null) {
                HotBannerFragment.getRewardHelper(owner).showWithMessage(owner.getString(R.string.incentive_message_content));
            } else {
                HotBannerFragment.openPreview(owner, bean);
            }
        });
        Glide.with(view)
                .load(bean.getThumbnail())
                .placeholder(R.drawable.ic_wallpaper_placeholder)
                .into(imageView);
    }

    @Override
    public View createImageView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.banner_view_wallpaper, null);
    }
}
