/*
 * Gson type token that captures List<String>, so JSON arrays can be decoded into string lists.
 */
package app.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StringListToken extends TypeToken<List<String>> {
    public StringListToken(ListPrefs ignore) {
    }
}
