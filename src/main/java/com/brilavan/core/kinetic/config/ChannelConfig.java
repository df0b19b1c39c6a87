package com.brilavan.core.kinetic.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The channel switches (PayConfigHelper reads "auth", "indulge", "clogin", "more").
 * <p>
 * String form read by fromString: "key=value" pairs separated by ";", e.g.
 * "auth=1;indulge=0;clogin=1;more=0". Spaces around keys and values are trimmed, a pair without
 * "=" is skipped, and a later key replaces an earlier one. A JSON object, e.g.
 * {"auth":1,"indulge":0}, is read too (values as text).
 */
public class ChannelConfig {
    private final Map<String, String> values;

    private ChannelConfig(Map<String, String> values) {
        this.values = values;
    }

    /**
     * Null for null text or a malformed JSON object; an empty config for text with no pairs.
     */
    public static ChannelConfig fromString(String text) {
        if (text == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key, ""));
                }
            } catch (JSONException e) {
                return null;
            }
        } else {
            for (String pair : trimmed.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return new ChannelConfig(map);
    }

    /**
     * The value for the key, or defValue when the key is absent.
     */
    public String getValue(String key, String defValue) {
        String value = values.get(key);
        return value != null ? value : defValue;
    }

    @Override
    public String toString() {
        return "ChannelConfig" + values;
    }
}
