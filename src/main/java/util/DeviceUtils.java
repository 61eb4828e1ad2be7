/*
 * Static helpers that read device and app facts: rotation sensor, locale, package version,
 * ANDROID_ID, the manifest channel, navigation bar, density, connectivity and RAM. One more helper
 * sets an image file as the system wallpaper. The version, device-id and channel lookups catch any
 * exception and fall back to "" or "null", so they never throw. setSystemWallpaper passes its
 * IOException on to the caller.
 */
package util;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.norvenor.live.wallpapers.MyApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** Device and app facts sent with requests and feedback, plus small device helpers. */
public class DeviceUtils {

    /** The parallax wallpapers need the rotation-vector sensor. */
    public static boolean isSensorAvailable() {
        // Reads the service through the MyApp.instance singleton rather than a passed context, so
        // that field must already be set.
        SensorManager sm = (SensorManager) MyApp.instance.getSystemService(Context.SENSOR_SERVICE);
        // A missing service and a device without the sensor both give false.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Flags 0 ask for no extra package details; only versionName and versionCode are read from the
     * result.
     */
    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(packageInfo(context).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * NO_WRAP keeps the result on one line, e.g. "abc" becomes "YWJj"; the bytes come from the
     * platform default charset.
     */
    public static String encodeDeviceId(String deviceId) {
        return Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP);
    }

    /** ANDROID_ID, or "null" when it cannot be read or is empty. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // keep the "null" placeholder
        }
        // A null or empty id becomes the four-letter text "null", so callers never get a Java
        // null.
        return TextUtils.isEmpty(id) ? "null" : id;
    }

    /** The CYOU_CHANNEL meta-data of the manifest, or "". */
    public static String getChannelId(Context context) {
        try {
            // metaData is null when the manifest declares no meta-data; the resulting
            // NullPointerException lands in the catch and gives "". toString covers non-string
            // values such as numbers.
            Object channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("CYOU_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own bool resource by name; getIdentifier returns 0 when it does
        // not exist, which counts as no navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10dp at density
        // 2.75 is 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sets the image file as the home-screen wallpaper. */
    public static void setSystemWallpaper(Context context, String path) throws IOException {
        // try-with-resources closes the file even when setStream throws; a missing path fails here
        // with FileNotFoundException.
        try (InputStream in = new FileInputStream(path)) {
            WallpaperManager.getInstance(context).setStream(in);
        }
    }

    /** Total RAM in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }
}
