/*
 * Wraps a single available-coins string, with an empty constructor leaving it null and plain
 * accessors.
 */
package com.solderio.gratisff.Coins;

public class CoinModel {
    private  String AvlCoins;

    public CoinModel() {
    }

    public CoinModel(String avlCoins) {
        AvlCoins = avlCoins;
    }

    public String getAvlCoins() {
        return AvlCoins;
    }

    public void setAvlCoins(String avlCoins) {
        AvlCoins = avlCoins;
    }
}
