package com.appnext.core.remote;

import android.content.Context;
import android.text.TextUtils;

import com.appnext.base.util.SettingsStore;
import com.appnext.core.AppnextLog;
import com.appnext.core.ra.services.ConfigSyncScheduler;

import org.json.JSONObject;

/**
 * Keeps the downloaded SDK config in memory and in the settings store so it is still there after a
 * restart.
 */
public class RemoteConfigManager {
    private static final String CONFIG_STORE_KEY = "config_store";
    private static final String SEND_RC_INT_KEY = "send_rc_int";
    public static final int DEFAULT_SEND_INTERVAL = 240;
    private static final String CONFIG_INT_KEY = "config_int";
    /**
     * 240 * 60 = 14400 seconds, four hours; the scheduler takes intervals in seconds.
     */
    public static final int DEFAULT_CONFIG_INTERVAL = 240 * 60;
    private static final String RC_SEND_KEY = "rc_send";
    private static final String ON_VALUE = "on";
    private static final String CONFIG_URL = "https://cdn.vendor.example/tools/sdk/confign/sdk_core/" + AppnextLog.getSdkVersion() + "/sdk_config.json";
    private JSONObject configJson;
    private static volatile RemoteConfigManager instance;
    private Context mContext;

    public static RemoteConfigManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts from the last stored config; an empty or unparsable store leaves configJson null
     * until a fetch succeeds.
     */
    private RemoteConfigManager(final Context context) {
        try {
            mContext = context;
            final String json = loadStore();
            if (!TextUtils.isEmpty(json)) {
                this.configJson = new JSONObject(json);
            }
        } catch (final Throwable t) {
            // eat it
        }
    }

    /**
     * A missing config triggers a blocking download; if that fails or the key is absent, sending
     * counts as on.
     */
    public final boolean isSendEnabled() {
        if (configJson == null) {
            fetchConfig();
        }
        return getStringOrDefault(RC_SEND_KEY, ON_VALUE).toLowerCase().equals(ON_VALUE);
    }

    /**
     * The config is fetched first so both intervals and the send flag come from the fresh copy; a
     * failed fetch keeps the previous config.
     */
    public final void refresh() {
        fetchConfig();
        ConfigSyncScheduler.getInstance(mContext).scheduleConfigUpdate(getConfigInterval());
        // Turning sending off in the config cancels an already scheduled send.
        if (isSendEnabled()) {
            ConfigSyncScheduler.getInstance(mContext).scheduleSend(getSendInterval());
        } else {
            ConfigSyncScheduler.getInstance(mContext).cancelSend();
        }
    }

    private synchronized long getSendInterval() {
        return getLongOrDefault(SEND_RC_INT_KEY, DEFAULT_SEND_INTERVAL);
    }

    private synchronized long getConfigInterval() {
        return getLongOrDefault(CONFIG_INT_KEY, DEFAULT_CONFIG_INTERVAL);
    }

    private long getLongOrDefault(final String key, final int defaultValue) {
        try {
            if (configJson != null) {
                return getLongValue(key, defaultValue);
            }
        } catch (final Throwable t) {
            // ignore
        }
        return defaultValue;
    }

    /**
     * A value that is present but not numeric falls back to the default.
     */
    private long getLongValue(final String key, final int defaultValue) {
        try {
            return ((configJson != null) && (configJson.has(key))) ? configJson.getLong(key) : defaultValue;
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private String getStringOrDefault(final String key, final String defaultValue) {
        try {
            return (configJson != null) ? getStringValue(key, defaultValue) : defaultValue;
        } catch (final Throwable t) {
            // ignore
        }
        return defaultValue;
    }

    private String getStringValue(final String key, final String defaultValue) {
        try {
            return ((configJson != null) && (configJson.has(key))) ? configJson.getString(key) : defaultValue;
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Empty data is never stored, so an older config is not wiped.
     */
    private static void saveStore(final String data) {
        if (!TextUtils.isEmpty(data)) {
            SettingsStore.getInstance().putString(CONFIG_STORE_KEY, data);
        }
    }

    private static String loadStore() {
        return SettingsStore.getInstance().getString(CONFIG_STORE_KEY, null);
    }

    /**
     * The copy on disk is replaced only after the body parses, so a bad body keeps the old config
     * both in memory and on disk.
     */
    private JSONObject fetchConfig() {
        try {
            final String configJson = downloadConfig();
            if (TextUtils.isEmpty(configJson)) {
                return null;
            }
            this.configJson = new JSONObject(configJson);
            saveStore(configJson);
            return this.configJson;

        } catch (final Throwable t) {
            // ignore
        }
        return null;
    }

    /**
     * Any network error comes back as null.
     */
    private static String downloadConfig() {
        try {
            return AppnextLog.httpGet(CONFIG_URL, null);
        } catch (final Throwable t) {
            return null;
        }
    }
}
