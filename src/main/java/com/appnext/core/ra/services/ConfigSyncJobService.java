package com.appnext.core.ra.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.appnext.base.util.AppnextSdk;
import com.appnext.base.util.SettingsStore;
import com.appnext.core.AppnextLog;
import com.appnext.core.TaskExecutor;
import com.appnext.core.remote.tasks.ConfigRefreshTask;

/**
 * Runs ConfigRefreshTask off the main thread when the config job fires. The SDK part has no send
 * task, so the send job ends at once.
 */
public class ConfigSyncJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Any other id, SEND_JOB_ID included, ends at once. A periodic job still fires again next
        // period.
        if (params.getJobId() != ConfigSyncScheduler.CONFIG_JOB_ID) {
            return false;
        }
        final Context context = getApplicationContext();
        TaskExecutor.getInstance().startExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The job may start in a new process, so the SDK context and settings are set
                    // before the task reads them.
                    AppnextSdk.init(context);
                    SettingsStore.getInstance().init(context);
                    new ConfigRefreshTask(context, null).execute();
                } catch (Throwable t) {
                    AppnextLog.logException(t);
                }
                // Reached after a throw too, so the job always ends. false asks for no retry.
                jobFinished(params, false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
