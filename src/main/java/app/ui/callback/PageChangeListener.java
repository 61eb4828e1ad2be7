package app.ui.callback;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

/**
 * Shows the left arrow on every page but the first and the right arrow on every page but the last.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final CameraPreviewActivity activity;

    public PageChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        CameraPreviewActivity.getLeftArrow(activity).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        CameraPreviewActivity.getRightArrow(activity).setVisibility(
                position == CameraPreviewActivity.getPageIcons(activity).size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
