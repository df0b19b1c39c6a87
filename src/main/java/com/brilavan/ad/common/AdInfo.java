/*
 * Wraps a string map parsed from JSON: loadJson keeps the map only if it has an "appid" key and
 * otherwise leaves the old one in place, and getString returns "" for a missing key or before any
 * successful load.
 */
package com.brilavan.ad.common;

import java.util.HashMap;

import app.ad.util.JsonUtils;

public class AdInfo {
    private HashMap<String, String> params = null;

    public String getString(String name) {
        String info = null;
        if (params != null) {
            info = params.get(name);
        }
        if (info == null) {
            info = "";
        }
        return info;
    }

    public String getName() {
        return getString("name");
    }

    public boolean loadJson(String data) {
        HashMap<String, String> config = JsonUtils.parseJsonToMap(data);
        boolean valid = false;
        if (config.containsKey("appid")) {
            valid = true;
            this.params = config;
        }
        return valid;
    }
}
