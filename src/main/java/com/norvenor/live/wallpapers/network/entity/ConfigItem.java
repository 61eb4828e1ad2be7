/*
 * Flat holder for three recommended-game slots, each split into icon, link and title strings.
 * There are no setters or constructor, so values can only be filled reflectively, for example by a
 * JSON parser; that parser then needs these exact field names.
 */
package com.norvenor.live.wallpapers.network.entity;

/** Icon, link and title of the three recommended games. */
public class ConfigItem {
    /**
     * Slots are numbered 1 to 3 and are read through the matching getter. There is no list or
     * index access.
     */
    private String recommend_game_1_icon;
    private String recommend_game_1_link;
    private String recommend_game_1_title;
    private String recommend_game_2_icon;
    private String recommend_game_2_link;
    private String recommend_game_2_title;
    private String recommend_game_3_icon;
    private String recommend_game_3_link;
    private String recommend_game_3_title;

    public String getRecommend_game_1_icon() {
        return recommend_game_1_icon;
    }

    public String getRecommend_game_1_link() {
        return recommend_game_1_link;
    }

    public String getRecommend_game_1_title() {
        return recommend_game_1_title;
    }

    public String getRecommend_game_2_icon() {
        return recommend_game_2_icon;
    }

    public String getRecommend_game_2_link() {
        return recommend_game_2_link;
    }

    public String getRecommend_game_2_title() {
        return recommend_game_2_title;
    }

    public String getRecommend_game_3_icon() {
        return recommend_game_3_icon;
    }

    public String getRecommend_game_3_link() {
        return recommend_game_3_link;
    }

    public String getRecommend_game_3_title() {
        return recommend_game_3_title;
    }
}
