/*
 * Shows the signed-in user's withdrawal records as a single-column list. onCreate wires an empty
 * list into a WithdrewAdapter. Each onStart reads WITHDRAW/<uid> once, rebuilds that same list
 * from the child records, and tells the adapter to redraw. Records missing any expected field are
 * dropped.
 */
package com.solderio.gratisff.Coins;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class CoinExchangeActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private WithdrewAdapter adapter;
    /**
     * Filled in onStart after onCreate has handed this same instance to the adapter; it is never
     * reassigned, so the adapter is refreshed through notifyDataSetChanged rather than by swapping
     * lists.
     */
    private List<WithdrewHistory> withdrewHistoryList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_exchange);
        recyclerView = findViewById(R.id.withRec);
        // A span count of 1 makes the grid behave as a plain vertical list, one record per row.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);


        withdrewHistoryList = new ArrayList<>();
        adapter = new WithdrewAdapter(withdrewHistoryList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
        // The path is keyed by the current user's uid, so onStart expects a signed-in user before
        // the activity becomes visible.
        DatabaseReference rooteRefrence = rootNode.getReference("WITHDRAW").child(FirebaseAuth.getInstance().getCurrentUser().getUid() );
        // A single-value read fetches the node once per onStart; changes made while the screen is
        // open appear only after the next onStart.
        rooteRefrence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the user has no WITHDRAW node, the list is not cleared and keeps whatever
                // it already held.
                if (snapshot.exists())
                {
                    // Cleared before refilling because onStart runs again on every return to the
                    // screen; without it each visit would append duplicate rows.
                    withdrewHistoryList.clear();
                    for (DataSnapshot dataSnapshot: snapshot.getChildren())
                    {
                        // A record that lacks any listed child field is skipped.
                        if (!dataSnapshot.hasChild("userId") || !dataSnapshot.hasChild("withdrewDate") || !dataSnapshot.hasChild("withdrewStatus")
                                || !dataSnapshot.hasChild("exchangeCoins") || !dataSnapshot.hasChild("amountSend")
                                || !dataSnapshot.hasChild("withdrewId") || !dataSnapshot.hasChild("withdrewType")) {
                            continue;
                        }
                        // Values are turned to text with toString, so a numeric entry such as 500
                        // in the database reaches the model as "500".
                        String userId = dataSnapshot.child("userId").getValue().toString();
                        String withdrewDate = dataSnapshot.child("withdrewDate").getValue().toString();
                        String withdrewStatus = dataSnapshot.child("withdrewStatus").getValue().toString();
                        String exchangeCoins = dataSnapshot.child("exchangeCoins").getValue().toString();
                        String amountSend = dataSnapshot.child("amountSend").getValue().toString();
                        String withdrewId = dataSnapshot.child("withdrewId").getValue().toString();
                        String withdrewType = dataSnapshot.child("withdrewType").getValue().toString();

                        // Each record is appended in the order getChildren returns them, which for
                        // Realtime Database is key order.
                        withdrewHistoryList.add(new WithdrewHistory(userId, withdrewDate, withdrewStatus, exchangeCoins, amountSend, withdrewId, withdrewType));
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
