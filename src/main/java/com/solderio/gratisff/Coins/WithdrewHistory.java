/*
 * Carries one withdrawal record, written under WITHDRAW/<uid>/<id> by GiftCardAdapter and
 * displayed by WithdrewAdapter. The public no-argument constructor and getter/setter pairs let
 * Firebase map it to and from the database by property name.
 */
package com.solderio.gratisff.Coins;

public class WithdrewHistory {
    /**
     * All fields are strings: ExchangeCoins is the coin cost as text, AmountSend the item's payout
     * value, WithdrewId the random UUID that is also the record's key, and WithdrewType the
     * payment type.
     */
    private String UserId,WithdrewDate,WithdrewStatus,ExchangeCoins,AmountSend,WithdrewId,WithdrewType;

    public WithdrewHistory() {
    }

    /**
     * All seven arguments are strings, so the compiler cannot catch swapped arguments;
     * GiftCardAdapter passes uid, date, status, coins, amount, id and type in this order.
     */
    public WithdrewHistory(String userId, String withdrewDate, String withdrewStatus, String exchangeCoins, String amountSend, String withdrewId, String withdrewType) {
        UserId = userId;
        WithdrewDate = withdrewDate;
        WithdrewStatus = withdrewStatus;
        ExchangeCoins = exchangeCoins;
        AmountSend = amountSend;
        WithdrewId = withdrewId;
        WithdrewType = withdrewType;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getWithdrewDate() {
        return WithdrewDate;
    }

    public void setWithdrewDate(String withdrewDate) {
        WithdrewDate = withdrewDate;
    }

    public String getWithdrewStatus() {
        return WithdrewStatus;
    }

    public void setWithdrewStatus(String withdrewStatus) {
        WithdrewStatus = withdrewStatus;
    }

    public String getExchangeCoins() {
        return ExchangeCoins;
    }

    public void setExchangeCoins(String exchangeCoins) {
        ExchangeCoins = exchangeCoins;
    }

    public String getAmountSend() {
        return AmountSend;
    }

    public void setAmountSend(String amountSend) {
        AmountSend = amountSend;
    }

    public String getWithdrewId() {
        return WithdrewId;
    }

    public void setWithdrewId(String withdrewId) {
        WithdrewId = withdrewId;
    }

    public String getWithdrewType() {
        return WithdrewType;
    }

    public void setWithdrewType(String withdrewType) {
        WithdrewType = withdrewType;
    }
}
