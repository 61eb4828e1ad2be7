package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/** The local push schedule: minutes between pushes (the last one repeats) and the messages shown in turn. */
public class LocalPushConfig {
    private int ret;
    private Data data;

    public int getRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Integer> intervals;
        private List<LocalPushMessage> messages;

        public List<Integer> getIntervals() {
            return intervals;
        }

        public List<LocalPushMessage> getMessages() {
            return messages;
        }
    }
}
