/*
 * Holds a JSON value, either the given JSONObject or null, beside a new empty HashMap; json can be
 * reassigned, values cannot.
 */
package app.json;

import java.util.HashMap;

import org.json.JSONObject;

public final class JsonHolder {
    public final HashMap values;
    public Object json;

    public JsonHolder(JSONObject jsonObject) {
        values = new HashMap();
        json = jsonObject;
    }

    public JsonHolder() {
        values = new HashMap();
        json = null;
    }
}
