package com.appnext.base.moments.services.facade;

import android.content.Context;
import android.os.Build;

import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.services.scheduler.AlarmScheduler;
import com.appnext.base.moments.services.scheduler.BaseScheduler;
import com.appnext.base.moments.services.scheduler.JobInfoScheduler;
import com.appnext.core.AppnextLog;

import java.util.List;

/**
 * Singleton front for the moment scheduler; every call swallows its own exceptions so callers
 * never see a scheduler failure.
 */
public class MomentsServiceFacade {

    private static volatile MomentsServiceFacade instance;
    private BaseScheduler scheduler;

    public MomentsServiceFacade(final Context context) {
        try {
            // Below API 21 the scheduler is alarm based; from 21 on it is job based.
            if (Build.VERSION.SDK_INT < 21) {
                scheduler = new AlarmScheduler(context);
            } else {
                scheduler = new JobInfoScheduler(context);
            }
        } catch (final Throwable t) {
            AppnextLog.logException(t);
        }
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance. Only the first context passed is used.
     */
    public static MomentsServiceFacade getInstance(final Context context) {
        if (instance == null) {
            synchronized (MomentsServiceFacade.class) {
                if (instance == null) {
                    instance = new MomentsServiceFacade(context);
                }
            }
        }
        return instance;
    }

    public final void schedule(final MomentEntry momentEntry, final boolean scheduleNow) {
        try {
            scheduler.schedule(momentEntry, scheduleNow, null);
        } catch (final Throwable t) {
            // eat it
        }
    }
    public final void remove(final MomentEntry momentEntry) {
        try {
            scheduler.removeOperation(momentEntry);
        } catch (final Throwable t) {
            // eat it
        }
    }

    public final void removeAll(final List<MomentEntry> momentEntries) {
        try {
            scheduler.removeAll(momentEntries);
        } catch (final Throwable t) {
            // eat it
        }
    }

    /**
     * Reports true when the scheduler call throws, including when no scheduler was built.
     */
    public final boolean isEnabled() {
        boolean scheduled = true;
        try {
            scheduled = scheduler.isScheduled();
        } catch (final Throwable t) {
            // eat it
        }
        return scheduled;
    }

}
