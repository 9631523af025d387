package com.solderio.gratisff;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.solderio.gratisff.Coins.CoinExchangeActivity;
import com.solderio.gratisff.Coins.CoinHistoryActivity;
import com.solderio.gratisff.Coins.CoinHistoryModel;
import com.solderio.gratisff.Coins.GiftActivity;
import com.solderio.gratisff.Coins.TodayWithdraw;
import com.solderio.gratisff.Coins.WithdrewHistory;
import com.solderio.gratisff.Home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends TestSupport {


    @Before
    public void clearHistories() {
        // Per-user histories start empty, so a test's first child is its own record.
        for (String node : new String[]{"WITHDRAW", "COIN_HISTORY", "NOTIFICATIONS"}) {
            FirebaseDatabase.getInstance().getReference(node).setValue(null);
        }
    }

    private Activity wallet() {
        Activity home = start(HomeActivity.class);
        home.findViewById(R.id.exchangeButton).performClick();
        return follow(home);
    }

    /** Taps the PayPal option (1000 coins for $1) and submits the payment id. */
    private EditText withdraw(Activity wallet, String paymentId) {
        // Row 0 opens the payment form, and idle lets the dialog show.
        row(wallet, R.id.giftCardRec, 0).performClick();
        idle();
        // With no dialog, or one without the payment field, nothing is submitted and null comes
        // back.
        EditText paymentInfo = dialog() == null ? null : dialog().findViewById(R.id.paymentInfoEt);
        if (paymentInfo != null) {
            paymentInfo.setText(paymentId);
            dialog().findViewById(R.id.updateInfo).performClick();
            idle();
        }
        return paymentInfo;
    }

    @Test
    public void walletShowsExchangeOptionsAndBalance() {
        Activity wallet = wallet();
        assertTrue(wallet instanceof GiftActivity);
        assertEquals("1500", text(wallet, R.id.avlCoinTv));
        assertEquals(4, ((RecyclerView) wallet.findViewById(R.id.giftCardRec)).getAdapter().getItemCount());
        assertEquals("$1", text(row(wallet, R.id.giftCardRec, 0), R.id.exchangeAmountTv));
        assertEquals("Coins 1000", text(row(wallet, R.id.giftCardRec, 0), R.id.exchangeCoinTv));
    }

    @Test
    public void withdrawDeductsCoinsAndRecordsItOnceADay() {
        withdraw(wallet(), "buyer@example.com");
        assertEquals("Successfully withdrew", ShadowToast.getTextOfLatestToast());
        // 1500 - 1000 = 500 coins left.
        assertEquals(500, balance());

        // Histories start empty, so the first child is the only record.
        DataSnapshot record = read("WITHDRAW/" + uid).getChildren().iterator().next();
        assertEquals("PENDING", record.child("withdrewStatus").getValue());
        assertEquals("PAYPAL", record.child("withdrewType").getValue());
        assertEquals("1000", record.child("exchangeCoins").getValue());
        DataSnapshot history = read("COIN_HISTORY/" + uid).getChildren().iterator().next();
        assertEquals("Exchange to PAYPAL", history.child("addDesc").getValue());
        assertEquals("Deduct", history.child("type").getValue());
        assertEquals("buyer@example.com", read("REGISTER/" + uid + "/paymentMethod").getValue());
        assertTrue(read("TODAY_REDEEM/" + today() + "/" + uid).exists());
        assertEquals("Withdraw success", read("NOTIFICATIONS/" + uid).getChildren().iterator().next().child("title").getValue());
    }

    @Test
    public void withdrawRefusesWithoutCoinsTwiceADayOrWithoutPaymentId() {
        // 10 coins is less than the 1000 the option costs.
        setBalance(10);
        withdraw(wallet(), "buyer@example.com");
        assertEquals("Insufficient Coins", ShadowToast.getTextOfLatestToast());

        setBalance(1500);
        // An empty id is refused on the field and no coins move.
        EditText paymentInfo = withdraw(wallet(), "");
        assertEquals("Payment ID", paymentInfo.getError().toString());
        assertEquals(1500, balance());

        // Stands for a redeem already made today.
        FirebaseDatabase.getInstance().getReference("TODAY_REDEEM").child(today()).child(uid).setValue(new TodayWithdraw(uid));
        withdraw(wallet(), "buyer@example.com");
        assertEquals("You can't redeem twice in a day", ShadowToast.getTextOfLatestToast());
        assertEquals(1500, balance());
        // None of the three attempts left a withdrawal record.
        assertFalse(read("WITHDRAW/" + uid).exists());
    }

    @Test
    public void twoWithdrawalsSubmittedTogetherSpendTheCoinsOnce() {
        Activity wallet = wallet();
        // Both forms are open before either is submitted. Both clicks land before idle(), so the
        // two requests are pending at once.
        Dialog[] forms = new Dialog[2];
        for (int i = 0; i < 2; i++) {
            row(wallet, R.id.giftCardRec, 0).performClick();
            idle();
            forms[i] = dialog();
            ((EditText) forms[i].findViewById(R.id.paymentInfoEt)).setText("buyer@example.com");
        }
        forms[0].findViewById(R.id.updateInfo).performClick();
        forms[1].findViewById(R.id.updateInfo).performClick();
        idle();
        assertEquals(1, read("WITHDRAW/" + uid).getChildrenCount());
        // One deduction of 1000 from 1500. A second would leave two records.
        assertEquals(500, balance());
    }

    @Test
    public void withdrawHistoryListsTheUsersWithdrawals() {
        FirebaseDatabase.getInstance().getReference("WITHDRAW").child(uid).child("w-1")
                .setValue(new WithdrewHistory(uid, "01-12-2026", "PENDING", "900", "86 Diamonds", "w-1", "ML"));
        FirebaseDatabase.getInstance().getReference("WITHDRAW").child(uid).child("w-2")
                .setValue(new WithdrewHistory(uid, "02-12-2026", "REJECTED", "600", "3", "w-2", "PAYPAL"));
        // A record with only a status. The count of 2 below shows it is not listed.
        FirebaseDatabase.getInstance().getReference("WITHDRAW").child(uid).child("w-3")
                .setValue(java.util.Collections.singletonMap("withdrewStatus", "PENDING"));
        Activity wallet = wallet();
        wallet.findViewById(R.id.withHistoryButton).performClick();
        Activity history = follow(wallet);
        assertTrue(history instanceof CoinExchangeActivity);
        android.view.View row = row(history, R.id.withRec, 0);
        assertEquals("86 Diamonds", text(row, R.id.withdrewCash));
        assertEquals("Coins 900", text(row, R.id.withdrewCoins));
        assertEquals("PENDING", text(row, R.id.withdrewStatus));
        // A PAYPAL amount of "3" shows as "$3", while the ML row shows its text unchanged.
        assertEquals("$3", text(row(history, R.id.withRec, 1), R.id.withdrewCash));
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.withRec)).getAdapter().getItemCount());
    }

    @Test
    public void coinHistorySignsGainsAndDeductions() {
        // Pushed keys sort in push order, so this entry is row 0.
        FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(uid).push()
                .setValue(new CoinHistoryModel("5", "01-12-2026", "Simple Math", "Added", "1500"));
        FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(uid).push()
                .setValue(new CoinHistoryModel("1000", "02-12-2026", "Exchange to PAYPAL", "Deduct", "505"));
        Activity wallet = wallet();
        wallet.findViewById(R.id.coinMainHistory).performClick();
        Activity history = follow(wallet);
        assertTrue(history instanceof CoinHistoryActivity);
        // Added gives a plus sign and Deduct a minus.
        assertEquals("+5", text(row(history, R.id.coinHisRec, 0), R.id.coinAdded));
        assertEquals("-1000", text(row(history, R.id.coinHisRec, 1), R.id.coinAdded));
        assertEquals("Closing : 505", text(row(history, R.id.coinHisRec, 1), R.id.coinClosingSToke));
    }
}
