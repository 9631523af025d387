/*
 * Static helpers for device state: the active network, whether this process holds a permission,
 * and the key text CryptoHelper derives its cipher key from.
 */
package com.appnext.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.appnext.core.AppnextLog;

public class SystemInfo {
    public static final String TAG = SystemInfo.class.getSimpleName();


    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active.
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Checks this process's own pid and uid; a null context, empty name or any exception counts as
     * not granted.
     */
    public static boolean hasPermission(final Context context, final String permission) {
        try {
            if (context == null)
                return false;
            if (TextUtils.isEmpty(permission)) {
                return false;
            }

            int res = context.checkPermission(
                    permission, android.os.Process.myPid(), android.os.Process.myUid());
            return (res == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getKey() {
        try {
            // Yields null when the device ID is empty, and an empty string if the lookup throws.
            return CryptoHelper.crc32Hex(AppnextLog.getDeviceId( AppnextSdk.getContext(), false));
        } catch (Throwable t) {
            return "";
        }
    }
}
