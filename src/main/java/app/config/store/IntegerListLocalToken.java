/*
 * Gson type token for the push interval list LocalDataStore.getLocalPushIntervals decodes.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IntegerListLocalToken extends TypeToken<List<Integer>> {

    public IntegerListLocalToken(LocalDataStore localDataStore) {
    }
}
