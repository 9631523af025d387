/*
 * Holds the uid written as the per-day redemption marker under TODAY_REDEEM; the no-argument
 * constructor lets Firebase read it back.
 */
package com.solderio.gratisff.Coins;

public class TodayWithdraw {
    private  String UserId;

    public TodayWithdraw() {
    }

    public TodayWithdraw(String userId) {
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
