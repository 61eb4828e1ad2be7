/*
 * Common base for the app's fragment activities. It can toggle translucent navigation and logs
 * lifecycle steps at warning level. It also holds one receiver for the VIP action, which is
 * registered with the in-process LocalBroadcastManager and unregistered when the activity is
 * destroyed.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseActivity extends FragmentActivity {

    public BroadcastReceiver vipReceiver;

    public void setTranslucentNavigation(boolean translucentNavigation) {
        // FLAG_TRANSLUCENT_NAVIGATION exists from KitKat on; on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucentNavigation) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Null when registerVipReceiver was never called, so nothing is unregistered.
        if (vipReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(vipReceiver);
        }
        super.onDestroy();
        Log.w("BaseActivity","onDestroy: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("BaseActivity","onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.w("BaseActivity","onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w("BaseActivity","onStop: ");
    }

    public void registerVipReceiver(BroadcastReceiver vipReceiver) {
        // Only the most recent receiver is kept in the field, so only that one is unregistered in
        // onDestroy; a local broadcast reaches receivers in this process only.
        this.vipReceiver = vipReceiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.parallax4d.live.VIP_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(vipReceiver, filter);
    }
}
