/*
 * Shows the home screen: a menu of games, the user's coin balance and a list of tasks. The game
 * menu is built once in onCreate from fixed entries, while the balance and the tasks are read from
 * the database in onStart, so they refresh each time the screen becomes visible again, for example
 * after returning from a game. Header buttons open the gift, profile and notification screens with
 * the same slide-up transition.
 */
package com.solderio.gratisff.Home;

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

import com.solderio.gratisff.Coins.GiftActivity;
import com.solderio.gratisff.Notifications.NotificationsActivity;
import com.solderio.gratisff.Profile.ProfileActivity;
import com.solderio.gratisff.R;
import com.solderio.gratisff.Tasks.TaskAdapter;
import com.solderio.gratisff.Tasks.TaskModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    private TextView avlCoinTv;
    private RecyclerView mainRecyclerView, taskRecyclerView;

    private LinearLayoutManager layoutManager;
    /**
     * Backs the task adapter; onStart clears and refills this same list object, so the adapter
     * keeps the reference it was given.
     */
    private List<TaskModel> taskModelList;
    private TaskAdapter adapter;
    private RelativeLayout menuBtn,notificationBtn;
    private TextView exchangeButton;

    //Home Games Recycler View
    private HomeGameAdapter gameAdapter;
    /**
     * Backs the game adapter and is filled only in onCreate.
     */
    private List<HomeGameModel> homeGameModelList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The full-screen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mainRecyclerView = findViewById(R.id.mainRecyclerView);
        taskRecyclerView = findViewById(R.id.taskRecyclerView);
        avlCoinTv = findViewById(R.id.avlCoinTv);
        menuBtn = findViewById(R.id.menuButton);
        notificationBtn = findViewById(R.id.notificationButton);

        exchangeButton = findViewById(R.id.exchangeButton);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,GiftActivity.class);
                startActivity(intent);
                HomeActivity.this.overridePendingTransition(R.anim.slide_from_buttom, R.anim.stay_page);
            }
        });

        // Tapping the balance opens the same screen as the exchange button.
        avlCoinTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,GiftActivity.class);
                startActivity(intent);
                HomeActivity.this.overridePendingTransition(R.anim.slide_from_buttom, R.anim.stay_page);
            }
        });

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                startActivity(intent);
                HomeActivity.this.overridePendingTransition(R.anim.slide_from_buttom, R.anim.stay_page);
            }
        });

        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, NotificationsActivity.class);
                startActivity(intent);
                HomeActivity.this.overridePendingTransition(R.anim.slide_from_buttom, R.anim.stay_page);
            }
        });

        //task
        layoutManager = new LinearLayoutManager(HomeActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout puts adapter position 0 at the bottom, so the last task read from TASK
        // appears at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        taskModelList = new ArrayList<>();
        adapter = new TaskAdapter(this,taskModelList);
        taskRecyclerView.setLayoutManager(layoutManager);
        taskRecyclerView.setAdapter(adapter);
        // A grid with a span count of 1 lays the games out as a single column.
        mainRecyclerView.setLayoutManager(new GridLayoutManager(this,1));


        //Home Games Adapter
        homeGameModelList = new ArrayList<>();
        gameAdapter = new HomeGameAdapter(homeGameModelList,this);
        mainRecyclerView.setAdapter(gameAdapter);


        // Entries appear in insertion order; each carries a number, a title, a reward label and an
        // icon. The GIFT BOX label of UP TO 9 matches the 5 to 9 coin prize drawn in the gift box
        // screen.
        homeGameModelList.add(new HomeGameModel(7,"CHECK IN"," UP TO 50 ",R.drawable.checkin_icon));
        homeGameModelList.add(new HomeGameModel(8,"SCRATCH CARD"," UP TO 20 ",R.drawable.scratch_icon));
        homeGameModelList.add(new HomeGameModel(1,"SPIN WHEEL"," UP TO 20 ",R.drawable.lucky_wheel_icon));
        homeGameModelList.add(new HomeGameModel(2,"WATCH VIDEO"," 10 ",R.drawable.video_icon));
        homeGameModelList.add(new HomeGameModel(3,"SLOT GAME"," UP TO 20 ",R.drawable.jackpot_icon));
        homeGameModelList.add(new HomeGameModel(4,"DICE GAME"," UP TO 10 ",R.drawable.dice_icon));
        homeGameModelList.add(new HomeGameModel(9,"CAPTCHA"," 5 ",R.drawable.captcha_icon));
        homeGameModelList.add(new HomeGameModel(10,"MAGIC CARD"," UP TO 14 ",R.drawable.magic_card_icon));
        homeGameModelList.add(new HomeGameModel(11,"GIFT BOX"," UP TO 9 ",R.drawable.gift_box_icon));
        homeGameModelList.add(new HomeGameModel(12,"SIMPLE MATH"," 5 ",R.drawable.math_icon));

        // The list is filled after it is handed to the adapter, so this call is what makes the
        // entries appear.
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The balance text is updated only when the COIN node exists; a missing node or a
        // cancelled read leaves the text as it was.
        FirebaseDatabase.getInstance().getReference()
                .child("COIN")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            // avlCoins is parsed through its string form, since the gift box
                            // writes it back as a string.
                            int avlCoins = Integer.valueOf(snapshot.child("avlCoins").getValue().toString());
                            avlCoinTv.setText(String.valueOf(avlCoins));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        //for task
        FirebaseDatabase.getInstance().getReference().child("TASK").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    // Clearing first keeps repeated onStart calls from doubling the list; if TASK
                    // is missing, the old list stays unchanged.
                    taskModelList.clear();
                    // Each child must hold all six fields as non-null values; their string forms
                    // go into the TaskModel in the order link, title, description, coins, id,
                    // type.
                    for (DataSnapshot taskSnapshot : snapshot.getChildren()){
                        String taskLink = taskSnapshot.child("taskLink").getValue().toString();
                        String taskTitle = taskSnapshot.child("taskTitle").getValue().toString();
                        String taskDesc = taskSnapshot.child("taskDesc").getValue().toString();
                        String taskCoins = taskSnapshot.child("taskCoins").getValue().toString();
                        String taskId = taskSnapshot.child("taskId").getValue().toString();
                        String taskType = taskSnapshot.child("taskType").getValue().toString();
                        taskModelList.add(new TaskModel(taskLink,taskTitle,taskDesc,taskCoins,taskId,taskType));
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
