/*
 * Sets up Firebase Remote Config, fetches and activates it, and copies the config_test_key value
 * into PresetGameStore's preferences. matchesTestGroup reads that stored value, so a remotely
 * chosen group applies only after init's fetch has completed at least once. Before that, or when
 * the value is empty, the user counts as group B.
 */
package app.config.store;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    public static RemoteConfigManager instance;
    public FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        // no-op when Firebase's init provider already ran
        FirebaseApp.initializeApp(activity);
        remoteConfig = FirebaseRemoteConfig.getInstance();

        String kConfigTestKey = "config_test_key";

        // Fetches within 3600 seconds of the last one are served from cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // XML resource holding the remote config defaults
        remoteConfig.setDefaultsAsync(2131886082);

        // Bound to the activity, so the listener is dropped if the activity stops before the fetch
        // completes, and the key is then not stored.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                task.getResult().booleanValue();
                Log.d("remoteConfig", "onComplete: 成功了  " + String.valueOf(task.getResult()));
                remoteConfig.activate();
            } else {
                Log.d("remoteConfig", "onComplete: 失败了");
            }
            // Runs on failure too, reading the last activated value or the default.
            String configTestKey = remoteConfig.getString(kConfigTestKey);
            Log.d("remoteConfig", "init: " + remoteConfig.getString(kConfigTestKey));
            // An empty value keeps whatever key was stored earlier.
            if (!TextUtils.isEmpty(configTestKey)) {
                PresetGameStore.getInstance().preferences.edit().putString("BASE_PREFERENCE_CONFIG_TEST_KEY", configTestKey).apply();
            }
        });

    }

    /**
     * 判断当前用户是否需要走到测试组
     *
     * @param testGroupKey 需要校验的测试组
     * @return true 命中
     */
    public static boolean matchesTestGroup(String testGroupKey) {
        String configTestKey = PresetGameStore.getInstance().preferences.getString("BASE_PREFERENCE_CONFIG_TEST_KEY", "");
        if (TextUtils.isEmpty(configTestKey)) {
            configTestKey = "B";
        }
        // Example: with nothing stored and testGroupKey B, the result is true only when a deep
        // link target URI exists; with A it is false.
        return configTestKey.equals(testGroupKey) && DeepLinkManager.getInstance().targetUri != null;
    }
}
