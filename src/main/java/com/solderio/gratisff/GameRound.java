package com.solderio.gratisff;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.ads.interstitial.Interstitial;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solderio.gratisff.Coins.CoinHistoryModel;
import com.solderio.gratisff.Coins.DailyCheckIn;
import com.solderio.gratisff.Home.HomeActivity;
import com.solderio.gratisff.Spinner.SpinnerActivity;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The steps the games share, as SpinnerActivity takes them: the automatic-time check, the hourly
 * limit in COMMON/<KEY> against the user's TODAY_WORK/<today>/<KEY>/<hour>/<uid> records, the
 * reward dialog with its COIN, COIN_HISTORY and TODAY_WORK writes, the lost dialog, and the ads
 * around them.
 */
public class GameRound {

    /**
     * Placement id for both load and show.
     */
    public static final String UNITY_ADS = "video";

    private final AppCompatActivity activity;
    private final String key, title;
    private final String today, hours;
    private final Dialog mainDialog;
    private final AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;
    private final Interstitial interstitialAd;

    public GameRound(AppCompatActivity activity, String key, String title, IUnityAdsListener unityListener) {
        this.activity = activity;
        this.key = key;
        this.title = title;

        Calendar calendar = Calendar.getInstance();
        // today and hours are fixed when the round is created. A play past midnight or past the
        // hour still uses the old values, in both the limit check and the writes.
        today = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
        // "kk" is hour of day from 01 to 24, so 00:30 gives "24".
        hours = new SimpleDateFormat("kk").format(calendar.getTime());

        // A spinner shown while Firebase reads and writes are pending. Not cancelable, so nothing
        // else can be pressed meanwhile.
        mainDialog = new Dialog(activity);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainDialog.setContentView(R.layout.progress_dialog);
        mainDialog.setCancelable(false);
        Sprite sprite = new Circle();
        sprite.setColor(Color.WHITE);
        ProgressBar progressBar = mainDialog.findViewById(R.id.progressBar_dialog);
        progressBar.setIndeterminateDrawable(sprite);

        // Ads load here so they may be ready by the time showAd picks one.
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", unityListener);
        UnityAds.load(UNITY_ADS);

        // The empty listener is enough, since showAd asks isAdReadyToDisplay later.
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);

        interstitialAd = new Interstitial(activity, activity.getResources().getString(R.string.appNext));
        interstitialAd.loadAd();
    }

    /**
     * Runs the game when time is automatic and this hour's plays are under the limit; otherwise
     * shows the time dialog or the limit message.
     */
    public void play(final Runnable game) {
        // Checked before the spinner shows, so no Firebase read is made without automatic time.
        if (!SpinnerActivity.isTimeAutomatic(activity)) {
            showTimeDialog();
            return;
        }
        mainDialog.show();
        FirebaseDatabase.getInstance().getReference("COMMON").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no COMMON node, the spinner closes and no game runs, with no message.
                if (snapshot.exists()) {
                    // COMMON/<key> must exist and its text must parse as an int. Otherwise this
                    // throws inside the callback.
                    final int limit = Integer.valueOf(snapshot.child(key).getValue().toString());
                    // Needs a signed-in user. getCurrentUser() is null otherwise.
                    FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today)
                            .child(key).child(hours).child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    mainDialog.dismiss();
                                    // Counts this user's records for this hour. Only a collected
                                    // win writes one, so losses and uncollected wins never count.
                                    if (snapshot.getChildrenCount() >= limit) {
                                        Toast.makeText(activity, "You can play " + title + " " + limit + " times In a hour", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // StartApp's ad shows before the game runs, on every
                                        // allowed play.
                                        StartAppAd.showAd(activity);
                                        game.run();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    mainDialog.dismiss();
                                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    mainDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mainDialog.dismiss();
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A prize above 0 shows the reward dialog, whose COLLECT adds it; 0 shows lost_game.
     */
    public void reward(final int prize) {
        // A negative prize also counts as lost.
        if (prize <= 0) {
            showLostDialog();
            return;
        }
        final Dialog wonDialog = new Dialog(activity);
        wonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wonDialog.setContentView(R.layout.reward_dialog);
        TextView rewardText = wonDialog.findViewById(R.id.rewardText);
        CardView collectMoreButton = wonDialog.findViewById(R.id.collectMoreButton);
        // Not cancelable: COLLECT is the only way out, and it is what adds the coins.
        wonDialog.setCancelable(false);
        wonDialog.show();

        rewardText.setText("YOU WIN " + prize + " COINS");

        collectMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wonDialog.dismiss();
                // The spinner stays until the last write finishes or one fails.
                mainDialog.show();
                addCoins(prize);
            }
        });
    }

    private void addCoins(final int prize) {
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("COIN").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // avlCoins is stored as a string. With no COIN node for the user, the spinner
                    // closes and nothing is added.
                    final int avlCoins = Integer.valueOf(snapshot.child("avlCoins").getValue().toString());
                    Map<String, Object> map = new HashMap<>();
                    // Written back as a string: "120" plus 5 becomes "125".
                    map.put("avlCoins", String.valueOf(avlCoins + prize));
                    FirebaseDatabase.getInstance().getReference("COIN").child(uid).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // 12-hour clock with AM/PM. The 24-hour hours is added after it in
                                // parentheses.
                                String now = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a").format(Calendar.getInstance().getTime());
                                // The last field is the balance before the prize.
                                CoinHistoryModel coinHistoryModel = new CoinHistoryModel(String.valueOf(prize), now + "(" + hours + ")",
                                        title, "Added", String.valueOf(avlCoins));
                                // The writes run in order: balance, then history, then TODAY_WORK.
                                // A failure stops the later writes, though the balance may already
                                // be raised.
                                FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(uid).push().setValue(coinHistoryModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // This push is the record that play counts against the
                                            // hourly limit.
                                            FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today).child(key).child(hours).child(uid)
                                                    .push().setValue(new DailyCheckIn(uid)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        mainDialog.dismiss();
                                                        Toast.makeText(activity, "Coin Added", Toast.LENGTH_SHORT).show();
                                                        Intent homeIntent = new Intent(activity, HomeActivity.class);
                                                        // Clearing the task stops Back from returning to the
                                                        // game.
                                                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        activity.startActivity(homeIntent);
                                                        // Runs after HomeActivity has started, still through
                                                        // this round's activity.
                                                        showAd();
                                                    } else {
                                                        mainDialog.dismiss();
                                                        Toast.makeText(activity, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } else {
                                            mainDialog.dismiss();
                                            Toast.makeText(activity, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                mainDialog.dismiss();
                                Toast.makeText(activity, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    mainDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mainDialog.dismiss();
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAd() {
        // Order of preference: Unity, AppLovin, Appnext, then StartApp, which is shown without a
        // readiness check.
        if (UnityAds.isReady(UNITY_ADS)) {
            UnityAds.show(activity, UNITY_ADS);
        } else if (appLovinInterstitialAdDialog.isAdReadyToDisplay()) {
            appLovinInterstitialAdDialog.show();
        } else if (interstitialAd.isAdLoaded()) {
            interstitialAd.showAd();
        } else {
            StartAppAd.showAd(activity);
        }
    }

    private void showLostDialog() {
        final Dialog lostDialog = new Dialog(activity);
        lostDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lostDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lostDialog.setContentView(R.layout.lost_game);
        TextView lostText = lostDialog.findViewById(R.id.lostText);
        CardView playAgainCard = lostDialog.findViewById(R.id.playAgainCard);
        // setCancelable is never called, so Back also closes this dialog.
        lostText.setText("YOU LOST");
        lostDialog.show();

        playAgainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lostDialog.dismiss();
            }
        });
    }

    private void showTimeDialog() {
        final Dialog timeDialog = new Dialog(activity);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timeDialog.setContentView(R.layout.timeauto_dialog);
        timeDialog.setCancelable(false);
        CardView timerButton = timeDialog.findViewById(R.id.timerButton);
        timeDialog.show();

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
                activity.finish();
                // Ends the whole process. Not cancelable, so this is the dialog's only way out.
                System.exit(0);
            }
        });
    }
}
