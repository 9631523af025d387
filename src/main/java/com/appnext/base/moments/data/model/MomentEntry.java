package com.appnext.base.moments.data.model;

/**
 * One scheduled operation: its status ("on" or "off"), its cycle (a value with its unit, such as
 * "15" with "minute", and a type, "interval", "once" or "time" for a daily "0900"), the key of the
 * operation it runs, the trigger the alarm scheduler keys it by, and its data.
 */
public class MomentEntry {
    /**
     * Every field is a string, numbers included. Callers parse them, as getIntervalMillis does
     * with cycleValue and cycleUnit.
     */
    private final String status;
    private final String cycleValue;
    private final String cycleUnit;
    private final String sample;
    private final String cycleType;
    private final String key;
    private final String trigger;
    private final String data;

    /**
     * Any argument may be null. ConfigRegistry and OperationConfigCodec keep nulls as they are.
     */
    public MomentEntry(String status, String cycleValue, String cycleUnit, String sample, String cycleType,
                       String key, String trigger, String data) {
        this.status = status;
        this.cycleValue = cycleValue;
        this.cycleUnit = cycleUnit;
        this.sample = sample;
        this.cycleType = cycleType;
        this.key = key;
        this.trigger = trigger;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getCycleValue() {
        return cycleValue;
    }

    public String getCycleUnit() {
        return cycleUnit;
    }

    public String getSample() {
        return sample;
    }

    public String getCycleType() {
        return cycleType;
    }

    public String getKey() {
        return key;
    }

    public String getTrigger() {
        return trigger;
    }

    public String getData() {
        return data;
    }
}
