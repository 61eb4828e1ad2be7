/*
 * Robolectric tests for the splash screen, the tabbed main screen, the back-press ad rules of four
 * preview screens, the settings slider and the rate-us dialog. Each test starts the local backend
 * as the HTTP proxy. After settle() has let start-up requests finish, it sets GrayStatus switches,
 * which are static fields the screens read. Helpers open the main screen and settle, read tabs as
 * title:icon strings, and drive seek bars with synthesized touch events.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static com.norvenor.live.wallpapers.TestBackend.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.TestBackend;
import com.norvenor.live.wallpapers.network.entity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSensor;

import java.nio.file.*;
import java.time.Duration;
import java.util.*;

import app.ads.config.AdConstants;
import app.ads.dialog.RateUsDialog;
import app.camera2.CameraFragment;
import app.camera2.SettingsFragment;
import app.config.store.DeepLinkManager;
import app.config.store.LocalDataStore;

/** The splash, main screen, settings and rate-us, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Pairs of tab title string and icon drawable in tab order; expect() reads them two at a time.
     */
    private static final int[] TABS = {R.string.tab_3d, R.drawable.tab_3d, R.string.tab_4k, R.drawable.tab_4k, R.string.tab_game,
            R.drawable.tab_game, R.string.tab_lighting, R.drawable.tab_lighting, R.string.tab_settings, R.drawable.tab_settings};
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Singletons and the ready flag are reset so the app's start-up runs again for this test.
        LocalDataStore.instance = null;
        DeepLinkManager.instance = null;
        MyApp.ready = false;
        settle(); // the start-up switches land before a test sets its own
        // Set after settle so switches arriving from start-up requests cannot overwrite it.
        GrayStatus.ad_on = true;
    }

    @Test
    public void splashShowsVersionPassesTheLinkAndOpensTheMainScreenAfter2s() throws Exception {
        List<Intent> events = new ArrayList<>();
        // Collects local broadcasts of this action to check the event sent for the incoming app
        // link.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("com.parse.bolts.measurement_event"));
        // App link data carrying a target URL, passed as the al_applink_data extra.
        Bundle link = new Bundle();
        link.putString("target_url", "fourk://x/42");
        Intent intent = new Intent(app, StartActivity.class).putExtra("al_applink_data", link);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.splash_author) + " V " + version(), text(splash.findViewById(R.id.app_version)));
        assertEquals("fourk://x/42", events.get(0).getBundleExtra("event_args").getString("targetURL"));
        // At 1900 ms nothing has started; 100 ms more, 2000 ms in all, opens the main screen and
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(FourDActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsTabsSwitchesPagesOpensTheCameraAndHidesTheGameTabWhenOff() throws Exception {
        // With the game tab on, all five tabs are expected.
        GrayStatus.game_tab = true;
        FourDActivity main = open();
        assertEquals(expect(true), tabs(main));
        // The switch button moves to page 1 and shows the title_4k title.
        main.switchButton.performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(app.getString(R.string.title_4k), text(main.titleView));
        main.onBackPressed();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(app.getString(R.string.app_name), text(main.titleView));
        // A back press on page 0 starts a home-category intent.
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The floating button opens FragmentMainActivity with the camera fragment's class in the
        // fragment_key extra.
        main.fab.performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentMainActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(CameraFragment.class, camera.getSerializableExtra("fragment_key"));

        GrayStatus.game_tab = false;
        // With the switch off, a fresh main screen drops only the game tab.
        assertEquals(expect(false), tabs(open()));
    }

    @Test
    public void ratingPromptOnlyOnResult101AtCountsTwoFiveAndEight() throws Exception {
        // Registers a rotation-vector sensor with the shadow sensor manager before the main screen
        // opens.
        addRotationSensor();
        GrayStatus.rate_us_page_show_control = true;
        FourDActivity main = open();
        List<Integer> shown = new ArrayList<>();
        // Counts 1 to 9, each followed by a result of 101, except count 3, which passes -1 so that
        // a non-101 result is also exercised; the prompt is expected at counts 2, 5 and 8 only.
        for (int count = 1; count <= 9; count++) {
            main.incrementRatingCount();
            main.onActivityResult(8, count == 3 ? -1 : 101, null);
            if (main.rateUsDialog.isShowing()) {
                shown.add(count);
                main.rateUsDialog.dismiss();
            }
        }
        assertEquals(Arrays.asList(2, 5, 8), shown);
        // Once rated (RATING_VALUE true), a count of 5 with result 101 no longer prompts.
        LocalDataStore.getInstance().preferences.edit().putInt("RATING_KEY", 5).putBoolean("RATING_VALUE", true).apply();
        main.onActivityResult(8, 101, null);
        assertFalse(main.rateUsDialog.isShowing());
    }

    @Test
    public void previewBackPressesAlternateAdAndNoAdWhileTheirSwitchIsOn() throws Exception {
        // Both switches are on for every preview screen.
        GrayStatus.wallpaper_4k_detail_back = GrayStatus.incentive_ad_show_quit = true;
        Gson gson = new Gson();
        Intent fourK = new Intent(app, FourKPreViewActivity.class).putExtra("wallpaper", gson.fromJson(
                "{id:101,preview:'http://api.backend.example/files/4k/1.png'}", FourKWallpaperItem.DataBean.class));
        Intent lighting = new Intent(app, LightingPreViewActivity.class).putExtra("wallpaper", gson.fromJson(
                "{id:1,thumbnail:'http://api.backend.example/files/video/1.png'}", LightingWallpaperItem.DataBean.class));
        // Runs once with the list-return switches on and once with them off; the back counters are
        // static, so each round resets them.
        for (boolean on : new boolean[] {true, false}) {
            GrayStatus.wallpaper_4k_list_return_ads = GrayStatus.wallpaper_3d_list_return_ads = on;
            GrayStatus.wallpaper_lighting_list_return_ads = GrayStatus.camera_return_homepage_control = on;
            AdConstants.fourKBackCount = AdConstants.threeDBackCount = AdConstants.lightingBackCount = AdConstants.cameraBackCount = 0;
            // With the switches on, an ad shows on the first and third presses only; with them
            // off, it shows on every press.
            List<Boolean> expected = Arrays.asList(true, !on, true, !on);
            assertEquals(expected, backPresses(Robolectric.buildActivity(FourKPreViewActivity.class, fourK).setup().get()));
            assertEquals(expected, backPresses(Robolectric.buildActivity(ThreeDPreViewActivity.class).setup().get()));
            assertEquals(expected, backPresses(Robolectric.buildActivity(LightingPreViewActivity.class, lighting).setup().get()));
            assertEquals(expected, backPresses(Robolectric.buildActivity(CameraPreviewActivity.class).setup().get()));
        }
    }

    @Test
    public void settingsSliderDragStoresItsValueAndShowsTheVersion() throws Exception {
        SettingsFragment settings = openSettings();
        AbsSeekBar range = settings.rangeSeekBar;
        int left = range.getPaddingLeft();
        // Drags the thumb from 10 px inside the track to its middle, so progress is expected near
        // 50.
        drag(range, left + 10, left + (range.getWidth() - left - range.getPaddingRight()) / 2f);
        int progress = range.getProgress();
        assertTrue(progress > 40 && progress < 60);
        assertEquals(progress, LocalDataStore.getInstance().preferences.getInt("moving_range", -1));
        assertEquals(String.valueOf(progress), text(settings.rangeValue));
        assertEquals(app.getString(R.string.version) + " V " + version(), text(settings.versionText));
    }

    @Test
    public void rateUsHighRatingOpensTheStoreLowRatingPostsTheFilledForm() throws Exception {
        addRotationSensor();
        SettingsFragment settings = openSettings();
        FourDActivity main = (FourDActivity) settings.getActivity();
        settings.rateUsLayout.performClick();
        RateUsDialog dialog = main.rateUsDialog;
        assertTrue(dialog.isShowing());
        // Lets requests started by opening the dialog finish before rating.
        settle();
        // Five stars records the rating, opens the store link and closes the dialog.
        rate(dialog, 5);
        assertTrue(LocalDataStore.getInstance().preferences.getBoolean("RATING_VALUE", false));
        assertEquals(app.getString(R.string.link_google_play), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        main.showDialog(false);
        settle();
        // Two stars swaps the rating bar for the feedback form.
        rate(dialog, 2);
        assertEquals(View.VISIBLE, dialog.emailInput.getVisibility());
        assertEquals(View.GONE, dialog.ratingBar.getVisibility());
        // The nanoTime suffix keeps this message apart from lines that earlier runs left in the
        // feedback file.
        String message = "slow " + System.nanoTime();
        dialog.messageInput.setText(message);
        // Without an email the form is not posted.
        dialog.submitButton.performClick();
        settle();
        assertFalse(feedback().contains(message));
        dialog.emailInput.setText("me@example.com");
        // With an email, the button is disabled while the post runs and enabled again after; the
        // message then appears in the feedback file and the dialog closes.
        dialog.submitButton.performClick();
        assertFalse(dialog.submitButton.isEnabled());
        settle();
        assertTrue(feedback().contains(message));
        assertTrue(dialog.submitButton.isEnabled());
        assertFalse(dialog.isShowing());
    }

    /** True for each of four back presses that showed the (ready) interstitial. */
    private static List<Boolean> backPresses(BaseAdsActivity preview) throws Exception {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Settles before and after loading so the interstitial is ready when back is pressed;
            // adDismissed is cleared so each press is recorded on its own.
            settle();
            if (!preview.interstitialAd.isReady()) preview.interstitialAd.load();
            settle();
            preview.adDismissed = false;
            preview.onBackPressed();
            shown.add(preview.adDismissed);
        }
        return shown;
    }

    private static String feedback() throws Exception {
        // Resolved against the working directory; a missing file reads as empty.
        Path file = Paths.get("target/feedback.jsonl");
        return Files.exists(file) ? Files.readString(file) : "";
    }

    private static void rate(RateUsDialog dialog, int stars) {
        AbsSeekBar bar = dialog.ratingBar;
        // Aims at the middle of the star's fifth of the track: 5 stars lands 4.5/5 = 90 % across,
        // 2 stars 1.5/5 = 30 %.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / 5;
        drag(bar, x, x);
    }

    private static void drag(View view, float fromX, float toX) {
        // Sends a down event at fromX, then move and up events at toX, all at mid-height, at event
        // times 0, 50 and 100 ms.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private SettingsFragment openSettings() throws Exception {
        FourDActivity main = open();
        // The last page is expected to be the settings tab; settling lets its fragment attach
        // before the search.
        main.setCurrentPage(main.viewPager.getAdapter().getCount() - 1);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) return (SettingsFragment) f;
        }
        throw new AssertionError("no settings tab");
    }

    private FourDActivity open() throws Exception {
        // Settling lets the first page's requests and posted callbacks finish before the test uses
        // the screen.
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        settle();
        return main;
    }

    private List<String> tabs(FourDActivity main) {
        TabLayout tabs = main.findViewById(R.id.bottom_navigation);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            ImageView icon = tab.findViewById(R.id.bottom_tab_icon);
            // Each tab becomes "title:icon resource id", the same form that expect() builds from
            // TABS.
            out.add(text(tab.findViewById(R.id.bottom_tab_title)) + ":" + shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    private List<String> expect(boolean gameTab) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < TABS.length; i += 2) {
            // Drops only the game tab pair when gameTab is false.
            if (gameTab || TABS[i] != R.string.tab_game) out.add(app.getString(TABS[i]) + ":" + TABS[i + 1]);
        }
        return out;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String version() throws Exception {
        // The installed package's versionName, expected on the splash screen and in settings.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    }

    private void addRotationSensor() {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }
}
