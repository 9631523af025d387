/*
 * Turns an entry's cycle settings into a start time and interval, then hands them to one of three
 * abstract hooks that subclasses map onto AlarmManager or JobScheduler. Entries that are null,
 * have an empty status or have status "off" are skipped. Cycle type "time" runs daily at an HHMM
 * clock time shifted by up to thirty minutes either way, "interval" repeats with a period from
 * OperationUtils counted from the last recorded run, and "once" runs a single time now with extra
 * data. removeOperation and removeAll stop operations through OperationManager before cancelling
 * their schedules.
 */
package com.appnext.base.moments.services.scheduler;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.util.OperationUtils;
import com.appnext.base.moments.operations.OperationManager;
import com.appnext.base.moments.operations.imp.cdm;
import com.appnext.base.util.SettingsStore;
import com.appnext.core.AppnextLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public abstract class BaseScheduler {

    private static final long SECOND_MS = DateUtils.SECOND_IN_MILLIS;
    private static final long MINUTE_MS = DateUtils.MINUTE_IN_MILLIS;
    private static final long HOUR_MS = DateUtils.HOUR_IN_MILLIS;
    private static final long DAY_MS = DateUtils.DAY_IN_MILLIS;

    /**
     * JobInfoScheduler uses key hashes as job ids and AlarmScheduler uses trigger hashes as
     * request codes, so isScheduled only finds a schedule whose key or trigger, respectively,
     * hashes the same as this class name.
     */
    private static final int CDM_OPERATION_ID = cdm.class.getSimpleName().hashCode();
    public static final String EXTRA_MORE_DATA = "more_data";

    public final void schedule(MomentEntry entry, boolean scheduleNow, Bundle moreData){
        try{
            if (null == entry || TextUtils.isEmpty(entry.getStatus()) || entry.getStatus().equals("off")) {
                return;
            }

            // schedule daily
            if (entry.getCycleValue() != null && "time".equals(entry.getCycleType())) {
                // When scheduleNow is true, the start is 0, a time in the past, so the job starts
                // now. Otherwise the next occurrence of an "HHMM" time is used, and -1 means it did
                // not parse.
                long millis = (scheduleNow ? 0 : parseTimeOfDay(entry.getCycleValue()));

                if (millis != -1L) {
                    // For example, a "0900" entry starts after 08:30 and no later than 09:30, then
                    // repeats daily.
                    millis = millis + randomJitter(-MINUTE_MS * 30, MINUTE_MS * 30);
                    scheduleDaily(entry, millis, DAY_MS);
                }
                return;
            }

            // schedule interval
            if (entry.getCycleType() != null && entry.getCycleType().equals("interval")) {
                long millis = OperationUtils.getIntervalMillis(entry.getCycleValue(), entry.getCycleUnit());
                // A result of -1 is taken to mean there is no usable interval, so nothing is
                // scheduled.
                if (millis == -1L) {
                    return;
                }

                // Without a stored last run, or with scheduleNow, the entry starts now. Otherwise it
                // starts one interval after the last run, which may already be in the past.
                long lastExecutionTime = SettingsStore.getInstance().getLong(entry.getKey() + "_lastupdate", 0L);
                if (lastExecutionTime == 0L) {
                    scheduleAt(entry, System.currentTimeMillis(), millis);
                } else if (scheduleNow) {
                    scheduleAt(entry, System.currentTimeMillis(), millis);
                } else {
                    // For example, a last run at 10:00 with a one-hour interval gives a start at
                    // 11:00 and a one-hour period.
                    scheduleAt(entry, lastExecutionTime + millis, millis);
                }
                return;
            }

            // schedule once
            if (entry.getCycleType() != null && entry.getCycleType().equals("once")) {
                // run once, now
                scheduleWithData(entry, System.currentTimeMillis(), moreData);
            }
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    /**
     * Only a four-character value is parsed, two digits of hour then two of minute; any other
     * length or non-digits give -1. Calendar's default lenient mode rolls out-of-range values over
     * instead of failing, and milliseconds of the current time are kept because only SECOND is
     * zeroed.
     */
    private static long parseTimeOfDay(String time) {
        long millis = -1L;
        try {
            if (time.length() == 4) {
                int hh = Integer.parseInt(time.substring(0, 2));
                int mm = Integer.parseInt(time.substring(2, 4));

                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR_OF_DAY, hh);
                now.set(Calendar.MINUTE, mm);
                now.set(Calendar.SECOND, 0);
                // For example, at 14:00 a value of "0930" has already passed today, so the start
                // moves to 09:30 tomorrow.
                if ((new Date()).after(now.getTime())) {
                    now.add(Calendar.DATE, 1);
                }
                millis = now.getTimeInMillis();
            }
        } catch (Throwable ignored) {
        }
        return millis;
    }

    private static long randomJitter(long min, long max) {
        int draw;
        try{
            // The bound is 30 min plus |min|, or 60 minutes for the call above. The result max - draw
            // falls in (-30 min, +30 min].
            draw = (new Random()).nextInt((int) (30 * MINUTE_MS) + Math.abs((int) min));
        } catch (Throwable ignored){
            // If drawing fails, the lowest offset, min, is used.
            return min;
        }
        return max - draw;
    }

    protected abstract void unschedule(MomentEntry entry);

    public final void removeOperation(MomentEntry entry){
        if (entry == null){
            return;
        }
        try{
            // The running operation is stopped before its schedule is cancelled.
            OperationManager.getInstance().stopOperation(entry.getKey(), entry, null, null);
            unschedule(entry);
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    public final void removeAll(final List<MomentEntry> entries){
        if (null == entries){
            return;
        }
        try{
            for (MomentEntry entry : entries) {
                OperationManager.getInstance().stopOperation(entry.getKey(), entry, null, null);
            }
            // The list is cancelled in one call after every operation has been stopped; an error
            // while stopping skips the cancel.
            unscheduleAll(entries);
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    protected abstract void unscheduleAll(final List<MomentEntry> entries);

    protected abstract boolean isPending(int hash);

    public final boolean isScheduled(){
        return isPending(CDM_OPERATION_ID);
    }

    protected abstract void scheduleAt(MomentEntry entry, long time, long interval);

    protected abstract void scheduleDaily(MomentEntry entry, long time, long interval);

    protected abstract void scheduleWithData(MomentEntry entry, long time, Bundle moreData);
}
