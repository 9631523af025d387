package com.appnext.core.remote.tasks;

import android.content.Context;
import android.os.Bundle;

import com.appnext.core.remote.RemoteConfigManager;

/**
 * Runs even when remote sending is off, because refreshing the config is what can turn sending
 * back on.
 */
public final class ConfigRefreshTask extends RemoteTask {
    public ConfigRefreshTask(final Context context, final Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected final void performTask() {
        RemoteConfigManager.getInstance(getContext()).refresh();
    }

    @Override
    protected final boolean requiresRcEnabled() {
        return false;
    }
}
