// Stand-in for bolts' MeasurementEvent, whose object-to-JSON helper is private in the library:
// collections and maps as JSON text, other values as their text.
package bolts;

import org.json.JSONObject;

public final class MeasurementEvent {
    public static String objectToJSONString(Object value) {
        if (value == null) {
            return null;
        }
        Object json = JSONObject.wrap(value);
        return String.valueOf(json != null ? json : value);
    }
}
