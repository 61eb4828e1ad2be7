/*
 * Builds up to three recommended game entries from the config that ConfigLoader holds. getInstance
 * copies that config into a static field on every call, so the getters see the config as of the
 * last getInstance call and should be reached through it. Each getter returns a GameListBean only
 * when its icon, link and title are all non-empty, and null otherwise.
 */
package app.config.store;

import android.text.TextUtils;

import com.norvenor.live.wallpapers.network.entity.ConfigBean;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.ads.config.AdConstants;

public class RecommendGameProvider {

    public static RecommendGameProvider instance;
    /**
     * Static and shared by all callers; refreshed only by getInstance.
     */
    public static ConfigItem config;
    public final String configKey = AdConstants.websiteUrl;
    public final String fallbackKey = configKey;

    public static RecommendGameProvider getInstance() {
        if (instance == null) {
            synchronized (RecommendGameProvider.class) {
                if (instance == null) {
                    instance = new RecommendGameProvider();
                }
            }
        }
        // ConfigLoader.instance must be non-null here; with no bean loaded, config becomes null
        // and all three getters return null.
        ConfigBean configBean = ConfigLoader.instance.configBean;
        // getData() must be non-null whenever a bean is present.
        config = configBean == null ? null : configBean.getData().getConfig();
        return instance;
    }

    public GameListBean getRecommendGame1() {
        ConfigItem configItem = config;
        if (configItem == null || TextUtils.isEmpty(configItem.getRecommend_game_1_icon()) || TextUtils.isEmpty(config.getRecommend_game_1_link()) || (TextUtils.isEmpty(config.getRecommend_game_1_title()))) {
            return null;
        }
        // The fourth argument is a fixed id per slot: -100 here, and -101 and -102 for games 2 and
        // 3.
        return new GameListBean(config.getRecommend_game_1_link(), config.getRecommend_game_1_icon(), config.getRecommend_game_1_title(), -100);
    }

    public GameListBean getRecommendGame2() {
        GameListBean game;
        ConfigItem configItem = config;
        if (configItem == null || TextUtils.isEmpty(configItem.getRecommend_game_2_icon()) || TextUtils.isEmpty(config.getRecommend_game_2_link()) || TextUtils.isEmpty(config.getRecommend_game_2_title())) {
            game = null;
        } else {
            game = new GameListBean(config.getRecommend_game_2_link(), config.getRecommend_game_2_icon(), config.getRecommend_game_2_title(), -101);
        }
        return game;
    }

    public GameListBean getRecommendGame3() {
        GameListBean game;
        ConfigItem configItem = config;
        if (configItem == null || TextUtils.isEmpty(configItem.getRecommend_game_3_icon()) || TextUtils.isEmpty(config.getRecommend_game_3_link()) || TextUtils.isEmpty(config.getRecommend_game_3_title())) {
            game = null;
        } else {
            game = new GameListBean(config.getRecommend_game_3_link(), config.getRecommend_game_3_icon(), config.getRecommend_game_3_title(), -102);
        }
        return game;
    }
}
