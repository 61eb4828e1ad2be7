/*
 * Launches the app under Robolectric with native graphics and renders its main screen to an image.
 * TestBackend is started first. The splash then runs for its wait, and the activity it starts is
 * built from that intent. The code polls until the current pager page holds a list with items,
 * prints the bottom tab titles and wallpaper titles, lets pending work run, and draws the window's
 * decor view into target/screen.png.
 */
package com.norvenor.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.WallpaperBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import app.adapter.WallpaperAdapter;

/**
 * The host's part of a start: the backend stand-in as the proxy, the splash, then the main screen,
 * printed and saved as target/screen.png. Not a test (Surefire skips the name); run by AppMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @BeforeClass
    public static void backend() { // before Robolectric creates MyApp, whose onCreate already asks it
        System.out.println("backend stand-in on port " + TestBackend.start());
    }

    @Test
    public void launch() throws Exception {
        // setup() drives the splash through create, start and resume.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int i = 0; i < 30; i++) { // the splash's 3 s, in real time for the network
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // If the splash has not started another screen by now, next is null and the following line
        // throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started " + next.getComponent().getClassName());
        // The main screen is built from the splash's own intent, so any extras it carried reach
        // it.
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.navigation_pager);
        RecyclerView list = null;
        // Polls up to 100 times at 100 ms, searching the current page again each round, because
        // its list may not exist until the page's fragment has loaded.
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list = firstList(pager.getChildAt(pager.getCurrentItem()));
        }
        TabLayout tabs = root.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab has a custom view, and its title TextView supplies the printed label.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.bottom_tab_title);
            System.out.println("tab " + i + ": " + title.getText());
        }
        // Items are printed only when the found list uses WallpaperAdapter, and only those items
        // that are WallpaperBean.
        if (list != null && list.getAdapter() instanceof WallpaperAdapter) {
            WallpaperAdapter<?> adapter = (WallpaperAdapter<?>) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof WallpaperBean) {
                    System.out.println("item " + i + ": " + ((WallpaperBean) item).getTitle());
                }
            }
        }
        // Another 2 s of sleeping and idling before drawing lets results that arrive meanwhile be
        // applied to the views.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create it; the
        // quality value 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, starting with the
     * view itself; a null view or a tree without one gives null, which the caller treats as not
     * yet loaded.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
