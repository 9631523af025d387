package com.appnext.core.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports only packages not already reported in the last 30 minutes, tracked separately per
 * category.
 */
public final class AppUsageTracker {

    private Context mContext;
    private static final String PACKAGE_NAME = "packageName";
    private static final String PACKAGE_SENT_TIME_KEY ="packageNameSentTime";
    /**
     * 30 minutes, 1,800,000 ms.
     */
    private static final long THRESHOLD_MS = 30 * DateUtils.MINUTE_IN_MILLIS;
    private static final String PREFS_NAME = "ra";

    public static final String FOREGROUND_APPS = "forgroundApps";
    public static final String BACKGROUND_APPS = "backgroundApps";

    public static final class UsageCategory {
        public static final int FOREGROUND_APPS = 1;
        public static final int BACKGROUND_APPS = 2;
    }

    public AppUsageTracker(final Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Flag 0 or an unknown flag returns an empty array and leaves storage untouched.
     */
    public synchronized JSONArray getNewPackages(final JSONArray packagesList, final int flag) {
        try {
            if (flag == 0) {
                return new JSONArray();
            }
            String category;
            switch (flag) {
                case UsageCategory.BACKGROUND_APPS:
                    category = BACKGROUND_APPS;
                    break;
                case UsageCategory.FOREGROUND_APPS:
                    category = FOREGROUND_APPS;
                    break;
                default:
                    return new JSONArray();
            }

            final JSONArray newUsage = new JSONArray();
            final JSONArray olderUsage = loadArray(category);
            final ArrayList<String> olderTrackedPackages = new ArrayList<String>();
            final JSONArray updatedStore = new JSONArray();
            // Entries older than the threshold are dropped from the store, so those packages count
            // as new again.
            if (olderUsage.length() > 0) {
                final int olderSize = olderUsage.length();
                for (int i = 0; i < olderSize; i++) {
                    final JSONObject entry = olderUsage.getJSONObject(i);
                    final long timeStamp = entry.getLong(PACKAGE_SENT_TIME_KEY);
                    final String packageName = entry.getString(PACKAGE_NAME);
                    if ((System.currentTimeMillis() - timeStamp) < THRESHOLD_MS) {
                        olderTrackedPackages.add(packageName);
                        updatedStore.put(entry);
                    }
                }
            }
            if (packagesList.length() > 0) {
                final int newSize = packagesList.length();

                // Duplicates inside packagesList are all reported and each is stored, because only
                // the stored list is checked.
                for (int i = 0; i < newSize; i++) {
                    final String packageName = packagesList.getString(i);
                    if (!olderTrackedPackages.contains(packageName)) {
                        newUsage.put(packageName);
                        final JSONObject sentEntry = new JSONObject();
                        sentEntry.put(PACKAGE_NAME, packageName);
                        sentEntry.put(PACKAGE_SENT_TIME_KEY, System.currentTimeMillis());
                        updatedStore.put(sentEntry);
                    }
                }
            }
            // Writes even when nothing changed, so expired entries are cleared.
            saveArray(updatedStore, category);
            return newUsage;
        } catch (final Throwable t) {
            return new JSONArray();
        }
    }

    private void saveArray(final JSONArray array, final String key) {
        final SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, array.toString());
        // commit writes synchronously, so the store is updated before the result is returned.
        editor.commit();
    }

    private JSONArray loadArray(final String key) {
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Missing or corrupt JSON reads as an empty history.
        final String json = prefs.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                // ignore it
            }
        }
        return new JSONArray();
    }
}
