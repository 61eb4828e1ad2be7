/*
 * One push message from the schedule: an id, title, content and two image URLs, plus two bitmaps
 * that the client attaches later through the setters.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.graphics.Bitmap;

/** One local push; the bitmaps are loaded on the client and not stored. */
public class LocalPushMessage {
    private int id;
    private String title;
    private String content;
    private String icon_url;
    private String preview_url;
    /**
     * Null until set by the client, so readers must handle a message whose images were never
     * loaded. transient also keeps them out of Java serialization.
     */
    private transient Bitmap iconBitmap;
    private transient Bitmap bannerBitmap;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getBannerBitmap() {
        return bannerBitmap;
    }

    public void setBannerBitmap(Bitmap bannerBitmap) {
        this.bannerBitmap = bannerBitmap;
    }
}
