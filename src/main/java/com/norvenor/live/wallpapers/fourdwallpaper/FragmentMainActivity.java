package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import b.l.a.E;
import b.l.a.i;

/**
 * Hosts one fragment whose class arrives in the intent under "fragment_key", placed in
 * android.R.id.content.
 */
public class FragmentMainActivity extends BaseActivity {
    public i fragment;

    public static void start(i activity, Class<? extends i> fragmentClass) {
        Intent intent = new Intent(activity.getContext(), FragmentMainActivity.class);
        intent.putExtra("fragment_key", fragmentClass);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, Class<? extends i> fragmentClass) {
        Intent intent = new Intent(activity, FragmentMainActivity.class);
        intent.putExtra("fragment_key", fragmentClass);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class is created through its no-argument constructor. A missing extra or a failed
        // instantiation closes the activity.
        try {
            Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra("fragment_key");
            fragment = (i) fragmentClass.newInstance();

            E transaction = getSupportFragmentManager().a();
            transaction.a(android.R.id.content, fragment);
            transaction.a();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the hosted fragment.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
