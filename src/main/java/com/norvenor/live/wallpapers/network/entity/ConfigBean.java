/*
 * Parsed app-config answer: data pairs a status code with a ConfigItem. Fields have getters but no
 * setters.
 */
package com.norvenor.live.wallpapers.network.entity;

/** The app config; only data code 100 counts. */
public class ConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        private ConfigItem config;

        public int getCode() {
            return code;
        }

        public ConfigItem getConfig() {
            return config;
        }
    }
}
