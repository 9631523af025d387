package com.appnext.core.config;

import com.appnext.core.AppnextLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the flat "settings" object plus the "new" and "existing" sections, all values read as
 * strings.
 */
public final class SettingsMap {

    private HashMap<String, String> settings;
    private HashMap<String, HashMap<String, String>> sectionMap;

    public SettingsMap(final String jsonAsString) {
        sectionMap = new HashMap<String, HashMap<String, String>>();
        try {
            JSONObject jsonObject = new JSONObject(jsonAsString);
            // Sections are parsed in order; if a later one is missing or malformed, the earlier
            // ones stay and the rest are skipped.
            settings = parseMap(jsonObject.getJSONObject("settings"));
            sectionMap.put("new",parseMap(jsonObject.getJSONObject("new")));
            sectionMap.put("existing",parseMap(jsonObject.getJSONObject("existing")));
        } catch (final Throwable t) {
            AppnextLog.logException(t);
        }
    }

    /**
     * Returns null for an unknown section or key.
     */
    public final String getSectionValue(String section, String key) {
        if (sectionMap.containsKey(section)) {
            return sectionMap.get(section).get(key);
        } else {
            return null;
        }
    }

    /**
     * Throws NullPointerException if "settings" could not be parsed, since the field is then never
     * set.
     */
    public final String getSetting(final String key) {
        return settings.get(key);
    }

    private static HashMap<String, String> parseMap(final JSONObject jsonObject) throws JSONException {
        final HashMap<String, String> retMap = new HashMap<String, String>();
        final Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            final String key = it.next();
            // getString turns numbers and booleans into their text form.
            retMap.put(key, jsonObject.getString(key));
        }
        return retMap;
    }
}
