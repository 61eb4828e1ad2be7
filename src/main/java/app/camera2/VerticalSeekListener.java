/*
 * Saves the speed seek bar's position as "moving_speed" and shows it in the settings screen's
 * speed label, logging an analytics event when a drag ends.
 */
package app.camera2;

import android.widget.SeekBar;

import app.config.store.analytics.AnalyticsTracker;

public class VerticalSeekListener implements SeekBar.OnSeekBarChangeListener{

  public final SettingsFragment fragment;

  public VerticalSeekListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Changes not made by the user are ignored, so restoring the stored value in SettingsFragment
    // does not save it again.
    if (fromUser) {
      SettingsFragment.getDataManager(fragment).preferences.edit().putInt("moving_speed",progress).apply();
      SettingsFragment.getSpeedValue(fragment).setText(String.valueOf(progress));
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    AnalyticsTracker.getInstance().logEvent("setting_page_vertical_click");
  }
}
