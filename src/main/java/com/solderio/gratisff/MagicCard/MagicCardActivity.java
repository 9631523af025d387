/*
 * Runs a card-picking mini game that pays a random coin reward, limited to a number of plays per
 * hour, and shows ads from AppLovin, Unity Ads and StartApp along the way. A tap on the start
 * button first requires the device clock to be set automatically. It then compares the hourly play
 * count stored in Firebase with a shared limit before startGame shuffles the three cards. Picking
 * a card flips it, and showReward shows the prize dialog. Collecting the prize runs three Firebase
 * writes in order (balance, history, hourly play entry) and then returns to the home screen.
 */
package com.solderio.gratisff.MagicCard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MagicCardActivity extends AppCompatActivity {
    private RelativeLayout goButton;
    private ImageView leftImage, rightImage, centerImage;
    private Animation left, right, center;
    /**
     * Becomes true only when the ten-second shuffle ends, and no shown code sets it back to false.
     * It is the gate both for card taps and for a repeated startGame in the same activity
     * instance.
     */
    private boolean isPlaying = false;
    /**
     * A shared, non-cancelable spinner dialog that covers the Firebase round trips of both the
     * start button and the collect button; every success and failure path dismisses it.
     */
    private Dialog mainDialog;
    private Sprite sprite;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;
    /**
     * Date and hour keys, computed once in onCreate, that form the TODAY_WORK path. The limit
     * check and the later play-entry write therefore use the same hour bucket, even if the clock
     * passes an hour boundary while the game is open.
     */
    private String today, hours;
    /**
     * Unity Ads placement id, used for load, isReady and show.
     */
    private static final String UNITY_ADS = "video";
    /**
     * Listener object handed to UnityAds.initialize.
     */
    private MagicUnity magicUnity;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;
    /**
     * Set by the AppLovin load callback when an interstitial arrives; it stays null if loading
     * fails.
     */
    private AppLovinAd loadedAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_card);
        // The shuffle sound is created once per activity and loops until the shuffle timer in
        // startGame stops it.
        mediaPlayer = MediaPlayer.create(MagicCardActivity.this, R.raw.card_sound);
        mediaPlayer.setLooping(true);
        // Requests an interstitial in the background as soon as the screen opens, so one can be
        // ready before the player finishes a round.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
            }

            // A load failure is ignored, and loadedAd stays null.
            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });
        // The interstitial dialog is bound to this activity, and its display listener callbacks
        // take no action.
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(MagicCardActivity.this), MagicCardActivity.this);
        appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat today_date = new SimpleDateFormat("dd-MM-yyyy");
        // The "kk" pattern gives the hour as 01 to 24, so a play just after midnight is stored
        // under "24" rather than "00".
        final SimpleDateFormat now_hour = new SimpleDateFormat("kk");
        today = today_date.format(calendar.getTime());
        hours = now_hour.format(calendar.getTime());
        magicUnity = new MagicUnity();
        // Unity Ads is initialized with the MagicUnity listener, and the "video" placement is
        // requested right away, so isReady can be true by the time a reward is collected.
        UnityAds.initialize(MagicCardActivity.this, "YOUR_UNITY_GAME_ID", magicUnity);
        UnityAds.load(UNITY_ADS);
        leftImage = findViewById(R.id.card1);
        rightImage = findViewById(R.id.card2);
        centerImage = findViewById(R.id.card3);
        goButton = findViewById(R.id.startGameCard);
        left = AnimationUtils.loadAnimation(MagicCardActivity.this, R.anim.left);
        right = AnimationUtils.loadAnimation(MagicCardActivity.this, R.anim.right);
        center = AnimationUtils.loadAnimation(MagicCardActivity.this, R.anim.center);
        // Builds the loading dialog once, with no title, a transparent background and no cancel,
        // and gives its progress bar a white SpinKit Circle as the indeterminate drawable.
        mainDialog = new Dialog(MagicCardActivity.this);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainDialog.setContentView(R.layout.progress_dialog);
        mainDialog.setCancelable(false);
        sprite = new Circle();
        sprite.setColor(Color.WHITE);
        progressBar = mainDialog.findViewById(R.id.progressBar_dialog);
        progressBar.setIndeterminateDrawable(sprite);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A StartApp ad is shown on every tap, before the clock check and before any limit
                // check.
                StartAppAd.showAd(MagicCardActivity.this);
                // Play is allowed only when the system clock is set automatically. A hand-set
                // clock would change the today and hours keys that the hourly limit depends on.
                if (isTimeAutomatic(MagicCardActivity.this)) {
                    Log.d("RESULT_CARD", "run: " + isPlaying);
                    // Stops repeat taps while the two Firebase reads are pending. The database
                    // error paths and a missing COMMON node turn the button back on.
                    goButton.setClickable(false);
                    mainDialog.show();
                    // First read: the shared per-hour play limit stored at COMMON/MAGIC_CARD.
                    FirebaseDatabase.getInstance().getReference("COMMON").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                // The stored value is read as text and parsed. A non-numeric value
                                // throws NumberFormatException, and a missing MAGIC_CARD child
                                // gives a null getValue.
                                final int limit = Integer.valueOf(dataSnapshot.child("MAGIC_CARD").getValue().toString());
                                Log.d("SPIN", "onDataChange: " + String.valueOf(limit));
                                // Second read: this user's play entries for the current date and
                                // hour, at TODAY_WORK/date/MAGIC_CARD/hour/uid. showReward pushes
                                // one child here per collected reward.
                                FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today).child("MAGIC_CARD").child(hours).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot workSnapshot) {
                                        if (workSnapshot.exists()) {
                                            // The entry count is the number of rewards already
                                            // collected this hour. With a limit of 3, a count of 3
                                            // shows the limit toast, and a count of 2 starts the
                                            // game.
                                            final String size = String.valueOf(workSnapshot.getChildrenCount());
                                            Log.d("SPIN", "onDataChange size: " + size);
                                            if (Integer.valueOf(size) >= limit) {
                                                mainDialog.dismiss();
                                                Toast.makeText(MagicCardActivity.this, "You can open " + " " + limit + " times In a hour", Toast.LENGTH_SHORT).show();
                                            } else {
                                                mainDialog.dismiss();
                                                startGame();
                                            }
                                        } else {
                                            // No node yet means no play this hour, so the game
                                            // starts without a count check.
                                            mainDialog.dismiss();
                                            startGame();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        // On a failed read the button is re-enabled so the player
                                        // can try again.
                                        mainDialog.dismiss();
                                        goButton.setClickable(true);
                                        Toast.makeText(MagicCardActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // When COMMON does not exist, no limit can be read. The spinner
                                // closes and the button is re-enabled without starting a game.
                                mainDialog.dismiss();
                                goButton.setClickable(true);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            mainDialog.dismiss();
                            goButton.setClickable(true);
                            Toast.makeText(MagicCardActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // A hand-set clock leads to a dialog whose only button closes the app.
                    showTimeDialog();
                }
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cards react only after the shuffle has finished. Before that, a tap just shows
                // "Play First".
                if (isPlaying) {
                    // All three cards are disabled at once, so only one pick per round is
                    // possible.
                    leftImage.setClickable(false);
                    rightImage.setClickable(false);
                    centerImage.setClickable(false);
                    // The flip is two scaleX animations of one second each. The card first narrows
                    // to nothing, and then widens back out.
                    final ObjectAnimator flipOut = ObjectAnimator.ofFloat(leftImage, "scaleX", 1f, 0f);
                    final ObjectAnimator flipIn = ObjectAnimator.ofFloat(leftImage, "scaleX", 0f, 1f);
                    flipOut.setInterpolator(new DecelerateInterpolator());
                    flipIn.setInterpolator(new AccelerateDecelerateInterpolator());
                    flipOut.setDuration(1000);
                    flipIn.setDuration(1000);
                    flipOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The face image is swapped in while the width is zero, between the
                            // two halves, so the change is never seen.
                            leftImage.setImageResource(R.drawable.card_font);
                            flipIn.start();
                            // Half a second after the second half starts, with the card about
                            // halfway open, a StartApp ad is shown and then the reward dialog
                            // opens.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StartAppAd.showAd(MagicCardActivity.this);
                                    showReward();
                                }
                            }, 500);
                        }
                    });
                    flipOut.start();
                } else {
                    Toast.makeText(MagicCardActivity.this, "Play First", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same pick, flip and reward sequence as the left card, applied to the right card.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    leftImage.setClickable(false);
                    rightImage.setClickable(false);
                    centerImage.setClickable(false);
                    final ObjectAnimator flipOut = ObjectAnimator.ofFloat(rightImage, "scaleX", 1f, 0f);
                    final ObjectAnimator flipIn = ObjectAnimator.ofFloat(rightImage, "scaleX", 0f, 1f);
                    flipOut.setInterpolator(new DecelerateInterpolator());
                    flipIn.setInterpolator(new AccelerateDecelerateInterpolator());
                    flipOut.setDuration(1000);
                    flipIn.setDuration(1000);
                    flipOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            rightImage.setImageResource(R.drawable.card_font);
                            flipIn.start();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StartAppAd.showAd(MagicCardActivity.this);
                                    showReward();
                                }
                            }, 500);
                        }
                    });
                    flipOut.start();
                } else {
                    Toast.makeText(MagicCardActivity.this, "Play First", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same pick, flip and reward sequence as the left card, applied to the center card.
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    leftImage.setClickable(false);
                    rightImage.setClickable(false);
                    centerImage.setClickable(false);
                    final ObjectAnimator flipOut = ObjectAnimator.ofFloat(centerImage, "scaleX", 1f, 0f);
                    final ObjectAnimator flipIn = ObjectAnimator.ofFloat(centerImage, "scaleX", 0f, 1f);
                    flipOut.setInterpolator(new DecelerateInterpolator());
                    flipIn.setInterpolator(new AccelerateDecelerateInterpolator());
                    flipOut.setDuration(1000);
                    flipIn.setDuration(1000);
                    flipOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            centerImage.setImageResource(R.drawable.card_font);
                            flipIn.start();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StartAppAd.showAd(MagicCardActivity.this);
                                    showReward();
                                }
                            }, 500);
                        }
                    });
                    flipOut.start();
                } else {
                    Toast.makeText(MagicCardActivity.this, "Play First", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startGame() {
        // Since isPlaying only becomes true after a shuffle finishes, a later call in the same
        // activity only shows a toast.
        if (isPlaying) {
            Toast.makeText(this, "You already played the game", Toast.LENGTH_SHORT).show();
        } else {
            // Sound and the three shuffle animations start together. The cards are not clickable
            // in game terms until the timer below sets isPlaying.
            mediaPlayer.start();
            leftImage.startAnimation(left);
            rightImage.startAnimation(right);
            centerImage.startAnimation(center);
            // shuffle for ten seconds, then let the player pick a card
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stopping the sound, setting isPlaying and cancelling the three animations
                    // all happen together, so cards become pickable only once they are still.
                    mediaPlayer.stop();
                    isPlaying = true;
                    Log.d("RESULT_CARD", "run: " + isPlaying);
                    left.cancel();
                    right.cancel();
                    center.cancel();
                    Toast.makeText(MagicCardActivity.this, "Choose your Card", Toast.LENGTH_SHORT).show();
                }
            }, 10000);
        }
    }

    private void showReward() {
        // nextInt(10) returns 0 to 9, so the reward is 5 to 14 coins. For example, a draw of 7
        // pays 12.
        final int coins = new Random().nextInt(10) + 5;
        // The reward dialog is not marked non-cancelable. Dismissing it without tapping the
        // collect button leaves the coins uncredited and writes no play entry.
        final Dialog dialog = new Dialog(MagicCardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reward_dialog);
        final TextView coinTv = dialog.findViewById(R.id.rewardText);
        CardView cardView = dialog.findViewById(R.id.collectMoreButton);
        dialog.show();
        // The amount text is filled in two seconds after the dialog appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coinTv.setText("You Collect " + String.valueOf(coins) + " Coins");
            }
        }, 2000);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward dialog closes and the shared spinner covers the balance read and the
                // three writes that follow.
                dialog.dismiss();
                mainDialog.show();
                // Reads the current balance at COIN/uid once, so the new total is based on the
                // value at the moment of collecting.
                FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // The balance is stored as a string. For example, a stored "20" plus a
                            // reward of 12 writes back "32".
                            int oldCoins = Integer.valueOf(dataSnapshot.child("avlCoins").getValue().toString());
                            int totalCoins = oldCoins + coins;
                            Map<String, Object> map = new HashMap<>();
                            map.put("avlCoins", String.valueOf(totalCoins));
                            // updateChildren changes only avlCoins and leaves any other children
                            // of this user's COIN node as they are.
                            FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(map)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // Each step starts only after the one before it
                                            // succeeds: the balance update, then the history
                                            // record, then the hourly play entry. A failure stops
                                            // the chain and shows the error message.
                                            if (task.isSuccessful()) {
                                                final Calendar myCal = Calendar.getInstance();
                                                final SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                                                final String now = myFormat.format(myCal.getTime());
                                                // Passes the reward amount, the timestamp, the label
                                                // "Magic Card", "Added" and the balance before this
                                                // reward, in that order.
                                                final CoinHistoryModel model = new CoinHistoryModel(String.valueOf(coins), now, "Magic Card", "Added", String.valueOf(oldCoins));
                                                FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push().setValue(model)
                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()) {
                                                                    final DailyCheckIn checkIn = new DailyCheckIn(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                                    // push adds a uniquely keyed child under the same
                                                                    // date/hour/uid path that the start button counts,
                                                                    // so each collected reward uses up one play of the
                                                                    // hourly limit.
                                                                    FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today).child("MAGIC_CARD").child(hours).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push().setValue(checkIn)
                                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                @Override
                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                    if (task.isSuccessful()) {
                                                                                        mainDialog.dismiss();
                                                                                        Toast.makeText(MagicCardActivity.this, "Coin Added", Toast.LENGTH_SHORT).show();
                                                                                        Intent intent = new Intent(MagicCardActivity.this, HomeActivity.class);
                                                                                        // NEW_TASK together with CLEAR_TASK clears the
                                                                                        // existing task, so Back from home cannot return to
                                                                                        // this finished round.
                                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                                        startActivity(intent);
                                                                                        // The Unity video is shown if it has loaded, and a
                                                                                        // StartApp ad is shown otherwise.
                                                                                        if (UnityAds.isReady(UNITY_ADS)) {
                                                                                            UnityAds.show(MagicCardActivity.this, UNITY_ADS);
                                                                                        } else {
                                                                                            StartAppAd.showAd(MagicCardActivity.this);
                                                                                        }
                                                                                    } else {
                                                                                        mainDialog.dismiss();
                                                                                        Toast.makeText(MagicCardActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                                    }
                                                                                }
                                                                            });
                                                                } else {
                                                                    mainDialog.dismiss();
                                                                    Toast.makeText(MagicCardActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                mainDialog.dismiss();
                                                Toast.makeText(MagicCardActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            // Without an existing COIN node for the user, nothing is written, so
                            // no reward is credited and no play entry is recorded.
                            mainDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        mainDialog.dismiss();
                        Toast.makeText(MagicCardActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose single button is the only way out of it.
     */
    private void showTimeDialog() {
        final Dialog finishDialog = new Dialog(MagicCardActivity.this);
        finishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finishDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        finishDialog.setContentView(R.layout.timeauto_dialog);
        finishDialog.setCancelable(false);
        CardView finishBtn = finishDialog.findViewById(R.id.timerButton);
        finishDialog.show();
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishDialog.dismiss();
                // Finishes the activity and then ends the whole process with System.exit, so the
                // app closes and does not fall back to an earlier screen.
                MagicCardActivity.this.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Reads the device's automatic time setting, which is 1 when enabled. The default of 0 makes a
     * missing setting count as not automatic.
     */
    public static boolean isTimeAutomatic(Context c) {
        // From API 17 on, AUTO_TIME is read from Settings.Global, and older versions read it from
        // Settings.System.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }

    /**
     * Every Unity Ads callback is empty. The activity instead checks UnityAds.isReady at the
     * moment a reward is collected.
     */
    private class MagicUnity implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }
}
