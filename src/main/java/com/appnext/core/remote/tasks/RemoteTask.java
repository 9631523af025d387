package com.appnext.core.remote.tasks;

import android.content.Context;
import android.os.Bundle;

import com.appnext.core.remote.RemoteConfigManager;

import java.text.SimpleDateFormat;

/**
 * Base for remote tasks; execute runs performTask only when the subclass does not need sending
 * enabled or the config allows it.
 */
public abstract class RemoteTask {

    public static final String MORE_DATA_KEY = "more_data";
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Shared by all tasks; SimpleDateFormat is not thread safe, so concurrent use needs outside
     * locking.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

    private Context mContext;
    private Bundle bundle;

    public RemoteTask(final Context context, final Bundle bundle) {
        mContext = context;
        this.bundle = bundle;
    }

    public final void execute() {
        // When requiresRcEnabled is true, isSendEnabled may block on a config download if none is
        // loaded.
        if (!requiresRcEnabled() || requiresRcEnabled() && RemoteConfigManager.getInstance(mContext).isSendEnabled()) {
            performTask();
        }
    }

    protected abstract void performTask();

    protected final Context getContext() {
        return  mContext;
    }

    protected final Bundle getBundle() {
        return bundle;
    }

    protected static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    protected abstract boolean requiresRcEnabled();

}
