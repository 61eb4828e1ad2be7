/*
 * Hosts one fragment chosen by the caller. Both start overloads put the fragment class into the
 * intent as a Serializable extra under "fragment_key", and onCreate instantiates that class and
 * adds it to the content root, finishing the activity if any step throws. Permission results are
 * passed on to the hosted fragment.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentMainActivity extends BaseActivity {
    public Fragment fragment;

    public static void start(Fragment fragment, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(fragment.getContext(), FragmentMainActivity.class);
        intent.putExtra("fragment_key", fragmentClass);
        fragment.startActivity(intent);
    }

    public static void start(Activity activity, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(activity, FragmentMainActivity.class);
        intent.putExtra("fragment_key", fragmentClass);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra("fragment_key");
            // newInstance needs an accessible no-arg constructor. A missing extra, or any failure
            // here, lands in the catch and closes the activity.
            fragment = (Fragment) fragmentClass.newInstance();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, fragment);
            transaction.commit();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results of requests made through this activity to the hosted fragment.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
