/*
 * Lists the signed-in user's coin ledger entries, newest-positioned at the top of a reversed
 * vertical list. onCreate prepares an empty list and a CoinHistoryAdapter that reads from it. Each
 * onStart reads COIN_HISTORY/<uid> once, replaces the list contents with one CoinHistoryModel per
 * child, and refreshes the adapter.
 */
package com.solderio.gratisff.Coins;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solderio.gratisff.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class CoinHistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CoinHistoryAdapter adapter;
    private List<CoinHistoryModel> coinHistoryModelList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_history);
        // Hides the status bar so the list uses the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recyclerView = findViewById(R.id.coinHisRec);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // With reverseLayout, rows are stacked from the bottom, so the child read last from
        // COIN_HISTORY ends up at the top of the screen. stackFromEnd sets which edge a short list
        // is anchored to.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);


        coinHistoryModelList = new ArrayList<>();
        adapter = new CoinHistoryAdapter(coinHistoryModelList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
        // The ledger is stored per user under COIN_HISTORY/<uid>, so this read needs a signed-in
        // user.
        DatabaseReference rooteRefrence = rootNode.getReference("COIN_HISTORY").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        rooteRefrence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                    // Clearing first keeps repeated onStart calls from duplicating entries.
                    coinHistoryModelList.clear();
                    for (DataSnapshot dataSnapshot: snapshot.getChildren())
                    {
                        // All five fields are read as text; "type" is later compared against
                        // "ADDED" by the adapter to choose the sign and icon.
                        String coinAdded = dataSnapshot.child("coinAdded").getValue().toString();
                        String addedDate = dataSnapshot.child("addedDate").getValue().toString();
                        String addDesc = dataSnapshot.child("addDesc").getValue().toString();
                        String type = dataSnapshot.child("type").getValue().toString();
                        String closingCoin = dataSnapshot.child("closingCoin").getValue().toString();
                        coinHistoryModelList.add(new CoinHistoryModel(coinAdded, addedDate, addDesc, type, closingCoin));
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
