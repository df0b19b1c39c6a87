/*
 * Flattens the top-level keys of a JSON object string into a map of strings, logging parse errors
 * instead of throwing them.
 */
package app.ad.util;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static HashMap<String, String> parseJsonToMap(String jsonStr) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // Null or empty input and unparseable text both return an empty map.
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray jsonArray = jsonObject.names();
                // names() is null for an empty object
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString turns non-string values into text, so a number or nested
                        // object is stored in its JSON form.
                        params.put(jsonArray.getString(i), jsonObject.getString(jsonArray.getString(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
