/*
 * Converts between Bundle and PersistableBundle, keeping only value types a PersistableBundle can
 * hold. toPersistableBundle screens each entry with isSupportedType before passing it to putValue,
 * which picks the matching typed put call. toPersistableBundleNested instead recurses into nested
 * Bundles with a narrower set of types, and toBundle copies the other way. The class holds no
 * state and cannot be instantiated.
 */
package com.appnext.base.util;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.util.Set;

public final class BundleConverter {
    /**
     * Returns null for a null input or if anything throws during the copy; unsupported values,
     * including nested plain Bundles, are dropped silently rather than failing the whole
     * conversion.
     */
    public static PersistableBundle toPersistableBundle(Bundle b) {
        if (b == null)
            return null;
        try {
            PersistableBundle persistableBundle = new PersistableBundle();
            final Set<String> keys = b.keySet();
            for (String key: keys) {
                Object value = b.get(key);
                // Filtering here means putValue's null and unknown-type exceptions are not reached
                // from this path; a null value fails every instanceof check and is skipped.
                if (isSupportedType(value)) {
                    putValue(persistableBundle, key, value);
                }
            }
            return persistableBundle;
        } catch (Throwable t) {
            return null;
        }
    }

    private static boolean isSupportedType(Object value) {
        return (value instanceof PersistableBundle) ||
                (value instanceof Integer) ||
                (value instanceof int[]) ||
                (value instanceof Long) ||
                (value instanceof long[]) ||
                (value instanceof Double) ||
                (value instanceof double[]) ||
                (value instanceof String) ||
                (value instanceof String[]);
    }

    /**
     * Dispatches on the runtime type; branch order does not matter because the checked types are
     * disjoint.
     */
    private static void putValue(PersistableBundle b, String key, Object value) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException("Unable to determine type of null values");
        }

        if (value instanceof Integer) {
            b.putInt(key, (Integer) value);
        } else if (value instanceof int[]) {
            b.putIntArray(key, (int[]) value);
        } else if (value instanceof Long) {
            b.putLong(key, (Long) value);
        } else if (value instanceof long[]) {
            b.putLongArray(key, (long[]) value);
        } else if (value instanceof Double) {
            b.putDouble(key, (Double) value);
        } else if (value instanceof double[]) {
            b.putDoubleArray(key, (double[]) value);
        } else if (value instanceof String) {
            b.putString(key, (String) value);
        } else if (value instanceof String[]) {
            b.putStringArray(key, (String[]) value);
        } else if (value instanceof PersistableBundle) {
            b.putPersistableBundle(key, (PersistableBundle) value);
        } else {
            throw new IllegalArgumentException("Objects of type " + value.getClass().getSimpleName() + " can not be put into a " + BaseBundle.class.getSimpleName());
        }
    }

    /**
     * Keeps only Integer, String, String[] and nested Bundle values, converting each nested Bundle
     * by calling itself; Long, other arrays and other types are dropped. The argument must be
     * non-null, and exceptions are not caught here.
     */
    public static PersistableBundle toPersistableBundleNested(Bundle bundle) {

        final Set<String> keys = bundle.keySet();
        PersistableBundle persistableBundle = new PersistableBundle();
        for (String key: keys) {
            Object value = bundle.get(key);
            if (value instanceof Integer) {
                persistableBundle.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                persistableBundle.putString(key, (String) value);
            } else if (value instanceof String[]) {
                persistableBundle.putStringArray(key, (String[]) value);
            } else if (value instanceof Bundle) {
                persistableBundle.putPersistableBundle(key, toPersistableBundleNested((Bundle) value));
            }
        }
        return persistableBundle;
    }

    /**
     * Returns null only for a null input; if putAll throws, the failure is swallowed and the
     * possibly incomplete Bundle is still returned.
     */
    public static Bundle toBundle(PersistableBundle pb) {
        if (pb == null)
            return null;
        final Bundle b = new Bundle();
        try {
            b.putAll(pb);
        } catch (Throwable t) {

        }
        return b;
    }

    private BundleConverter() {
    }
}
