/*
 * Gson type token for a Set<Integer>; the constructor ignores its store argument.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

public class EmptyDefaultIntegerSetToken extends TypeToken<Set<Integer>> {

    public EmptyDefaultIntegerSetToken(LocalDataStore localDataStore) {
    }
}
