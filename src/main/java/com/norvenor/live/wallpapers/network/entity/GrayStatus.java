/*
 * Process-wide switches held as public static booleans that other code reads and writes directly.
 * Java initializes every one to false, and nothing here resets them, so a value stays until the
 * process ends. The fields are neither volatile nor guarded, so reads and writes are best kept on
 * one thread.
 */
package com.norvenor.live.wallpapers.network.entity;

/** Remote switches, set from the switch list by GrayStatusCallback; all off until it arrives. */
public class GrayStatus {
    /**
     * There is no instance state and no constructor logic; every field is independent, so changing
     * one never affects another.
     */
    public static boolean ad_on;
    public static boolean camera_ads_page_close_control;
    public static boolean camera_page_app_recommend_control;
    public static boolean camera_return_homepage_control;
    public static boolean facebook_list_3d_action;
    public static boolean facebook_list_3d_content;
    public static boolean facebook_list_3d_icon;
    public static boolean facebook_list_3d_media;
    public static boolean facebook_list_3d_title;
    public static boolean game_detail_return_ads_control;
    public static boolean game_tab;
    public static boolean incentive_ad_show_quit;
    public static boolean incentive_ad_watching_quit;
    public static boolean incentive_ad_watching_quit_control;
    public static boolean push_H5;
    public static boolean rate_us_page_show_control;
    public static boolean setting_page_middle_ads;
    public static boolean tip_banner_show_control;
    public static boolean wallpaper_3d_list_ads;
    public static boolean wallpaper_3d_list_ads_control;
    public static boolean wallpaper_3d_list_return_ads;
    public static boolean wallpaper_3d_return_list_ads_control;
    public static boolean wallpaper_4k_detail_back;
    public static boolean wallpaper_4k_list_ads;
    public static boolean wallpaper_4k_list_ads_control;
    public static boolean wallpaper_4k_list_return_ads;
    public static boolean wallpaper_4k_return_list_ads_control;
    public static boolean wallpaper_detail_back;
    public static boolean wallpaper_detail_back_control;
    public static boolean wallpaper_lighting_list_ads;
    public static boolean wallpaper_lighting_list_return_ads;
    public static boolean wallpaper_setting_ads_control;
}
