package com.appnext.base.moments.util;

import android.os.PersistableBundle;

import com.appnext.base.moments.data.model.MomentEntry;

/**
 * Carries an entry in a job's extras.
 */
public final class OperationConfigCodec {
    private static final String PREFIX = "config_";
    /**
     * fromBundle tests this field, so an entry whose key is null comes back as null.
     */
    private static final String KEY = PREFIX + "key";

    private OperationConfigCodec() {
    }

    /**
     * Everything is stored as a string, since job extras hold only the types PersistableBundle
     * supports.
     */
    public static PersistableBundle toBundle(MomentEntry entry) {
        PersistableBundle bundle = new PersistableBundle();
        // PersistableBundle accepts null strings, so a null field comes back null.
        bundle.putString(PREFIX + "status", entry.getStatus());
        bundle.putString(PREFIX + "cycle_value", entry.getCycleValue());
        bundle.putString(PREFIX + "cycle_unit", entry.getCycleUnit());
        bundle.putString(PREFIX + "sample", entry.getSample());
        bundle.putString(PREFIX + "cycle_type", entry.getCycleType());
        bundle.putString(KEY, entry.getKey());
        bundle.putString(PREFIX + "trigger", entry.getTrigger());
        bundle.putString(PREFIX + "data", entry.getData());
        return bundle;
    }

    /** The entry the bundle carries, or null when it carries none. */
    public static MomentEntry fromBundle(PersistableBundle bundle) {
        if (bundle == null || bundle.getString(KEY) == null) {
            return null;
        }
        return new MomentEntry(bundle.getString(PREFIX + "status"), bundle.getString(PREFIX + "cycle_value"),
                bundle.getString(PREFIX + "cycle_unit"), bundle.getString(PREFIX + "sample"),
                bundle.getString(PREFIX + "cycle_type"), bundle.getString(KEY),
                bundle.getString(PREFIX + "trigger"), bundle.getString(PREFIX + "data"));
    }
}
