package com.appnext.base;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.appnext.core.TaskExecutor;

/**
 * JobService base: runs onRunJob off the main thread, since it may block, and finishes the job
 * through completeJob.
 */
public abstract class AppnextOperationJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        TaskExecutor.getInstance().startExecute(new Runnable() {
            @Override
            public void run() {
                onRunJob(params);
            }
        });
        // true keeps the job open until completeJob calls jobFinished. The int that onRunJob
        // returns is not used.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a job stopped by the system is not rescheduled.
        return false;
    }

    public abstract int onRunJob(JobParameters params);

    protected final void completeJob(JobParameters params) {
        jobFinished(params, false);
    }
}
