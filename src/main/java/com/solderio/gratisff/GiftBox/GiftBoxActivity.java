/*
 * Runs an hourly gift-box game for the signed-in user. A tap on the closed box compares how many
 * boxes the user opened this hour with a limit held in the database, then plays an opening
 * animation and sound and offers a random prize. Collecting the prize adds it to the coin balance
 * in a transaction, appends a coin history record, and pushes one usage entry for the hour, which
 * is what the next limit check counts. One shared progress dialog stays up across each chain of
 * asynchronous database calls. A successful collect replaces this screen with home and shows an
 * interstitial ad.
 */
package com.solderio.gratisff.GiftBox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.solderio.gratisff.Coins.CoinHistoryModel;
import com.solderio.gratisff.Coins.DailyCheckIn;
import com.solderio.gratisff.Home.HomeActivity;
import com.solderio.gratisff.R;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Holds the two box animations, the ad handles, the shared progress dialog and the date and hour
 * keys that every database path for the hourly limit is built from.
 */
public class GiftBoxActivity extends AppCompatActivity {

    /**
     * closeBox is the tappable closed box; openBox is made visible by openMainBox when an opening
     * is allowed.
     */
    private LottieAnimationView closeBox, openBox;

    /**
     * Created once and looped; openMainBox starts it and the delayed step pauses it, so each
     * opening resumes the sound from where the last one stopped.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Second choice for the ad after a collect, used only when the Unity placement is not ready.
     */
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;
    /**
     * Receives the interstitial handed back by the preload in onCreate.
     */
    private AppLovinAd loadedAd;

    /**
     * Placement id used both for loading and for the readiness check before showing.
     */
    private static final String UNITY_ADS = "video";
    private GiftUnity giftUnity;

    //ProgressDialog
    private Dialog mainDialog;
    private ProgressBar progressBar;
    /**
     * Spinner drawable shown inside the progress dialog.
     */
    private Sprite sprite;

    //date and hour keys for the hourly limit
    private String today;
    /**
     * Hour of day as two digits from 01 to 24 (the kk pattern), so midnight is 24, not 00; both
     * keys are fixed when the activity is created, so a screen left open past the hour keeps
     * counting and recording against the earlier hour.
     */
    private String hours;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_box);

        closeBox = findViewById(R.id.giftBoxAnim);
        openBox = findViewById(R.id.giftBoxAnim1);
        // Shows a StartApp ad each time this screen is created, before any box is opened.
        StartAppAd.showAd(GiftBoxActivity.this);

        //media Player
        mediaPlayer = MediaPlayer.create(this,R.raw.box_open);
        mediaPlayer.setLooping(true);

        // Preloads an interstitial; a failed load is ignored, and the readiness check at collect
        // time decides whether AppLovin is used.
        AppLovinSdk.getInstance(GiftBoxActivity.this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });

        // The display callbacks are empty, so showing or closing the ad has no effect on this
        // screen.
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), GiftBoxActivity.this);
        appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

            }
        });
        //intitialize Unity Ads
        giftUnity = new GiftUnity();
        // GiftUnity receives the SDK callbacks; loading the placement here gives it time to become
        // ready before a prize is collected.
        UnityAds.initialize(GiftBoxActivity.this,"YOUR_UNITY_GAME_ID",giftUnity);
        UnityAds.load(UNITY_ADS);


        //Initialize Progress Dialog

        mainDialog = new Dialog(GiftBoxActivity.this);
        // must be called before setContentView
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // custom layout
        mainDialog.setContentView(R.layout.progress_dialog);
        // Not cancelable, so the user cannot dismiss the spinner mid-request; the success and
        // failure branches below dismiss it instead.
        mainDialog.setCancelable(false);

        //get Spinner
        sprite = new Circle();
        sprite.setColor(Color.WHITE);
        progressBar = mainDialog.findViewById(R.id.progressBar_dialog);
        progressBar.setIndeterminateDrawable(sprite);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat hourFormat = new SimpleDateFormat("kk");
        today = simpleDateFormat.format(calendar.getTime());
        hours = hourFormat.format(calendar.getTime());

        closeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner first; each branch of the chain below ends either in
                // openMainBox, which dismisses it, or in an explicit dismiss.
                mainDialog.show();
                // Reads the hourly limit from COMMON/GIFT_BOX; if COMMON is missing, the spinner
                // is dismissed with no message and the box stays closed.
                FirebaseDatabase.getInstance().getReference().child("COMMON").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            // The limit must be stored as a value whose string form parses as an
                            // int, for example "3".
                            int limit = Integer.valueOf(snapshot.child("GIFT_BOX").getValue().toString());
                            Log.d("SPIN", "onDataChange: "+String.valueOf(limit));
                            // Counts the entries under TODAY_WORK/date/GIFT_BOX/hour/uid; each
                            // successful collect pushes one, so the child count is the number of
                            // boxes opened this hour.
                            FirebaseDatabase.getInstance().getReference().child("TODAY_WORK")
                                    .child(today)
                                    .child("GIFT_BOX")
                                    .child(hours)
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            if (snapshot.exists()){
                                                String size = String.valueOf(snapshot.getChildrenCount());
                                                Log.d("SPIN", "onDataChange size: "+size);
                                                // Example: with a limit of 3 and three pushed
                                                // entries, 3 >= 3, so the box stays closed and the
                                                // toast names the limit; with two entries it opens.
                                                // A missing node means zero opens and also opens the
                                                // box.
                                                if (Integer.valueOf(size) >= limit){
                                                    mainDialog.dismiss();
                                                    Toast.makeText(GiftBoxActivity.this, "You can Open the box "+limit+" times In a hour", Toast.LENGTH_SHORT).show();
                                                }else {
                                                    openMainBox();
                                                }
                                            }else {
                                                openMainBox();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            // A read failure shows the database message and leaves
                                            // the box closed.
                                            mainDialog.dismiss();
                                            Toast.makeText(GiftBoxActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }else {
                            mainDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        mainDialog.dismiss();
                        Toast.makeText(GiftBoxActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Reached only from the limit check once an opening is allowed. The 2500 ms delay is how long
     * the open animation plays before the prize dialog appears; the no-argument Handler posts to
     * the calling thread's looper, which for a database callback is the main thread.
     */
    private void openMainBox() {
        mediaPlayer.start();
        mainDialog.dismiss();
        closeBox.setVisibility(View.GONE);
        openBox.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReward();
                // Pausing rather than stopping keeps the player prepared, so the next start needs
                // no re-prepare.
                mediaPlayer.pause();
                closeBox.setVisibility(View.VISIBLE);
            }
        },2500);
    }

    /**
     * Draws a prize and offers it in a dialog; no coins change until the collect button is tapped,
     * so a dialog closed another way writes nothing and does not count toward the hourly limit.
     */
    private void showReward() {
        // nextInt(5) returns 0 to 4, so the prize is 5 to 9 coins; for example a draw of 3 gives
        // 8.
        int prize = new Random().nextInt(5)+5;
        Dialog dialog = new Dialog(GiftBoxActivity.this);
        // must be called before setContentView
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // custom layout
        dialog.setContentView(R.layout.reward_dialog);

        TextView rewardText = dialog.findViewById(R.id.rewardText);
        CardView collectMoreButton = dialog.findViewById(R.id.collectMoreButton);

        rewardText.setText("YOU WIN "+prize+" COINS");

        // If showing the dialog throws, the error is swallowed and the prize is simply not
        // offered.
        try {
            dialog.show();
        }catch (Exception e){

        }
        collectMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reuses the shared spinner for the write chain that follows.
                mainDialog.show();
                // Reads the user's COIN node first; avlCoins from this read is the balance before
                // the prize and goes into the history record.
                FirebaseDatabase.getInstance().getReference()
                        .child("COIN")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()){
                                    int avlCoins = Integer.valueOf(snapshot.child("avlCoins").getValue().toString());

                                    //the prize is added to the current balance in one transaction, so a change made meanwhile stays
                                    FirebaseDatabase.getInstance().getReference()
                                            .child("COIN")
                                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                            .child("avlCoins")
                                            .runTransaction(new Transaction.Handler() {
                                                @NonNull
                                                @Override
                                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                    // An absent balance aborts, so committed is false
                                                    // and the else branch dismisses the spinner, with a
                                                    // message only when there is a database error.
                                                    if (currentData.getValue() == null) {
                                                        return Transaction.abort();
                                                    }
                                                    // The balance is kept as a string, the same form
                                                    // every reader here parses; "120" with a prize of 7
                                                    // is written back as "127". Firebase may rerun this
                                                    // with the latest server value, so the prize is
                                                    // added to whatever balance is current at commit.
                                                    currentData.setValue(String.valueOf(Integer.valueOf(currentData.getValue().toString()) + prize));
                                                    return Transaction.success(currentData);
                                                }

                                                @Override
                                                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                                                    if (committed){

                                                        // The timestamp uses 12-hour hh with an AM/PM
                                                        // marker, unlike the 24-hour kk key, and the hour
                                                        // key is appended in parentheses.
                                                        Calendar calendar = Calendar.getInstance();
                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                                                        String date = simpleDateFormat.format(calendar.getTime());

                                                        // Stores the prize, the timestamp with the hour key,
                                                        // a source label, the word Added and the balance
                                                        // read before the transaction, all as strings.
                                                        CoinHistoryModel coinHistoryModel = new CoinHistoryModel(
                                                                String.valueOf(prize),date+"("+hours+")","Hourly GiftBox","Added", String.valueOf(avlCoins));

                                                        FirebaseDatabase.getInstance().getReference()
                                                                .child("COIN_HISTORY")
                                                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                .push()
                                                                .setValue(coinHistoryModel)
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        if (task.isSuccessful()){
                                                                            DailyCheckIn dailyCheckIn = new DailyCheckIn(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                                                            // This push is the entry the limit check counts; it
                                                                            // is written only after both the balance and the
                                                                            // history succeed, so an earlier failure does not
                                                                            // use up one of the hour's opens.
                                                                            FirebaseDatabase.getInstance().getReference().child("TODAY_WORK")
                                                                                    .child(today)
                                                                                    .child("GIFT_BOX")
                                                                                    .child(hours)
                                                                                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                                    .push()
                                                                                    .setValue(dailyCheckIn)
                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                        @Override
                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                            if (task.isSuccessful()){
                                                                                                mainDialog.dismiss();
                                                                                                Toast.makeText(GiftBoxActivity.this, "Coin Added", Toast.LENGTH_SHORT).show();
                                                                                                Intent intent = new Intent(GiftBoxActivity.this,HomeActivity.class);
                                                                                                // NEW_TASK with CLEAR_TASK empties the back stack,
                                                                                                // so this screen is finished and home becomes the
                                                                                                // only activity.
                                                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                                                startActivity(intent);
                                                                                                // Ad order: the Unity placement if loaded, else the
                                                                                                // AppLovin interstitial if ready, otherwise
                                                                                                // StartApp; it is shown with this activity as
                                                                                                // context right after home is started.
                                                                                                if (UnityAds.isReady(UNITY_ADS)){
                                                                                                    UnityAds.show(GiftBoxActivity.this,UNITY_ADS);
                                                                                                }else if (appLovinInterstitialAdDialog.isAdReadyToDisplay()){
                                                                                                    appLovinInterstitialAdDialog.show();
                                                                                                }else {
                                                                                                    StartAppAd.showAd(GiftBoxActivity.this);
                                                                                                }
                                                                                            }else {
                                                                                                mainDialog.dismiss();
                                                                                                Toast.makeText(GiftBoxActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        }
                                                                                    });
                                                                        }else {
                                                                            mainDialog.dismiss();
                                                                            Toast.makeText(GiftBoxActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                    }else {
                                                        mainDialog.dismiss();
                                                        if (databaseError != null){
                                                            Toast.makeText(GiftBoxActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            });
                                }else {
                                    // With no COIN node for the user there is no balance to add
                                    // to, so nothing is written and the spinner just closes.
                                    mainDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                mainDialog.dismiss();
                                Toast.makeText(GiftBoxActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });

    }

    /**
     * Listener passed to UnityAds.initialize; every callback is empty, so readiness is known only
     * by polling isReady at collect time.
     */
    private class GiftUnity implements IUnityAdsListener{


        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        }
    }
}
