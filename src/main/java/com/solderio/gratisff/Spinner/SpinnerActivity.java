/*
 * Runs a prize wheel that a signed-in user may spin a limited number of times per hour, paying the
 * prize into a coin balance kept in Firebase Realtime Database. A click on the spin button first
 * requires the device clock to be set automatically. It then reads the hourly limit from
 * COMMON/SPIN and counts this user's records under TODAY_WORK for the date and hour captured in
 * onCreate; under the limit it shows an ad and calls spinTheWheel. When the animation ends,
 * currentNumber maps the final angle to a prize, and addCoinDialog updates the balance, appends a
 * history entry and records the spin, in that order, before opening HomeActivity. Interstitials
 * from several ad libraries are loaded up front and later tried as fallbacks for one another.
 */
package com.solderio.gratisff.Spinner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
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
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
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

public class SpinnerActivity extends AppCompatActivity {

    /**
     * Angular width of one of the 16 wheel segments (16 × 22.5 = 360); currentNumber uses its
     * multiples as segment boundaries.
     */
    private static final float FACTOR = 22.5f;
    /**
     * Unity Ads placement id used to load the ad, to check readiness and to show it.
     */
    private static final String UNITY_ADS = "video";

    /**
     * degree is the end angle of the latest spin and may exceed 360; old_degree is that angle
     * reduced mod 360 and is where the next spin starts.
     */
    private int degree = 0, old_degree = 0;

    private ImageView spinImage;

    private RelativeLayout spinButton;

    private Random random;

    private String today;
    private String hours;
    /**
     * Prize text written by currentNumber and read back in onAnimationEnd, so the two calls must
     * stay in that order.
     */
    private String text;

    private UnityImpAds unityImpAds;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;

    /**
     * Set only by the adReceived callback of the AppLovin load request below.
     */
    private AppLovinAd loadedAd;

    /**
     * Non-cancelable progress dialog shared by the click handler, spinTheWheel and addCoinDialog;
     * it is shown before each database round-trip, and every branch of those callbacks dismisses
     * it.
     */
    private Dialog mainDialog;
    private ProgressBar progressBar;
    private Sprite sprite;

    /**
     * Looping spin sound, started when the wheel starts turning and paused when it stops, so the
     * next spin can start it again.
     */
    private MediaPlayer mediaPlayer;

    private Interstitial interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mainDialog = new Dialog(SpinnerActivity.this);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainDialog.setContentView(R.layout.progress_dialog);
        mainDialog.setCancelable(false);

        sprite = new Circle();
        sprite.setColor(Color.WHITE);
        progressBar = mainDialog.findViewById(R.id.progressBar_dialog);
        progressBar.setIndeterminateDrawable(sprite);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat hourFormat = new SimpleDateFormat("kk");

        // The date and hour keys are computed once, here; "kk" yields the hour of day 01–24, so
        // every spin made while this screen stays open counts under the hour in which it was
        // opened, e.g. opened at 14:59 and spun at 15:10 still uses "14".
        today = sdf.format(calendar.getTime());
        hours = hourFormat.format(calendar.getTime());

        unityImpAds = new UnityImpAds();

        // Starts the SDK and loads the video placement; readiness is later polled with
        // UnityAds.isReady rather than reported through the listener.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", unityImpAds);
        UnityAds.load(UNITY_ADS);

        mediaPlayer = MediaPlayer.create(this, R.raw.spin);
        mediaPlayer.setLooping(true);

        // Shows a StartApp ad as soon as the screen opens, independent of any spin.
        StartAppAd.showAd(this);

        interstitialAd = new Interstitial(SpinnerActivity.this, getResources().getString(R.string.appNext));
        interstitialAd.loadAd();
        // The Appnext callbacks only log; readiness is checked later with isAdLoaded in the
        // post-reward ad chain.
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementId, AppnextAdCreativeType adCreativeType) {
                Log.d("APP_NEXT", "adLoaded: " + placementId);
            }
        });
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                Log.d("APP_NEXT", "adError: " + s);
            }
        });

        spinImage = findViewById(R.id.spinnerImage);
        spinButton = findViewById(R.id.spinButton);

        random = new Random();

        // A successful load stores the ad; a failed load leaves loadedAd null and is otherwise
        // ignored.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });

        // This dialog is the second fallback after a coin is added and is shown only when
        // isAdReadyToDisplay reports an ad; its display listener ignores both events.
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {

            }

            @Override
            public void adHidden(AppLovinAd ad) {

            }
        });

        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date and hour keys come from the device clock, so a spin proceeds only when
                // the clock is set automatically; otherwise showTimeDialog ends the app.
                if (isTimeAutomatic(SpinnerActivity.this)) {
                    mainDialog.show();
                    FirebaseDatabase.getInstance().getReference("COMMON").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                // The hourly limit must be stored as a value whose toString parses
                                // as an integer, e.g. "5".
                                int limit = Integer.valueOf(snapshot.child("SPIN").getValue().toString());

                                Log.d("SPIN", "onDataChange: " + String.valueOf(limit));

                                // Each collected win pushes one child under
                                // TODAY_WORK/date/SPIN/hour/uid in addCoinDialog, so the child
                                // count is the number of paid spins this hour.
                                FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today)
                                        .child("SPIN").child(hours).child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    String size = String.valueOf(snapshot.getChildrenCount());
                                                    Log.d("SPIN", "onDataChange size: " + size);
                                                    // With a limit of 5, four recorded spins let this
                                                    // spin run (4 < 5); once the fifth win is collected
                                                    // the count reaches 5, and further clicks only show
                                                    // the toast until a new hour key is used.
                                                    if (Integer.valueOf(size) >= limit) {
                                                        mainDialog.dismiss();
                                                        Toast.makeText(SpinnerActivity.this, "You can SPIN " + limit + " times In a hour", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // The ad is shown and the wheel spun at once; the
                                                        // spin does not wait for the ad to close. The Unity
                                                        // video is preferred, with StartApp as the fallback.
                                                        if (UnityAds.isReady(UNITY_ADS)) {
                                                            UnityAds.show(SpinnerActivity.this, UNITY_ADS);
                                                        } else {
                                                            StartAppAd.showAd(SpinnerActivity.this);
                                                        }
                                                        spinTheWheel();

                                                    }
                                                } else {
                                                    // No record for this hour means no spins used yet,
                                                    // so the spin proceeds without a comparison against
                                                    // the limit.
                                                    if (UnityAds.isReady(UNITY_ADS)) {
                                                        UnityAds.show(SpinnerActivity.this, UNITY_ADS);
                                                    } else {
                                                        StartAppAd.showAd(SpinnerActivity.this);
                                                    }
                                                    spinTheWheel();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                                mainDialog.dismiss();
                                                Toast.makeText(SpinnerActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });

                            } else {
                                // Without the COMMON node, the click ends silently once the
                                // progress dialog is closed.
                                mainDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            mainDialog.dismiss();
                            Toast.makeText(SpinnerActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });


                } else {
                    showTimeDialog();
                }
            }
        });

    }

    /**
     * Starts one spin: plays the sound, closes the progress dialog, disables the button, and
     * animates the image over ten seconds from the previous resting angle to a new random end
     * angle; the outcome is handled when the animation ends.
     */
    private void spinTheWheel() {

        mediaPlayer.start();
        mainDialog.dismiss();
        // Blocks further clicks during the spin; within this class, only the catch branch in
        // onAnimationEnd enables the button again.
        spinButton.setClickable(false);
        // Reducing the angle to 0..359 starts the new rotation at the same orientation the
        // previous rotation left on screen; e.g. an earlier end angle of 1000 starts the next spin
        // at 280.
        old_degree = degree % 360;
        // nextInt(3600) + 720 gives 720..4319, so with a start angle of 0..359 each spin turns at
        // least 361 degrees.
        degree = random.nextInt(3600) + 720;

        // Pivots of 0.5 relative to the view rotate the image about its own center.
        RotateAnimation rotateAnimation = new RotateAnimation(old_degree, degree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        // fillAfter keeps the image at the end angle once the animation finishes, so the wheel
        // stays where it landed instead of snapping back.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mediaPlayer.pause();

                // Turns the end angle into a position from 1 to 360: for degree 1000, 1000 % 360 =
                // 280 and 360 − 280 = 80, which lies in 67.5..90 and gives "2"; any multiple of
                // 360 gives 360, which maps to "5".
                currentNumber(360 - (degree % 360));
                try {
                    // Parsing and the dialogs run inside the try, so any exception here re-enables
                    // the button and shows "Try Again" instead of escaping the animation callback.
                    int prize = Integer.valueOf(text);

                    // A positive prize opens the reward dialog, which performs the database
                    // writes; otherwise a lost dialog is shown and nothing is written.
                    if (prize > 0) {
                        addCoinDialog(prize);
                    } else {
                        spinButton.setClickable(false);
                        Dialog lostDialog = new Dialog(SpinnerActivity.this);
                        lostDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        lostDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        lostDialog.setContentView(R.layout.lost_game);
                        TextView lostText = lostDialog.findViewById(R.id.lostText);
                        CardView playAgainCard = lostDialog.findViewById(R.id.playAgainCard);

                        lostText.setText("YOU LOST");

                        // Any exception from show is caught and ignored, so the lost dialog
                        // failing to appear does not reach the outer catch.
                        try {
                            lostDialog.show();
                        } catch (Exception e) {

                        }

                        playAgainCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lostDialog.dismiss();
                            }
                        });

                    }

                } catch (Exception exception) {
                    spinButton.setClickable(true);
                    Toast.makeText(SpinnerActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        spinImage.startAnimation(rotateAnimation);
    }

    /**
     * Shows a non-cancelable win dialog. Its collect button runs a chain of dependent Firebase
     * writes: add the prize to the balance, then append a COIN_HISTORY entry, then push a spin
     * record under the hourly TODAY_WORK node. Each step starts only in the success callback of
     * the previous one, so a failure shows its message and leaves the later writes undone. The
     * spin counts toward the hourly limit only after all three succeed.
     */
    private void addCoinDialog(final int prize) {
        Dialog wonDialog = new Dialog(SpinnerActivity.this);
        wonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wonDialog.setContentView(R.layout.reward_dialog);
        TextView rewardText = wonDialog.findViewById(R.id.rewardText);
        CardView collectMoreButton = wonDialog.findViewById(R.id.collectMoreButton);
        // Non-cancelable, so the only way out of this dialog is the collect button, which performs
        // the writes.
        wonDialog.setCancelable(false);
        wonDialog.show();

        rewardText.setText("YOU WIN " + prize + " COINS");

        collectMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wonDialog.dismiss();
                // The progress dialog covers the whole write chain and is dismissed at whichever
                // step ends it.
                mainDialog.show();
                FirebaseDatabase.getInstance().getReference("COIN")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    // The balance is read, added to and written back as a string:
                                    // a stored "120" with a prize of 7 is written as "127".
                                    final int avlCoins = Integer.valueOf(snapshot.child("avlCoins").getValue().toString());
                                    int actualCoin = avlCoins + prize;
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("avlCoins", String.valueOf(actualCoin));

                                    FirebaseDatabase.getInstance().getReference("COIN")
                                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                            .updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                Calendar calendar = Calendar.getInstance();
                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                                                String addedDate = sdf.format(calendar.getTime());

                                                // The history record holds the prize, a 12-hour
                                                // timestamp with AM/PM followed by the 24-hour hour
                                                // key in parentheses, the labels "Hourly Spin" and
                                                // "Added", and the balance before this prize
                                                // (avlCoins, not actualCoin).
                                                CoinHistoryModel coinHistoryModel = new CoinHistoryModel(String.valueOf(prize), addedDate + "(" + hours + ")"
                                                        , "Hourly Spin", "Added", String.valueOf(avlCoins));

                                                FirebaseDatabase.getInstance().getReference("COIN_HISTORY")
                                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                        .push().setValue(coinHistoryModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {

                                                        if (task.isSuccessful()) {

                                                            DailyCheckIn dailyCheckIn = new DailyCheckIn(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                                            // This pushed child is one of the children that the
                                                            // click handler counts against the hourly limit.
                                                            FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today)
                                                                    .child("SPIN").child(hours).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push()
                                                                    .setValue(dailyCheckIn).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        mainDialog.dismiss();
                                                                        Toast.makeText(SpinnerActivity.this, "Coin Added", Toast.LENGTH_SHORT).show();
                                                                        Intent homeIntent = new Intent(SpinnerActivity.this,
                                                                                HomeActivity.class);
                                                                        // CLEAR_TASK together with NEW_TASK starts
                                                                        // HomeActivity in a fresh task, which removes this
                                                                        // activity along with the rest of the old task.
                                                                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        startActivity(homeIntent);

                                                                        // Post-reward ad order: the Unity video, then the
                                                                        // AppLovin interstitial, then the Appnext
                                                                        // interstitial, then StartApp; only the first one
                                                                        // that is ready is shown.
                                                                        if (UnityAds.isReady(UNITY_ADS)) {
                                                                            UnityAds.show(SpinnerActivity.this, UNITY_ADS);
                                                                        } else if (appLovinInterstitialAdDialog.isAdReadyToDisplay()) {
                                                                            appLovinInterstitialAdDialog.show();
                                                                        } else if (interstitialAd.isAdLoaded()) {
                                                                            interstitialAd.showAd();
                                                                        } else {
                                                                            StartAppAd.showAd(SpinnerActivity.this);
                                                                        }

                                                                    } else {
                                                                        mainDialog.dismiss();
                                                                        Toast.makeText(SpinnerActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });

                                                        } else {
                                                            mainDialog.dismiss();
                                                            Toast.makeText(SpinnerActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                });

                                            } else {
                                                mainDialog.dismiss();
                                                Toast.makeText(SpinnerActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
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
                                Toast.makeText(SpinnerActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    // Maps the wheel's stopping angle to the prize of its 22.5 degree segment; 360 and the first
    // segment are the same segment
    private String currentNumber(int degree) {

        // Each call overwrites the shared text field. The range tests are independent, and
        // together they cover every int, so some test always sets a value.
        text = "";
        // Segments in order of angle: 22.5–45 pays 4 and 45–67.5 pays 3; prizes then rise to 12 at
        // 292.5–315 and fall to 6 at 337.5–360.
        if (degree >= FACTOR && degree < (FACTOR * 2)) {
            text = "4";
        }
        if (degree >= (FACTOR * 2) && degree < (FACTOR * 3)) {
            text = "3";
        }
        if (degree >= (FACTOR * 3) && degree < (FACTOR * 4)) {
            text = "2";
        }
        if (degree >= (FACTOR * 4) && degree < (FACTOR * 5)) {
            text = "3";
        }
        if (degree >= (FACTOR * 5) && degree < (FACTOR * 6)) {
            text = "4";
        }
        if (degree >= (FACTOR * 6) && degree < (FACTOR * 7)) {
            text = "5";
        }
        if (degree >= (FACTOR * 7) && degree < (FACTOR * 8)) {
            text = "6";
        }
        if (degree >= (FACTOR * 8) && degree < (FACTOR * 9)) {
            text = "7";
        }
        if (degree >= (FACTOR * 9) && degree < (FACTOR * 10)) {
            text = "8";
        }
        if (degree >= (FACTOR * 10) && degree < (FACTOR * 11)) {
            text = "9";
        }
        if (degree >= (FACTOR * 11) && degree < (FACTOR * 12)) {
            text = "10";
        }
        if (degree >= (FACTOR * 12) && degree < (FACTOR * 13)) {
            text = "11";
        }
        if (degree >= (FACTOR * 13) && degree < (FACTOR * 14)) {
            text = "12";
        }
        if (degree >= (FACTOR * 14) && degree < (FACTOR * 15)) {
            text = "7";
        }
        if (degree >= (FACTOR * 15) && degree < (FACTOR * 16)) {
            text = "6";
        }
        // Values of 360 and above and values below 22.5 both fall in the segment worth "5", the
        // one segment that wraps across zero.
        if (degree >= (FACTOR * 16) || degree < FACTOR) {
            text = "5";
        }

        return text;
    }

    /**
     * Blocking dialog shown when automatic time is off; its only button closes the activity and
     * then ends the whole process with System.exit(0).
     */
    private void showTimeDialog() {
        Dialog timeDialog = new Dialog(SpinnerActivity.this);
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
                finish();
                System.exit(0);
            }
        });
    }

    /**
     * Passed to UnityAds.initialize; all four callbacks are empty, so ad start, finish and error
     * events do not affect the spin flow.
     */
    private class UnityImpAds implements IUnityAdsListener {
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

    /**
     * Reports whether automatic date and time is on. It reads Settings.Global from API 17
     * (JELLY_BEAN_MR1) onward and Settings.System on older versions; a missing setting falls back
     * to 0 and so reports false.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }

}
