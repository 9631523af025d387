/*
 * Implements BaseScheduler on AlarmManager, aiming each alarm at OperationService through a
 * PendingIntent whose request code is the hash of the entry's trigger. The intent carries the
 * entry key under "config_data_obj" and, for one-run entries, the more_data bundle. An interval of
 * zero or less gives a single alarm and a positive one gives an inexact repeating alarm.
 * Cancelling rebuilds the PendingIntent with the same request code, cancels its alarm and stops
 * OperationService. Errors are logged or dropped, never thrown.
 */
package com.appnext.base.moments.services.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.services.OperationService;
import com.appnext.core.AppnextLog;

import java.util.List;

public final class AlarmScheduler extends BaseScheduler {

    /**
     * Both fields are set only in the constructor; if that fails they stay null, and each later
     * call fails inside its own try.
     */
    private Context mContext;
    private AlarmManager alarmManager;

    public AlarmScheduler(Context context){
        try{
            this.mContext = context.getApplicationContext();
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    @Override
    public final void unschedule(MomentEntry entry){
        try{
            Intent i = new Intent(mContext, OperationService.class);
            // FLAG_CANCEL_CURRENT cancels any matching existing PendingIntent with this request
            // code before the alarm is cleared. The request code comes from the entry trigger's hash,
            // as in scheduleAlarm.
            PendingIntent pintent = PendingIntent.getService(mContext, entry.getTrigger().hashCode(), i, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pintent);
            Intent intent = new Intent(mContext, OperationService.class);
            // Stopping the service by class stops any running OperationService, not only the one
            // working on this entry.
            mContext.stopService(intent);
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    @Override
    public final void unscheduleAll(final List<MomentEntry> entries){
        if (null == entries){
            return;
        }
        try{
            // Each alarm is cancelled by its own trigger hash, unlike JobInfoScheduler's single
            // cancel-all; an error in one entry ends the loop for the rest.
            for (MomentEntry entry : entries) {
                unschedule(entry);
            }
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    @Override
    protected final boolean isPending(int hash){
        try{
            // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this tests for
            // an existing one with this request code without registering anything.
            return (PendingIntent.getService(mContext, hash, new Intent(mContext, OperationService.class),
                    PendingIntent.FLAG_NO_CREATE) != null);
        } catch (Throwable ignored){
            // On error the answer is "pending", so isScheduled leans toward true.
            return true;
        }
    }

    @Override
    protected final void scheduleAt(MomentEntry entry, long time, long interval){
        try{
            scheduleAlarm(entry.getTrigger(), entry.getKey(), time, interval, null);
        } catch (Throwable ignored){}
    }

    @Override
    protected final void scheduleDaily(MomentEntry entry, long time, long interval){
        try{
            // The interval passed in is ignored; daily alarms always repeat every DAY_IN_MILLIS.
            scheduleAlarm(entry.getTrigger(), entry.getKey(), time, DateUtils.DAY_IN_MILLIS, null);
        } catch (Throwable ignored){}
    }

    @Override
    protected final void scheduleWithData(MomentEntry entry, long time, Bundle moreData){
        try{
            // An interval of 0 sends scheduleAlarm down the single-alarm path.
            scheduleAlarm(entry.getTrigger(), entry.getKey(), time, 0, moreData);
        } catch (Throwable ignored){}
    }

    private void scheduleAlarm(String trigger, String key, long timeInMilliseconds, long intervalInMilliseconds, Bundle moreData) {
        try{
            Intent i = new Intent(mContext, OperationService.class);
            i.putExtra("config_data_obj", key);
            if (moreData != null) {
                i.putExtra(EXTRA_MORE_DATA, moreData);
            }
            // FLAG_UPDATE_CURRENT keeps the existing PendingIntent for the same request code and
            // replaces its extras, so rescheduling a trigger updates its key and data instead of
            // adding a second alarm.
            PendingIntent pintent = PendingIntent.getService(mContext, trigger.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);

            if (intervalInMilliseconds <= 0) {
                // RTC is wall-clock time and does not wake the device; a time already past fires
                // right away.
                alarmManager.set(AlarmManager.RTC, timeInMilliseconds, pintent);
                return;
            }

            alarmManager.setInexactRepeating(AlarmManager.RTC, timeInMilliseconds, intervalInMilliseconds, pintent);
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }
}
