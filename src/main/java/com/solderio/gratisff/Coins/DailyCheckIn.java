/*
 * Wraps one user id string; the empty constructor leaves it null, and the value is set through the
 * accessors.
 */
package com.solderio.gratisff.Coins;

public class DailyCheckIn {
    private  String UserId;

    public DailyCheckIn() {
    }

    public DailyCheckIn(String userId) {
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
