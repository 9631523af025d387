package com.solderio.gratisff.Notifications;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solderio.gratisff.Notification.NotificationModel;
import com.solderio.gratisff.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's notifications from NOTIFICATIONS/<uid>, newest at the top.
 */
public class NotificationsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NotificationAdapter adapter;
    private List<NotificationModel> notificationModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recyclerView = findViewById(R.id.notificationRec);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // With reverse layout, the last item in the list is drawn at the top, so the last child
        // read from the database shows first.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        notificationModelList = new ArrayList<>();
        adapter = new NotificationAdapter(notificationModelList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
        // This needs a signed-in user. The list is read from NOTIFICATIONS under that user's uid.
        DatabaseReference rooteRefrence = rootNode.getReference("NOTIFICATIONS").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The node is read once per onStart, not listened to, so notifications added while the
        // screen is open appear only on the next start.
        rooteRefrence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node does not exist, the list keeps what it already holds, which is
                // empty on the first start.
                if (snapshot.exists())
                {
                    // Each onStart reloads the whole node into the same list, so it is cleared
                    // first; without this, returning to the screen would repeat every row.
                    notificationModelList.clear();
                    for (DataSnapshot dataSnapshot: snapshot.getChildren())
                    {
                        // Each child is expected to hold title, message and date. Values are shown
                        // through toString, so a number shows as written.
                        String title = dataSnapshot.child("title").getValue().toString();
                        String message = dataSnapshot.child("message").getValue().toString();
                        String date = dataSnapshot.child("date").getValue().toString();
                        notificationModelList.add(new NotificationModel(title, message, date));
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
