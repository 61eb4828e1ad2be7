/*
 * Runs the main tabbed screen. onCreate reads a typed array of tab icon ids and drops the id that
 * it maps to GameFragment unless GrayStatus.game_tab is set. From the remaining ids it builds a
 * title list and a fragment list in the same order, so index i of all three lists describes one
 * tab for the pager adapter and for createTabView. The toolbar title, switch button and back icon
 * follow the pager: the switch button moves to page 1, and onBackPressed restores the toolbar and
 * returns to page 0. A return with result code 101 may open the rate-us dialog, depending on the
 * RATING_KEY counter that incrementRatingCount advances.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.adapter.TabPagerAdapter;
import app.ads.dialog.ContainerDialogFragment;
import app.ads.dialog.RateUsDialog;
import app.callback.FeedbackCallback;
import app.camera2.BaseTabFragment;
import app.camera2.CameraFragment;
import app.camera2.FourKFragment;
import app.camera2.GameFragment;
import app.camera2.HomeFragment;
import app.camera2.LightingFragment;
import app.camera2.SettingsFragment;
import app.config.store.LocalDataStore;
import app.config.store.RemoteConfigManager;
import app.config.store.analytics.AnalyticsTracker;
import app.util.EventLogger;
import util.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FourDActivity extends BaseActivity  {
    public FloatingActionButton fab;
    public RateUsDialog rateUsDialog;

    /**
     * Within this class it is set only by the test group A branch of onCreate, either to the
     * dialog restored under the "deep_link" tag or to a newly shown one.
     */
    public ContainerDialogFragment dialogFragment;

    /**
     * Banner container, hidden in onCreate once the tabs are built.
     */
    public FrameLayout container;
    public TextView titleView;
    public ImageView switchButton;
    public ImageView backIcon;
    public ViewPager viewPager;

    public static void start(Context context) {
        context.startActivity(new Intent(context,FourDActivity.class));
    }



    public static FourDActivity create() {
        return new FourDActivity();
    }


    /**
     * Does nothing when dialogFragment was never assigned or is not visible, so callers need not
     * know whether the group A dialog exists.
     */
    public void dismissDialog() {
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Read-modify-write of the RATING_KEY preference, starting from 0 when it is absent: the first
     * call stores 1 and the third stores 3. apply() writes to disk in the background, but a later
     * getInt on the same preferences already sees the new value. onActivityResult reads this
     * counter but does not advance it.
     */
    public void incrementRatingCount() {
        LocalDataStore localDataStore = LocalDataStore.getInstance();
        int count = localDataStore.preferences.getInt("RATING_KEY", 0) + 1;
        localDataStore.preferences.edit().putInt("RATING_KEY", count).apply();
    }

    /**
     * Only result code 101 counts. The dialog opens when RATING_VALUE is false, the gray flag
     * allows the page, a sensor is available and the counter is exactly 2, 5 or 8. With the
     * counter at 3 nothing shows, and counts above 8 never show it here.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 101) {
            return;
        }
        boolean haveRated = LocalDataStore.getInstance().preferences.getBoolean("RATING_VALUE", false);
        if (!haveRated && GrayStatus.rate_us_page_show_control && DeviceUtils.isSensorAvailable()) {
            int count = LocalDataStore.getInstance().preferences.getInt("RATING_KEY", 0);
            if (count == 2 || count == 5 || count == 8) {
                showDialog(false);
            }
            Log.d("FourDActivity", "onActivityResult: " +count);
        }
    }

    @Override public void onBackPressed() {
        // On any page but the first, back restores the toolbar to its page-0 state and returns to
        // page 0 instead of leaving, undoing the switch button's click handler.
        if (viewPager.getCurrentItem() != 0) {
            switchButton.setVisibility(View.VISIBLE);
            titleView.setText(getString(2131689504));
            backIcon.setVisibility(View.GONE);
            setCurrentPage(0);
            return;
        }
        try {
            // From page 0, back sends the user to the home screen rather than finishing this
            // activity; the default back handling runs only if starting that intent throws.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
        } catch (Throwable e) {
            super.onBackPressed();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);


        // True from here until onDestroy clears it.
        MyApp.ready = true;
        rateUsDialog = new RateUsDialog(this);

        container = findViewById(R.id.banner_container);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getString(2131689504));
        switchButton = findViewById(R.id.toolbar_right);
        backIcon = findViewById(R.id.toolbar_back);
        fab = findViewById(R.id.make_video_fab);
        // The floating button opens FragmentMainActivity hosting a CameraFragment.
        fab.setOnClickListener(view -> FragmentMainActivity.start(FourDActivity.this, CameraFragment.class));

        fab.setVisibility(View.VISIBLE);
        // Mirror of the page-0 branch of onBackPressed: page 1 gets its own title, hides the
        // switch button and shows the back icon.
        switchButton.setOnClickListener(v -> {
            titleView.setText(getString(2131689472));
            switchButton.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
            setCurrentPage(1);
        });

        // Each entry is read as a resource id, or 0 when the entry is not a resource. The array is
        // recycled once read, since a TypedArray must not be used after recycle().
        TypedArray resourceIds = getResources().obtainTypedArray(2130903052);

        List<Integer> tabDrawableIds = new ArrayList<>();
        for (int i = 0; i < resourceIds.length(); i++) {
            int iconId = resourceIds.getResourceId(i, 0);
            // Drops the id mapped to GameFragment while GrayStatus.game_tab is false. Every tab
            // after it then moves down one index: if it was the third of five icons, the fourth
            // icon becomes index 2.
            if (isTabVisible(iconId)) {
                tabDrawableIds.add(iconId);
            }
        }
        resourceIds.recycle();

        List<Integer> tabTitleIds = new ArrayList<>();
        for (int tabDrawableId : tabDrawableIds) {
            if (isTabVisible(tabDrawableId)) {
                int tabTitleId;
                // The four known icon ids get their own titles, and any other id gets the default
                // title, which lines up with the SettingsFragment fallback in the next loop.
                switch (tabDrawableId) {
                    case 2131231024:
                        tabTitleId = 2131689678;
                        break;
                    case 2131231025:
                        tabTitleId = 2131689679;
                        break;
                    case 2131231026:
                        tabTitleId = 2131689680;
                        break;
                    case 2131231027:
                        tabTitleId = 2131689681;
                        break;
                    default:
                        tabTitleId = 2131689683;
                }
                tabTitleIds.add(tabTitleId);
            }
        }

        List<Fragment> tabFragments = new ArrayList<>();
        for (int tabDrawableId : tabDrawableIds) {
            if (isTabVisible(tabDrawableId)) {
                BaseTabFragment fragment;
                // Uses the same order and the same ids as the title list, and any unknown id
                // becomes a SettingsFragment. Each fragment receives an is_vip_user argument of
                // false through EventLogger.putBooleanArg.
                switch (tabDrawableId) {
                    case 2131231024:
                        fragment = new HomeFragment();
                        EventLogger.putBooleanArg("is_vip_user", false, fragment);
                        break;
                    case 2131231025:
                        fragment = new FourKFragment();
                        EventLogger.putBooleanArg("is_vip_user", false, fragment);
                        break;
                    case 2131231026:
                        fragment = new GameFragment();
                        EventLogger.putBooleanArg("is_vip_user", false, fragment);
                        break;
                    case 2131231027:
                        fragment = new LightingFragment();
                        EventLogger.putBooleanArg("is_vip_user", false, fragment);
                        break;
                    default:
                        fragment = new SettingsFragment();
                        EventLogger.putBooleanArg("is_vip_user", false, fragment);
                }
                tabFragments.add(fragment);
            }
        }

        TabLayout tabs = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.navigation_pager);

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabFragments));
        // An offscreen limit equal to the tab count keeps every tab fragment attached once
        // created, instead of letting the pager destroy distant pages.
        viewPager.setOffscreenPageLimit(tabFragments.size());
        // setupWithViewPager creates one tab per adapter page, so the custom tab views below can
        // only be set after this call.
        tabs.setupWithViewPager(viewPager);

        if (RemoteConfigManager.matchesTestGroup("B")) {
            AnalyticsTracker.getInstance().logEvent("ab_test_plan_b");
            // Index 2 refers to the filtered list, so which fragment opens depends on whether the
            // game tab was dropped.
            viewPager.setCurrentItem(2);
        }

        if (RemoteConfigManager.matchesTestGroup("A")) {
            AnalyticsTracker.getInstance().logEvent("ab_test_plan_a");

            // Group A shows a dialog tagged "deep_link" every time this activity is created. A
            // re-created activity keeps the one the fragment manager restored.
            dialogFragment = (ContainerDialogFragment) getSupportFragmentManager().findFragmentByTag("deep_link");
            if (dialogFragment == null) {
                dialogFragment = new ContainerDialogFragment(this);
                dialogFragment.show(getSupportFragmentManager(), "deep_link");
            }
        }

        // The title list has the same length as the fragment list, so each tab created from the
        // adapter gets the icon and title at its own index.
        for (int i = 0; i < tabTitleIds.size(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i, tabTitleIds, tabDrawableIds));
            }
        }

        container.setVisibility(View.GONE);

        // With no sensor, device details are posted as feedback unless the has_push_sensor_error
        // preference is already true; this class only reads that flag.
        if (!DeviceUtils.isSensorAvailable()) {
            if (!LocalDataStore.getInstance().preferences.getBoolean("has_push_sensor_error", false)) {
                StringBuilder builder = new StringBuilder("country:").append(DeviceUtils.getCountry())
                    .append(", brand:").append(Build.BRAND)
                    .append(", model:").append(Build.MODEL)
                    .append(", version:").append(Build.VERSION.RELEASE)
                    .append(", total_memory:");
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // totalMem is in bytes, so dividing twice by 1024 gives whole megabytes:
                // 4294967296 becomes "4096M".
                String message = builder.append(memoryInfo.totalMem / 1024 / 1024).append("M").toString();
                Map<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("pkgname", getPackageName());
                paramMap.put("version", DeviceUtils.getVersionName(this));
                paramMap.put("vercode", DeviceUtils.getVersionCode(this));
                paramMap.put("did", DeviceUtils.encodeDeviceId(DeviceUtils.getDeviceId(this)));
                paramMap.put("deviceModel", Build.MODEL);
                paramMap.put("os", Build.VERSION.RELEASE);
                paramMap.put("language", Locale.getDefault().getLanguage());    //语言
                paramMap.put("country", DeviceUtils.getCountry());
                paramMap.put("channelId", DeviceUtils.getChannelId(this));
                paramMap.put("cpu", Build.BOARD);
                paramMap.put("email", "Phone Sensor Error");
                paramMap.put("message", message);
                // The request runs asynchronously: onCreate does not wait for it, and
                // FeedbackCallback receives the outcome.
                RetrofitNetwork.INSTANCE.getRequest().postFeedBack(paramMap).enqueue(new FeedbackCallback(this));
            }
        }

    }

    @Override public void onDestroy() {
        MyApp.ready = false;
        super.onDestroy();
        Log.w("FourDActivity", "onDestroy: ");
    }

    /**
     * Only the id that onCreate maps to GameFragment can be hidden, and only while
     * GrayStatus.game_tab is false; every other id is visible.
     */
    public final boolean isTabVisible(int drawableId) {
        return !(2131231026 == drawableId) || GrayStatus.game_tab;
    }

    /**
     * position must be valid in both lists, which onCreate builds in parallel. The view is
     * inflated with a null parent because the tab adopts it as its custom view.
     */
    public View createTabView(int position, List<Integer> titles, List<Integer> icons) {
        View view = LayoutInflater.from(this).inflate(2131492948, null);
        TextView titleView = view.findViewById(R.id.bottom_tab_title);
        titleView.setText(titles.get(position));
        ImageView iconView = view.findViewById(R.id.bottom_tab_icon);
        iconView.setImageResource(icons.get(position));
        return view;
    }


    public void setCurrentPage(int currentPage) {
        // Guards against calls made before onCreate has assigned the pager.
        if (viewPager == null) return;
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Opens the rate-us dialog only when it is not already showing. With animate true,
     * updateForRating(0.0F) runs after show(); onActivityResult passes false.
     */
    public void showDialog(boolean animate) {
        if (!rateUsDialog.isShowing() && rateUsDialog != null) {
            rateUsDialog.show();
            if (animate) {
                rateUsDialog.updateForRating(0.0F);
            }
        }
    }

}
