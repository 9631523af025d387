package com.appnext.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Logging, SDK version, the device id and plain HTTP GET for the SDK parts.
 */
public final class AppnextLog {
    private static final String TAG = "Appnext";
    private static final String SDK_VERSION = "2.6.5.473";
    /**
     * In milliseconds, so 10 seconds. It applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 10000;

    private AppnextLog() {
    }

    public static void logException(Throwable t) {
        Log.w(TAG, "exception", t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "error", t);
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * The GET's body. A failed request or a status other than 200 throws.
     */
    public static String httpGet(String url, HashMap<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            // getResponseCode sends the request. A redirect or a 204 throws here like an error
            // status.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("GET " + url + " answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Stops at end of stream (-1). read(byte[]) returns 0 only for an empty buffer.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } finally {
            // In finally, so the connection is released also when the status check or a read
            // throws.
            connection.disconnect();
        }
    }

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context, boolean renew) {
        // From Android 8 on, the value differs per app signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
