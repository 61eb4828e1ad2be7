/*
 * Parsed switch list. Each DataBean pairs a tag string with a boolean status; nothing here
 * enforces unique tags or any order.
 */
package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/** The remote switch list: one status per tag. */
public class GrayItem {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tag;
        private boolean status;

        public String getTag() {
            return tag;
        }

        public boolean isStatus() {
            return status;
        }
    }
}
