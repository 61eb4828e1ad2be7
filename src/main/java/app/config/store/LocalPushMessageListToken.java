/*
 * Gson type token for the message list LocalDataStore.getLocalPushMessages decodes; its store
 * argument is not kept.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

import java.util.List;

public class LocalPushMessageListToken extends TypeToken<List<LocalPushMessage>> {

    public LocalPushMessageListToken(LocalDataStore localDataStore) {
    }
}
