/*
 * Gift screen showing the exchange options and the user's coin balance. onCreate sets up a
 * single-column list backed by GiftCardAdapter. It also wires two buttons that open the withdrawal
 * history and coin history screens, each followed by a StartApp ad. Every onStart makes two
 * independent single reads. WALLET_TYPE, shared by all users, refills the option list. COIN/<uid>
 * fills the balance text. Either read can finish first.
 */
package com.solderio.gratisff.Coins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solderio.gratisff.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GiftCardAdapter adapter;
    /**
     * Holds WalletType entries; the adapter reads this same instance, which onStart clears and
     * refills in place.
     */
    private List<WalletType> giftCardModelList;
    /**
     * withHistory opens CoinExchangeActivity and coinHistory opens CoinHistoryActivity.
     */
    private RelativeLayout withHistory, coinHistory;
    private TextView avlCoinTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.giftCardRec);
        coinHistory = findViewById(R.id.coinMainHistory);
        // Span count 1 gives one option per row.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        giftCardModelList = new ArrayList<>();
        adapter = new GiftCardAdapter(giftCardModelList, this);
        recyclerView.setAdapter(adapter);



        withHistory = findViewById(R.id.withHistoryButton);
        avlCoinTv = findViewById(R.id.avlCoinTv);


        withHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftActivity.this, CoinExchangeActivity.class);
                startActivity(intent);
                // The ad is requested right after the history screen is launched, so each tap on
                // either button both navigates and asks for an ad.
                StartAppAd.showAd(GiftActivity.this);

            }
        });

        coinHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftActivity.this, CoinHistoryActivity.class);
                startActivity(intent);
                StartAppAd.showAd(GiftActivity.this);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        FirebaseDatabase walletNode = FirebaseDatabase.getInstance();
        // Not keyed by uid: the same list of options is read for every user.
        DatabaseReference walletReference = walletNode.getReference("WALLET_TYPE");
        walletReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If WALLET_TYPE is absent the list keeps its earlier contents.
                if (snapshot.exists())
                {
                    // Cleared first so that returning to the screen replaces the options instead
                    // of appending copies.
                    giftCardModelList.clear();
                    for (DataSnapshot dataSnapshot: snapshot.getChildren())
                    {
                        // Each option carries its coin cost, payment type, cash value and key, all
                        // kept as text for WalletType.
                        String requiredCoins = dataSnapshot.child("requiredCoins").getValue().toString();
                        String paymentType = dataSnapshot.child("paymentType").getValue().toString();
                        String exchangeCash = dataSnapshot.child("exchangeCash").getValue().toString();
                        String walletKey = dataSnapshot.child("walletKey").getValue().toString();
                        giftCardModelList.add(new WalletType(requiredCoins, paymentType, exchangeCash, walletKey));
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
        // The balance lives under COIN/<uid>, separate from the ledger in COIN_HISTORY, so this
        // read requires a signed-in user.
        DatabaseReference rooteRefrence = rootNode.getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid() );
        rooteRefrence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Without a COIN node for the user, avlCoinTv keeps the text it already shows.
                if (snapshot.exists())
                {
                    // Parsing to int before display normalises the text, e.g. "0075" shows as
                    // "75". The stored value must be a whole number within int range, otherwise
                    // Integer.valueOf throws NumberFormatException.
                    int avlCoin = Integer.valueOf(snapshot.child("avlCoins").getValue().toString());
                    avlCoinTv.setText(String.valueOf(avlCoin));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }
}
