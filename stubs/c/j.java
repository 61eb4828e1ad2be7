// Stand-in for bolts' MeasurementEvent (obfuscated c.j in the app), whose object-to-JSON helper is
// private in the library: collections and maps as JSON text, other values as their text.
package c;

import org.json.JSONObject;

public final class j {
    public static String a(Object value) {
        if (value == null) {
            return null;
        }
        Object json = JSONObject.wrap(value);
        return String.valueOf(json != null ? json : value);
    }
}
