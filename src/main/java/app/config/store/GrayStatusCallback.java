/*
 * Applies a server list of tagged on/off flags to the static fields of GrayStatus. onResponse
 * walks the entries in order and writes each known tag's status into its matching field, so other
 * code reads the flags from GrayStatus rather than from this class. Unknown tags are skipped, and
 * fields whose tag is absent keep their previous values; a failed request changes nothing.
 */
package app.config.store;

import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.Iterator;

public class GrayStatusCallback extends CommonCallback {

    /**
     * The loader is not stored; the callback works only on GrayStatus.
     */
    public GrayStatusCallback(GrayStatusLoader loader) {
    }

    @Override // com.norvenor.live.wallpapers.network.CommonCallback
    public void onFailure(Throwable throwable, boolean networkAvailable) {
        // Only logged; no flag is reset, so defaults or earlier values stay in force.
        Log.d(GrayStatusLoader.TAG, "onFailure");
    }

    @Override // com.norvenor.live.wallpapers.network.CommonCallback
    public void onResponse(Object body) {
        // The body must be a GrayItem, or this cast throws ClassCastException.
        GrayItem grayItem = (GrayItem) body;
        // A null data list leaves every flag untouched.
        if (grayItem.getData() != null) {
            Iterator<GrayItem.DataBean> it = grayItem.getData().iterator();
            // If a tag appears twice, the later entry wins because each assignment overwrites the
            // field.
            while (it.hasNext()) {
                GrayItem.DataBean next = it.next();
                Log.d(GrayStatusLoader.TAG, next.getTag() + ":" + next.isStatus());
                // Each tag must be non-null: a string switch on null throws NullPointerException.
                switch (next.getTag()) {
                    // Tag strings do not always match field names: this tag sets
                    // wallpaper_3d_list_ads, with the words reordered, and the 4k tag below does
                    // the same.
                    case "3d_wallpaper_list_ads":
                        GrayStatus.wallpaper_3d_list_ads = next.isStatus();
                        break;
                    case "4k_wallpaper_list_ads":
                        GrayStatus.wallpaper_4k_list_ads = next.isStatus();
                        break;
                    // The quit tags here and their _control variants in the inner switch are
                    // separate entries; each writes only its own field.
                    case "incentive_ad_show_quit":
                        GrayStatus.incentive_ad_show_quit = next.isStatus();
                        break;
                    case "incentive_ad_watching_quit":
                        GrayStatus.incentive_ad_watching_quit = next.isStatus();
                        break;
                    case "wallpaper_4k_detail_back":
                        GrayStatus.wallpaper_4k_detail_back = next.isStatus();
                        break;
                    case "wallpaper_detail_back":
                        GrayStatus.wallpaper_detail_back = next.isStatus();
                        // This flag also gets a warning-level log of its new value.
                        StringBuilder stringBuilder = new StringBuilder("onResponse: ");
                        stringBuilder.append(GrayStatus.wallpaper_detail_back);
                        Log.w(GrayStatusLoader.TAG, stringBuilder.toString());
                        break;
                    // Tags not matched above fall through to a second switch; a tag matching
                    // neither is ignored, so adding a flag needs a case here and a field in
                    // GrayStatus.
                    default:
                        switch (next.getTag()) {
                            // The inner cases are plain tag-to-field copies, apart from the
                            // renamed facebook and setting_page ones noted below.
                            case "4k_wallpaper_list_ads_control":
                                GrayStatus.wallpaper_4k_list_ads_control = next.isStatus();
                                break;
                            case "ad_on":
                                GrayStatus.ad_on = next.isStatus();
                                break;
                            case "camera_ads_page_close_control":
                                GrayStatus.camera_ads_page_close_control = next.isStatus();
                                break;
                            case "camera_return_homepage_control":
                                GrayStatus.camera_return_homepage_control = next.isStatus();
                                break;
                            // The five facebook_*_3d_list tags map to facebook_list_3d_* fields,
                            // with the middle word moved to the end.
                            case "facebook_action_3d_list":
                                GrayStatus.facebook_list_3d_action = next.isStatus();
                                break;
                            case "facebook_content_3d_list":
                                GrayStatus.facebook_list_3d_content = next.isStatus();
                                break;
                            case "facebook_icon_3d_list":
                                GrayStatus.facebook_list_3d_icon = next.isStatus();
                                break;
                            case "facebook_media_3d_list":
                                GrayStatus.facebook_list_3d_media = next.isStatus();
                                break;
                            case "facebook_title_3d_list":
                                GrayStatus.facebook_list_3d_title = next.isStatus();
                                break;
                            case "game_detail_return_ads_control":
                                GrayStatus.game_detail_return_ads_control = next.isStatus();
                                break;
                            case "game_tab":
                                GrayStatus.game_tab = next.isStatus();
                                break;
                            case "incentive_ad_watching_quit_control":
                                GrayStatus.incentive_ad_watching_quit_control = next.isStatus();
                                break;
                            // Cases match exactly, so a server tag differing from push_H5 only in
                            // letter case is ignored.
                            case "push_H5":
                                GrayStatus.push_H5 = next.isStatus();
                                break;
                            case "rate_us_page_show_control":
                                GrayStatus.rate_us_page_show_control = next.isStatus();
                                break;
                            // This tag writes wallpaper_setting_ads_control, not a field named
                            // after the tag.
                            case "setting_page_ads_control":
                                GrayStatus.wallpaper_setting_ads_control = next.isStatus();
                                break;
                            case "setting_page_middle_ads":
                                GrayStatus.setting_page_middle_ads = next.isStatus();
                                break;
                            case "tip_banner_show_control":
                                GrayStatus.tip_banner_show_control = next.isStatus();
                                break;
                            case "wallpaper_3d_list_ads_control":
                                GrayStatus.wallpaper_3d_list_ads_control = next.isStatus();
                                break;
                            // Return-ads tags and their _control variants are separate fields;
                            // setting one never changes the other.
                            case "wallpaper_3d_list_return_ads":
                                GrayStatus.wallpaper_3d_list_return_ads = next.isStatus();
                                break;
                            case "wallpaper_3d_return_list_ads_control":
                                GrayStatus.wallpaper_3d_return_list_ads_control = next.isStatus();
                                break;
                            case "wallpaper_4k_list_return_ads":
                                GrayStatus.wallpaper_4k_list_return_ads = next.isStatus();
                                break;
                            case "wallpaper_4k_return_list_ads_control":
                                GrayStatus.wallpaper_4k_return_list_ads_control = next.isStatus();
                                break;
                            case "wallpaper_detail_back_control":
                                GrayStatus.wallpaper_detail_back_control = next.isStatus();
                                break;
                            case "wallpaper_lighting_list_ads":
                                GrayStatus.wallpaper_lighting_list_ads = next.isStatus();
                                break;
                            case "wallpaper_lighting_list_return_ads":
                                GrayStatus.wallpaper_lighting_list_return_ads = next.isStatus();
                                break;
                        }
                        // Leaves the outer default once the inner switch has run.
                        break;
                }
            }
        }
    }
}
