package com.appnext.base.moments.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Helpers for running and scheduling entries.
 */
public final class OperationUtils {

    private OperationUtils() {
    }

    /**
     * The user's limit-ad-tracking choice; false when it can't be read. Blocks: call it off the
     * main thread.
     */
    public static boolean isTrackingLimited(Context context) {
        try {
            // Any Throwable, including an absent Play services or a call on the main thread, gives
            // false.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
        } catch (Throwable t) {
            return false;
        }
    }

    /** The value in the unit ("second", "minute", "hour" or "day") as milliseconds; -1 when either doesn't parse. */
    public static long getIntervalMillis(String value, String unit) {
        long amount;
        try {
            // A null or non-numeric value throws NumberFormatException and gives -1. Example: "15"
            // with "minute" gives 900000.
            amount = Long.parseLong(value);
        } catch (Throwable t) {
            return -1L;
        }
        if (unit == null) {
            return -1L;
        }
        // Units match exactly and case-sensitively. Negative values pass through, and a large
        // enough value overflows long without a check.
        switch (unit) {
            case "second":
                return amount * DateUtils.SECOND_IN_MILLIS;
            case "minute":
                return amount * DateUtils.MINUTE_IN_MILLIS;
            case "hour":
                return amount * DateUtils.HOUR_IN_MILLIS;
            case "day":
                return amount * DateUtils.DAY_IN_MILLIS;
            default:
                return -1L;
        }
    }
}
