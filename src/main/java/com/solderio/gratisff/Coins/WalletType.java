/*
 * Describes one redeemable option: its coin cost, payment type, payout value and a key, all kept
 * as strings. GiftCardAdapter parses RequiredCoins as an integer, matches PaymentType against four
 * strings ignoring case, and shows ExchangeCash as the amount. The public no-argument constructor
 * and getter/setter pairs let Firebase map it by property name.
 */
package com.solderio.gratisff.Coins;

public class WalletType {
    private String RequiredCoins,PaymentType,ExchangeCash,WalletKey;

    public WalletType() {
    }

    public WalletType(String requiredCoins, String paymentType, String exchangeCash, String walletKey) {
        RequiredCoins = requiredCoins;
        PaymentType = paymentType;
        ExchangeCash = exchangeCash;
        WalletKey = walletKey;
    }

    public String getRequiredCoins() {
        return RequiredCoins;
    }

    public void setRequiredCoins(String requiredCoins) {
        RequiredCoins = requiredCoins;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getExchangeCash() {
        return ExchangeCash;
    }

    public void setExchangeCash(String exchangeCash) {
        ExchangeCash = exchangeCash;
    }

    public String getWalletKey() {
        return WalletKey;
    }

    public void setWalletKey(String walletKey) {
        WalletKey = walletKey;
    }
}
