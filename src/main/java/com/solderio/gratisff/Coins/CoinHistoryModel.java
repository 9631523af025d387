/*
 * Plain holder for one coin ledger entry: amount, date, description, type and closing balance, all
 * as strings. CoinHistoryActivity builds it through the five-argument constructor and
 * CoinHistoryAdapter reads it through the getters. The empty constructor and setters allow
 * bean-style filling as well.
 */
package com.solderio.gratisff.Coins;

public class CoinHistoryModel {
    /**
     * All values are kept as text; the adapter adds the sign itself, so CoinAdded is expected
     * without one.
     */
    private  String CoinAdded, AddedDate, AddDesc, type, ClosingCoin;

    /**
     * Leaves every field null until the setters are called.
     */
    public CoinHistoryModel() {
    }

    public CoinHistoryModel(String coinAdded, String addedDate, String addDesc, String type, String closingCoin) {
        CoinAdded = coinAdded;
        AddedDate = addedDate;
        AddDesc = addDesc;
        this.type = type;
        ClosingCoin = closingCoin;
    }

    public String getCoinAdded() {
        return CoinAdded;
    }

    public void setCoinAdded(String coinAdded) {
        CoinAdded = coinAdded;
    }

    public String getAddedDate() {
        return AddedDate;
    }

    public void setAddedDate(String addedDate) {
        AddedDate = addedDate;
    }

    public String getAddDesc() {
        return AddDesc;
    }

    public void setAddDesc(String addDesc) {
        AddDesc = addDesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClosingCoin() {
        return ClosingCoin;
    }

    public void setClosingCoin(String closingCoin) {
        ClosingCoin = closingCoin;
    }
}
