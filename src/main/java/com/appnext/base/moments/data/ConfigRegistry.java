package com.appnext.base.moments.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.util.AppnextSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the SDK's stored entries. They are kept in SharedPreferences, since the job that runs an
 * entry may start in a new process after boot.
 */
public final class ConfigRegistry {
    /**
     * Created with the class. Every caller shares this one store.
     */
    private static final ConfigRegistry instance = new ConfigRegistry();
    private final EntryStore entryStore = new EntryStore();

    private ConfigRegistry() {
    }

    public static ConfigRegistry getInstance() {
        return instance;
    }

    public EntryStore getEntryStore() {
        return entryStore;
    }

    /**
     * Entries by key; adding an entry with a key already stored replaces it.
     */
    public static final class EntryStore {
        private static final String PREFS_NAME = "moments_entries";

        private EntryStore() {
        }

        /**
         * Uses the context from AppnextSdk, so AppnextSdk.init must have run first; with a null
         * context this throws NullPointerException.
         */
        private SharedPreferences prefs() {
            return AppnextSdk.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        public synchronized void add(MomentEntry entry) throws JSONException {
            JSONObject json = new JSONObject()
                    .put("status", entry.getStatus())
                    .put("cycleValue", entry.getCycleValue())
                    .put("cycleUnit", entry.getCycleUnit())
                    .put("sample", entry.getSample())
                    .put("cycleType", entry.getCycleType())
                    .put("key", entry.getKey())
                    .put("trigger", entry.getTrigger())
                    .put("data", entry.getData());
            // A null field is left out, since JSONObject.put with null removes the name. commit
            // writes before returning, so a job in another process reads the new value.
            prefs().edit().putString(entry.getKey(), json.toString()).commit();
        }

        /** Null for a null or unknown key. */
        public synchronized MomentEntry findByKey(String key) throws JSONException {
            if (key == null) {
                return null;
            }
            String json = prefs().getString(key, null);
            // A stored value that is not valid JSON throws JSONException.
            return json == null ? null : fromJson(new JSONObject(json));
        }

        public synchronized List<MomentEntry> getAll() throws JSONException {
            List<MomentEntry> entries = new ArrayList<>();
            for (Map.Entry<String, ?> stored : prefs().getAll().entrySet()) {
                // Every value in the file is taken as an entry. A value that is not a string is
                // read through its text, which must still parse as JSON. The order is the map's,
                // not the order of adding.
                entries.add(fromJson(new JSONObject(String.valueOf(stored.getValue()))));
            }
            return entries;
        }

        private static MomentEntry fromJson(JSONObject json) {
            // The null fallback turns each field that add left out back into null, so nulls
            // survive the round trip.
            return new MomentEntry(json.optString("status", null), json.optString("cycleValue", null),
                    json.optString("cycleUnit", null), json.optString("sample", null),
                    json.optString("cycleType", null), json.optString("key", null),
                    json.optString("trigger", null), json.optString("data", null));
        }
    }
}
