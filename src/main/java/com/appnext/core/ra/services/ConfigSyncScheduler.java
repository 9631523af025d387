package com.appnext.core.ra.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.text.format.DateUtils;

/**
 * Schedules the periodic config update and send jobs that ConfigSyncJobService runs. Intervals
 * are in seconds; any below JobScheduler's 15-minute floor are raised to it.
 */
public final class ConfigSyncScheduler {
    public static final int CONFIG_JOB_ID = 0x52430001;
    public static final int SEND_JOB_ID = 0x52430002;
    /**
     * 15 × 60000 = 900000 ms.
     */
    private static final long MIN_PERIOD_MS = 15 * DateUtils.MINUTE_IN_MILLIS;

    private static volatile ConfigSyncScheduler instance;
    private final Context context;

    private ConfigSyncScheduler(Context context) {
        // Keeps the application context, since the instance is held statically.
        this.context = context.getApplicationContext();
    }

    public static ConfigSyncScheduler getInstance(Context context) {
        // Double-checked: volatile lets the outer check see a fully built instance. The context
        // from later calls is ignored.
        if (instance == null) {
            synchronized (ConfigSyncScheduler.class) {
                if (instance == null) {
                    instance = new ConfigSyncScheduler(context);
                }
            }
        }
        return instance;
    }

    public void scheduleConfigUpdate(long interval) {
        schedule(CONFIG_JOB_ID, interval);
    }

    public void scheduleSend(long interval) {
        schedule(SEND_JOB_ID, interval);
    }

    public void cancelSend() {
        jobScheduler().cancel(SEND_JOB_ID);
    }

    private void schedule(int jobId, long intervalSeconds) {
        // Seconds become milliseconds and are raised to the floor. 300 gives 300000, raised to
        // 900000; 3600 gives 3600000; zero or negative gives 900000. A persisted job needs the
        // RECEIVE_BOOT_COMPLETED permission, or building it throws.
        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, ConfigSyncJobService.class))
                .setPeriodic(Math.max(intervalSeconds * DateUtils.SECOND_IN_MILLIS, MIN_PERIOD_MS))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();
        // Scheduling an id that is already scheduled replaces that job.
        jobScheduler().schedule(job);
    }

    private JobScheduler jobScheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
