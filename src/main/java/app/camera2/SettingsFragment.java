/*
 * Builds the settings screen: seek bars for the stored "moving_range" and "moving_speed" values,
 * the version label, privacy link, rate-us entry, an optional native ad, and a start button whose
 * role depends on the remote test group. In group "C" the button opens FourKFragment2 as its own
 * screen; in group "D" FourKFragment2 is embedded in a container here and the button scrolls down.
 * The seek bar listeners write through dataManager and update the labels exposed by the static
 * accessors, so dataManager is set before they are attached.
 */
package app.camera2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dolphin.ads.view.NativeNoControllView;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FragmentMainActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.config.AdConfig;
import app.config.store.LocalDataStore;
import app.config.store.RemoteConfigManager;
import app.config.store.analytics.AnalyticsTracker;
import util.DeviceUtils;

public class SettingsFragment extends ToolbarFragment implements View.OnClickListener{
  public TextView rangeValue;
  public TextView speedValue;
  public SeekBar rangeSeekBar;
  public SeekBar speedSeekBar;
  public TextView versionText;
  public TextView privacyText;
  public FrameLayout rateUsLayout;
  public NativeNoControllView adView;
  /**
   * Set in onActivityCreated before the seek bar listeners are attached; they read it through
   * getDataManager.
   */
  public LocalDataStore dataManager;
  public ScrollView scrollView;

  public static LocalDataStore getDataManager(SettingsFragment fragment) {
    return fragment.dataManager;
  }

  public static TextView getRangeValue(SettingsFragment fragment) {
    return fragment.rangeValue;
  }

  public static TextView getSpeedValue(SettingsFragment fragment) {
    return fragment.speedValue;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    AnalyticsTracker.getInstance().logEvent("setting_page_show");

    boolean isVipUser = false;
    Bundle arguments = this.getArguments();
    if (arguments != null) {
      isVipUser = arguments.getBoolean("is_vip_user");
    }

    rangeSeekBar = findView(R.id.range_seekbar);
    speedSeekBar = findView(R.id.speed_seekbar);
    rangeValue = findView(R.id.range_value);
    speedValue = findView(R.id.speed_value);
    versionText = findView(R.id.version_text);
    privacyText = findView(R.id.privacy_policy_text);
    rateUsLayout = findView(R.id.set_rateus_layout);
    rateUsLayout.setOnClickListener(this);
    scrollView = findView(R.id.scrollView);
    findView(R.id.settings_btn_back).setOnClickListener(this);

    // This view belongs to the hosting activity; tapping it acts as a back press.
    getActivity().findViewById(R.id.settings_tb_show).setOnClickListener(v -> {
      getActivity().onBackPressed();
    });

    // The rate-us entry is hidden when DeviceUtils reports no sensor.
    if (!DeviceUtils.isSensorAvailable()) {
      rateUsLayout.setVisibility(View.GONE);
    }

    View btnStart = findView(R.id.btn_start);
    btnStart.setOnClickListener(this);

    // Groups "C" and "D" are checked separately; in any other group the start button keeps its
    // layout visibility.
    if (RemoteConfigManager.matchesTestGroup("C")) {
      btnStart.setVisibility(View.VISIBLE);
      AnalyticsTracker.getInstance().logEvent("ab_test_plan_c");
    }
    if (RemoteConfigManager.matchesTestGroup("D")) {
      btnStart.setVisibility(View.VISIBLE);
      findView(R.id.fl_container4k).setVisibility(View.VISIBLE);
      findView(R.id.btn_start)
          .setOnClickListener(this);

      // A re-created screen keeps the list that the child fragment manager restored.
      if (getChildFragmentManager().findFragmentById(R.id.fl_container4k) == null) {
        androidx.fragment.app.FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.add(R.id.fl_container4k, new FourKFragment2());
        trans.commit();
      }

      AnalyticsTracker.getInstance().logEvent("ab_test_plan_d");
    }


    // With ads off adView stays null and the ad view keeps its layout state.
    if (GrayStatus.ad_on) {
      adView = findView(R.id.nativeAdView);
      adView.bindLayout(R.layout.dolphin_ad_native_view, AdConfig.createViewIds());
      AdConfig.loadAd(getActivity(), adView, AdConfig.nativePlacement1);
    }


    dataManager = LocalDataStore.getInstance();
    versionText.setText(getText(R.string.version) + " V " + DeviceUtils.getVersionName(getContext()));
    privacyText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    privacyText.setOnClickListener(this);
    // Both values default to 10 when nothing has been saved yet.
    int range = dataManager.preferences.getInt("moving_range", 10);
    int speed = dataManager.preferences.getInt("moving_speed",10);
    rangeSeekBar.setProgress(range);
    speedSeekBar.setProgress(speed);
    rangeValue.setText(String.valueOf(range));
    speedValue.setText(String.valueOf(speed));
    // The listeners are attached after setProgress and save only user changes, so restoring the
    // values writes nothing.
    rangeSeekBar.setOnSeekBarChangeListener(new HorizontalSeekListener(this));
    speedSeekBar.setOnSeekBarChangeListener(new VerticalSeekListener(this));
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.settings_btn_back:
        // Goes back to CameraFragment through FragmentMainActivity rather than popping the back
        // stack.
        FragmentMainActivity.start(this, CameraFragment.class);
        break;
      case R.id.set_rateus_layout:
        AnalyticsTracker.getInstance().logEvent("setting_page_rate_us_cilck");
        ((FourDActivity)getActivity()).showDialog(false);
        break;
      case R.id.btn_start:
        // In group "D" the button scrolls to the bottom of the screen; in any other group it does
        // nothing.
        if (RemoteConfigManager.matchesTestGroup("C")) {

          FragmentMainActivity.start(this, FourKFragment2.class);
        } else if (RemoteConfigManager.matchesTestGroup("D")) {
          scrollView.fullScroll(ScrollView.FOCUS_DOWN);
          break;
        }
        break;
      case R.id.privacy_policy_text:
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.privacy_policy_url)));
        // Without an app that can open the URL, the exception is printed and the tap has no other
        // effect.
        try {
          startActivity(intent,null);
        } catch (ActivityNotFoundException ex) {
          ex.printStackTrace();
        }
        break;
      default:
        break;
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settings, container, false);
  }
}
