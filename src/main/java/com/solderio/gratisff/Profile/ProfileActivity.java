package com.solderio.gratisff.Profile;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solderio.gratisff.R;

/**
 * Shows the signed-in user's id, coin balance and REGISTER/<uid> record, one line per field as the
 * data holds it.
 */
public class ProfileActivity extends AppCompatActivity {
    private TextView userIdTv, coinsTv, detailsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        userIdTv = findViewById(R.id.profileUserId);
        coinsTv = findViewById(R.id.profileCoins);
        detailsTv = findViewById(R.id.profileDetails);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This requires a signed-in user, and the uid keys both reads below.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        userIdTv.setText("User ID : " + uid);

        // The balance and the record are read once each and independently. Either text may be set
        // first, and either stays unchanged if its node is missing.
        FirebaseDatabase.getInstance().getReference("COIN").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // avlCoins is shown through toString, whatever type it is stored as.
                    coinsTv.setText("Coins : " + snapshot.child("avlCoins").getValue().toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        FirebaseDatabase.getInstance().getReference("REGISTER").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    StringBuilder details = new StringBuilder();
                    // Writes one "key : value" line per child. A nested child prints in the form
                    // its value's toString gives.
                    for (DataSnapshot field : snapshot.getChildren()) {
                        details.append(field.getKey()).append(" : ").append(field.getValue()).append("\n");
                    }
                    // trim drops the newline left after the last line.
                    detailsTv.setText(details.toString().trim());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
