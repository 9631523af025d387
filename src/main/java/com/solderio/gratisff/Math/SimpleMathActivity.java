/*
 * Runs an arithmetic quiz that pays 5 coins for a correct pick, with a cap on how many rewards
 * each user can collect per clock hour. onCreate draws two numbers below 1000 and an operator
 * code. assignedSymbol, setAnswer and setAnswerInToButton then fill four answer cards and store
 * the correct value in the shared field answer. A card tap requires automatic network time, reads
 * the hourly limit from COMMON/SIMPLE_MATH, and counts the user's entries under TODAY_WORK for the
 * date and hour captured at creation. A right answer opens showReward, whose collect chain credits
 * COIN, logs COIN_HISTORY and writes the TODAY_WORK entry that later limit checks count; a wrong
 * answer recreates the screen with a new question.
 */
package com.solderio.gratisff.Math;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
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
import com.applovin.sdk.AppLovinAdService;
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

/**
 * Holds one question per activity instance. Every recreate() after a wrong answer runs onCreate
 * again, so the ads, the numbers, the date and hour keys and every listener are rebuilt from
 * scratch.
 */
public class SimpleMathActivity extends AppCompatActivity {

    /**
     * The four answer views are read back with Integer.valueOf when their card is tapped. The text
     * shown is the value judged against answer, so these views must only ever hold plain integer
     * text.
     */
    private TextView firstNumber, secondNumber, mathSymbol, firstAnswerTv, secondAnswerTv, thirdAnswerTv, fourthAnswerTv;
    /**
     * Tap targets paired by position with the answer views: button1 judges firstAnswerTv, button2
     * judges secondAnswerTv, and so on.
     */
    private CardView button1, button2, button3, button4;
    private Random random;
    /**
     * firstN and secondN lie in 0..999 and symbol in 0..10. answer is written once by setAnswer
     * and then read by every tap callback to judge the chosen card.
     */
    private int firstN, secondN, answer, symbol;
    /**
     * Shared progress overlay shown during each tap's database reads and during reward collection.
     * Every success and failure path of those callbacks dismisses it.
     */
    private Dialog mainDialog;
    private ProgressBar progressBar;
    private Sprite mainSprite;
    /**
     * Filled asynchronously when AppLovin delivers an interstitial; it stays null if loading
     * fails.
     */
    private AppLovinAd loadedAd;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;
    private SimpleMathUnity mathUnity;

    /**
     * Day and hour strings computed once in onCreate and used as keys both when counting plays and
     * when writing the play record. A round that crosses an hour boundary is therefore still filed
     * under the hour the activity was created in.
     */
    private String today, hours;

    /**
     * GAME_ID is passed to UnityAds.initialize. UNITY_ADS is the placement that is loaded at
     * startup and checked with isReady before it is shown at reward time.
     */
    private static final String GAME_ID="YOUR_UNITY_GAME_ID", UNITY_ADS="video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_math);
        // Fullscreen hides the status bar for this window; it is applied after the layout is set,
        // on every creation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The placement is loaded right after initialization so it has time to become ready before
        // a reward is collected. The registered listener has empty callbacks, so no ad outcome
        // changes the game flow.
        UnityAds.initialize(this,GAME_ID,mathUnity=new SimpleMathUnity());
        UnityAds.load(UNITY_ADS);


        final AppLovinAdService adService = AppLovinSdk.getInstance(this).getAdService();

        // On success the received ad is kept in loadedAd; a failure code is ignored, leaving
        // loadedAd unchanged.
        adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
        {

            @Override
            public void adReceived(AppLovinAd appLovinAd) { loadedAd = appLovinAd; }
            @Override
            public void failedToReceiveAd(int i) { }

        });

        // Creates the AppLovin interstitial dialog bound to this activity and the shared SDK
        // instance.
        appLovinInterstitialAdDialog= AppLovinInterstitialAd.create(AppLovinSdk.getInstance(SimpleMathActivity.this), SimpleMathActivity.this);

        // Both display callbacks are empty, so showing or hiding an AppLovin ad triggers nothing
        // here.
        appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

            }
        });

        // Question views: two operands and the operator sign drawn by assignedSymbol.
        firstNumber = findViewById(R.id.firstNumber);
        secondNumber = findViewById(R.id.secondNumber);
        mathSymbol = findViewById(R.id.mathSymbol);

        firstAnswerTv = findViewById(R.id.firstAnswerTv);
        secondAnswerTv = findViewById(R.id.secondAnswerTv);
        thirdAnswerTv = findViewById(R.id.thirdAnswerTv);
        fourthAnswerTv = findViewById(R.id.fourthAnswerTv);

        // Cards hold the answer views above; a click on a card is judged by the text of its
        // matching view.
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);

        // Builds the progress overlay once per activity; it is shown and dismissed many times
        // rather than recreated.
        mainDialog = new Dialog(this);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the layout's own content, the spinner, is
        // visible.
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainDialog.setContentView(R.layout.progress_dialog);
        // Not cancelable: back presses and outside touches do not close it, so it stays up until a
        // database callback dismisses it.
        mainDialog.setCancelable(false);
        mainSprite= new Circle();
        mainSprite.setColor(Color.WHITE);
        progressBar = mainDialog.findViewById(R.id.progressBar_dialog);
        // The white spinning circle replaces the progress bar's default indeterminate drawable.
        progressBar.setIndeterminateDrawable(mainSprite);


        // One Calendar reading feeds both formats, so the day key and the hour key always come
        // from the same instant.
        Calendar now =Calendar.getInstance();
        // dd-MM-yyyy gives two-digit day and month and a four-digit year; it forms the day key
        // under TODAY_WORK.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Pattern kk gives hour of day from 01 to 24, so the first hour after midnight is keyed
        // "24" rather than "00", and single-digit hours keep a leading zero.
        SimpleDateFormat hourFormat = new SimpleDateFormat("kk");
        this.today = simpleDateFormat.format(now.getTime());
        this.hours = hourFormat.format(now.getTime());

        random = new Random();
        // nextInt(1000) returns 0..999 inclusive. The largest product, 999 × 999 = 998001, fits
        // easily in an int.
        firstN = random.nextInt(1000);
        secondN = random.nextInt(1000);
        // nextInt(11) returns 0..10. The branches below group the codes by remainder mod 4: 0,4,8
        // add; 1,5,9 subtract; 2,6,10 multiply; 3,7 add with the answer placed in the fourth card.
        // For example, symbol 7 shows "+" and puts the sum in fourthAnswerTv.
        symbol = random.nextInt(11);
        Log.d("ANSWER","Symbol: "+symbol);
        firstNumber.setText(String.valueOf(firstN));
        secondNumber.setText(String.valueOf(secondN));

        // Sets the operator first, then computes answer and fills the cards. The listeners
        // attached below read the answer field, which is set before any tap can happen.
        assignedSymbol(symbol);

        setAnswer(symbol, firstN, secondN);

        // Card 1 flow: time check, limit read, count of this hour's entries, then judging
        // firstAnswerTv against answer. Every branch ends by dismissing mainDialog.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The hourly cap is keyed by the device clock, so a round only proceeds when that
                // clock is set automatically; otherwise the time dialog closes the app.
                if (isTimeAutomatic(SimpleMathActivity.this)){

                    mainDialog.show();

                    // addListenerForSingleValueEvent fires once with the current COMMON node and
                    // then detaches, so repeated taps each make a fresh read.
                    FirebaseDatabase.getInstance().getReference("COMMON")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                                    // When COMMON is missing, the overlay is dismissed with no
                                    // message and the tap has no other effect.
                                    if (dataSnapshot.exists()){

                                        // The limit is read via getValue().toString() and then
                                        // parsed, so it may be stored as a number or as a numeric
                                        // string. A missing SIMPLE_MATH child makes getValue()
                                        // null and the toString call throws.
                                        final int limit = Integer.valueOf(dataSnapshot.child("SIMPLE_MATH").getValue().toString());

                                        Log.d("SPIN", "onDataChange: "+String.valueOf(limit));

                                        // The path is TODAY_WORK/<day>/SIMPLE_MATH/<hour>/<uid>,
                                        // and each child is one collected reward in that hour. The
                                        // chain needs a signed-in user, since getCurrentUser() is
                                        // dereferenced here.
                                        FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today)
                                                .child("SIMPLE_MATH")
                                                .child(hours)
                                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                        // The node exists only after at least one reward was
                                                        // collected this hour, so this branch applies the
                                                        // cap.
                                                        if (dataSnapshot.exists()){

                                                            // getChildrenCount returns a long; it is turned into
                                                            // a string, which is parsed again for the comparison
                                                            // and passed as is to the stop dialog text.
                                                            final String playCount = String.valueOf(dataSnapshot.getChildrenCount()
                                                            );
                                                            Log.d("SPIN", "onDataChange size: "+playCount);

                                                            // With limit 5, five stored entries block the round
                                                            // and four let it continue. A limit of 0 blocks only
                                                            // once an entry exists, because a missing node skips
                                                            // this check entirely.
                                                            if (Integer.valueOf(playCount) >= limit){

                                                                mainDialog.dismiss();

                                                                // Shows the stop dialog with the count, then
                                                                // requests a StartApp interstitial on top of it. No
                                                                // answer is judged in this branch.
                                                                showErrorDialog(playCount);
                                                                StartAppAd.showAd(SimpleMathActivity.this);


                                                            }

                                                            else {

                                                                // In this branch a StartApp interstitial is
                                                                // requested before the answer is judged.
                                                                StartAppAd.showAd(SimpleMathActivity.this);

                                                                // The card text was written by setAnswerInToButton,
                                                                // so it always parses as an integer, including
                                                                // negative results such as "-85".
                                                                final int finalAnswer =Integer.valueOf(firstAnswerTv.getText().toString());

                                                            Log.d("ANSWER", "onClick: "+answer);

                                                            // A match opens the reward dialog. Coins are only
                                                            // credited, and the play only counted, once the
                                                            // collect button in that dialog is pressed.
                                                            if (answer == finalAnswer) {

                                                                mainDialog.dismiss();
                                                                showReward();
                                                                Toast.makeText(SimpleMathActivity.this, "Correct", Toast.LENGTH_SHORT).show();

                                                            } else {

                                                                StartAppAd.showAd(SimpleMathActivity.this);
                                                                mainDialog.dismiss();
                                                                // A wrong pick writes nothing to TODAY_WORK, so it
                                                                // does not count toward the hourly cap. recreate()
                                                                // rebuilds the activity, and onCreate draws a new
                                                                // question.
                                                                recreate();

                                                                    Toast.makeText(SimpleMathActivity.this, "Wrong", Toast.LENGTH_SHORT).show();

                                                                }
                                                            }

                                                        }

                                                        else {

                                                            // No entries exist for this user and hour, so the
                                                            // cap is not consulted and the pick is judged
                                                            // straight away.
                                                            final int finalAnswer =Integer.valueOf(firstAnswerTv.getText().toString());

                                                            Log.d("ANSWER", "onClick: "+answer);

                                                            if (answer == finalAnswer) {

                                                            // Here the interstitial is requested only after a
                                                            // correct match, together with the reward dialog.
                                                            StartAppAd.showAd(SimpleMathActivity.this);
                                                            mainDialog.dismiss();
                                                            showReward();
                                                            Toast.makeText(SimpleMathActivity.this, "Correct", Toast.LENGTH_SHORT).show();


                                                            } else {

                                                            StartAppAd.showAd(SimpleMathActivity.this);
                                                            mainDialog.dismiss();
                                                            recreate();
                                                                Toast.makeText(SimpleMathActivity.this, "Wrong", Toast.LENGTH_SHORT).show();

                                                            }

                                                        }
                                                    }

                                                    // A failed count read dismisses the overlay and
                                                    // shows the database error text; no answer is
                                                    // judged.
                                                    @Override

                                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        mainDialog.dismiss();
                                                        Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    } else {
                                        // COMMON is missing: the overlay closes silently.
                                        mainDialog.dismiss();
                                    }
                                }

                                // A failed limit read ends the tap with the error message, before
                                // any count is made.
                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    mainDialog.dismiss();
                                    Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                else {

                    // Manual time setting: the blocking time dialog is shown instead of reading
                    // the database.
                    showTimeDialog();
                }







            }
        });

        // Card 2 follows the same time, limit and count flow as card 1, but judges secondAnswerTv.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // The same auto-time gate keeps the day and hour keys tied to network time.
               if (isTimeAutomatic(SimpleMathActivity.this)){

                   mainDialog.show();

                   FirebaseDatabase.getInstance().getReference("COMMON")
                           .addListenerForSingleValueEvent(new ValueEventListener() {
                               @Override
                               public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                                   if (dataSnapshot.exists()){

                                       final int limit = Integer.valueOf(dataSnapshot.child("SIMPLE_MATH").getValue().toString());

                                       Log.d("SPIN", "onDataChange: "+String.valueOf(limit));

                                       FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today)
                                               .child("SIMPLE_MATH")
                                               .child(hours)
                                               .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                               .addListenerForSingleValueEvent(new ValueEventListener() {
                                                   @Override
                                                   public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                       if (dataSnapshot.exists()){

                                                           final String playCount = String.valueOf(dataSnapshot.getChildrenCount());

                                                           Log.d("SPIN", "onDataChange size: "+playCount);

                                                           // The same rule applies: the count of this hour's
                                                           // stored rewards reaching the limit ends the round
                                                           // with the stop dialog.
                                                           if (Integer.valueOf(playCount) >= limit){

                                                               mainDialog.dismiss();

                                                               showErrorDialog(playCount);
                                                               StartAppAd.showAd(SimpleMathActivity.this);

                                                           }
                                                           else {

                                                               // Reads the second card's value, which is the
                                                               // correct one when symbol is 1, 5 or 9.
                                                               final int finalAnswer =Integer.valueOf(secondAnswerTv.getText().toString());

                                                               Log.d("ANSWER", "onClick: "+answer);

                                                               if (answer == finalAnswer) {

                                                                   StartAppAd.showAd(SimpleMathActivity.this);
                                                                   mainDialog.dismiss();
                                                                   showReward();
                                                                   Toast.makeText(SimpleMathActivity.this, "Correct", Toast.LENGTH_SHORT).show();

                                                               } else {

                                                                   StartAppAd.showAd(SimpleMathActivity.this);
                                                                   mainDialog.dismiss();
                                                                    // A wrong pick replaces the question without any
                                                                    // database write.
                                                                    recreate();

                                                                       Toast.makeText(SimpleMathActivity.this, "Wrong", Toast.LENGTH_SHORT).show();

                                                               }

                                                           }
                                                       }

                                                       else {

                                                           // No entries for this hour yet: the pick is judged
                                                           // without the cap.
                                                           final int finalAnswer =Integer.valueOf(secondAnswerTv.getText().toString());

                                                           Log.d("ANSWER", "onClick: "+answer);

                                                           if (answer == finalAnswer) {

                                                               StartAppAd.showAd(SimpleMathActivity.this);
                                                               mainDialog.dismiss();
                                                               showReward();
                                                               Toast.makeText(SimpleMathActivity.this, "Correct", Toast.LENGTH_SHORT).show();

                                                           } else {

                                                               StartAppAd.showAd(SimpleMathActivity.this);
                                                               mainDialog.dismiss();
                                                               recreate();

                                                                   Toast.makeText(SimpleMathActivity.this, "Wrong", Toast.LENGTH_SHORT).show();

                                                           }
                                                       }
                                                   }

                                                   @Override

                                                   public void onCancelled(@NonNull DatabaseError databaseError) {
                                                       mainDialog.dismiss();
                                                       Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                                   }
                                               });
                                   } else {
                                       mainDialog.dismiss();
                                   }
                               }

                               @Override
                               public void onCancelled(@NonNull DatabaseError databaseError) {
                                   mainDialog.dismiss();
                                   Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                               }
                           });
               }

               else {

                   showTimeDialog();
               }





            }
        });

        // Card 3 runs the same flow, judging thirdAnswerTv, which holds the correct product when
        // symbol is 2, 6 or 10.
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               if (isTimeAutomatic(SimpleMathActivity.this)){

                   mainDialog.show();

                   FirebaseDatabase.getInstance().getReference("COMMON")
                           .addListenerForSingleValueEvent(new ValueEventListener() {
                               @Override
                               public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                                   if (dataSnapshot.exists()){

                                       final int limit = Integer.valueOf(dataSnapshot.child("SIMPLE_MATH").getValue().toString());

                                       Log.d("SPIN", "onDataChange: "+String.valueOf(limit));

                                       FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today)
                                               .child("SIMPLE_MATH")
                                               .child(hours)
                                               .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                               .addListenerForSingleValueEvent(new ValueEventListener() {
                                                   @Override
                                                   public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                       if (dataSnapshot.exists()){

                                                           final String playCount = String.valueOf(dataSnapshot.getChildrenCount());

                                                           Log.d("SPIN", "onDataChange size: "+playCount);

                                                           // Cap check for card 3, identical in rule to the
                                                           // other cards.
                                                           if (Integer.valueOf(playCount) >= limit){

                                                               mainDialog.dismiss();

                                                               showErrorDialog(playCount);
                                                               StartAppAd.showAd(SimpleMathActivity.this);
                                                           }

                                                           else {

                                                               // Parses the third card's integer text for
                                                               // comparison with answer.
                                                               final int finalAnswer =Integer.valueOf(thirdAnswerTv.getText().toString());

                                                               Log.d("ANSWER", "onClick: "+answer);

                                                               if (answer == finalAnswer) {

                                                                   mainDialog.dismiss();
                                                                   StartAppAd.showAd(SimpleMathActivity.this);
                                                                   showReward();

                                                                   Toast.makeText(SimpleMathActivity.this, "Correct", Toast.LENGTH_SHORT).show();

                                                               } else {

                                                                   mainDialog.dismiss();
                                                                   recreate();
                                                                   StartAppAd.showAd(SimpleMathActivity.this);

                                                                       Toast.makeText(SimpleMathActivity.this, "Wrong", Toast.LENGTH_SHORT).show();

                                                               }
                                                           }
                                                       }

                                                       else {

                                                           // Uncapped path for card 3, taken when the user has
                                                           // no entries this hour.
                                                           final int finalAnswer =Integer.valueOf(thirdAnswerTv.getText().toString());

                                                           Log.d("ANSWER", "onClick: "+answer);

                                                           if (answer == finalAnswer) {

                                                               mainDialog.dismiss();
                                                               showReward();
                                                               StartAppAd.showAd(SimpleMathActivity.this);
                                                               Toast.makeText(SimpleMathActivity.this, "Correct", Toast.LENGTH_SHORT).show();


                                                           } else {

                                                               StartAppAd.showAd(SimpleMathActivity.this);
                                                               mainDialog.dismiss();
                                                               recreate();
                                                                   Toast.makeText(SimpleMathActivity.this, "Wrong", Toast.LENGTH_SHORT).show();

                                                           }

                                                       }

                                                   }

                                                   @Override

                                                   public void onCancelled(@NonNull DatabaseError databaseError) {
                                                       mainDialog.dismiss();
                                                       Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                                   }
                                               });



                                   } else {
                                       mainDialog.dismiss();
                                   }

                               }

                               @Override
                               public void onCancelled(@NonNull DatabaseError databaseError) {
                                   mainDialog.dismiss();
                                   Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                               }
                           });

               }

               else {

                   showTimeDialog();
               }





            }
        });

        // Card 4 runs the same flow, judging fourthAnswerTv, which holds the correct sum when
        // symbol is 3 or 7.
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               if (isTimeAutomatic(SimpleMathActivity.this)){

                   mainDialog.show();

                   FirebaseDatabase.getInstance().getReference("COMMON")
                           .addListenerForSingleValueEvent(new ValueEventListener() {
                               @Override
                               public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                                   if (dataSnapshot.exists()){

                                       final int limit = Integer.valueOf(dataSnapshot.child("SIMPLE_MATH").getValue().toString());

                                       Log.d("SPIN", "onDataChange: "+String.valueOf(limit));

                                       FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today)
                                               .child("SIMPLE_MATH")
                                               .child(hours)
                                               .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                               .addListenerForSingleValueEvent(new ValueEventListener() {
                                                   @Override
                                                   public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                       if (dataSnapshot.exists()){

                                                           final String playCount = String.valueOf(dataSnapshot.getChildrenCount());

                                                           Log.d("SPIN", "onDataChange size: "+playCount);

                                                           // Cap check for card 4.
                                                           if (Integer.valueOf(playCount) >= limit){

                                                               mainDialog.dismiss();

                                                               showErrorDialog(playCount);
                                                               StartAppAd.showAd(SimpleMathActivity.this);
                                                           }

                                                           else {

                                                               // Parses the fourth card's integer text for
                                                               // comparison with answer.
                                                               final int finalAnswer =Integer.valueOf(fourthAnswerTv.getText().toString());

                                                               Log.d("ANSWER", "onClick: "+answer);

                                                               if (answer == finalAnswer) {

                                                                   mainDialog.dismiss();
                                                                   StartAppAd.showAd(SimpleMathActivity.this);
                                                                   showReward();

                                                                   Toast.makeText(SimpleMathActivity.this, "Correct", Toast.LENGTH_SHORT).show();

                                                               } else {

                                                                   mainDialog.dismiss();
                                                                   recreate();
                                                                   StartAppAd.showAd(SimpleMathActivity.this);

                                                                       Toast.makeText(SimpleMathActivity.this, "Wrong", Toast.LENGTH_SHORT).show();

                                                               }
                                                           }
                                                       }

                                                       else {

                                                           // Uncapped path for card 4; unlike the other cards
                                                           // it logs nothing before comparing.
                                                           final int finalAnswer =Integer.valueOf(fourthAnswerTv.getText().toString());


                                                           if (answer == finalAnswer) {

                                                               mainDialog.dismiss();
                                                               showReward();
                                                               StartAppAd.showAd(SimpleMathActivity.this);
                                                               Toast.makeText(SimpleMathActivity.this, "Correct", Toast.LENGTH_SHORT).show();


                                                           } else {


                                                               mainDialog.dismiss();
                                                               recreate();
                                                               StartAppAd.showAd(SimpleMathActivity.this);
                                                               Toast.makeText(SimpleMathActivity.this, "Wrong", Toast.LENGTH_SHORT).show();

                                                           }

                                                       }

                                                   }

                                                   @Override

                                                   public void onCancelled(@NonNull DatabaseError databaseError) {
                                                       mainDialog.dismiss();
                                                       Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                                   }
                                               });

                                   } else {
                                       mainDialog.dismiss();
                                   }

                               }

                               @Override
                               public void onCancelled(@NonNull DatabaseError databaseError) {
                                   mainDialog.dismiss();
                                   Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                               }
                           });



               }

               else {

                   showTimeDialog();
               }




            }
        });


    }

    /**
     * Shows the win dialog and, when its collect button is pressed, runs a chain of dependent
     * Firebase writes. Each step starts only after the previous one reports success, so a failure
     * part way leaves the earlier writes in place.
     */
    @SuppressLint("SetTextI18n")
    private void showReward() {

        // A fresh dialog is built on each call rather than reused.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reward_dialog);

        final TextView rewardText = dialog.findViewById(R.id.rewardText);
        // Not cancelable: the collect button is the only way to close it.
        dialog.setCancelable(false);

        final CardView collectMoreButton = dialog.findViewById(R.id.collectMoreButton);

        // The displayed 5 matches the +5 credit and the history amount below; all three must
        // change together.
        rewardText.setText("YOU WIN "+5+" COINS");

        // Any exception from show() is swallowed; the button listener below is still attached even
        // if the dialog never appears.
        try {
            dialog.show();
        }
        catch (Exception ignored){

        }

        collectMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Swaps the win dialog for the progress overlay while the writes run.
                dialog.dismiss();
                mainDialog.show();

                // Reads the user's COIN node once to get the current balance.
                FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                                // Without a COIN node the overlay closes and nothing is credited,
                                // logged or counted.
                                if (dataSnapshot.exists()) {

                                    // The balance is parsed from its string form; for example, a
                                    // stored "120" yields 120 here and "125" is written below.
                                    final int avlCoins = Integer.valueOf(dataSnapshot.child("avlCoins").getValue().toString());

                                    Map<String, Object> map = new HashMap<>();
                                    // The new balance is stored as a string, matching how it is
                                    // parsed when read back.
                                    map.put("avlCoins", String.valueOf(avlCoins + 5));

                                    // updateChildren changes only avlCoins and leaves the node's
                                    // other children as they are.
                                    FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                            .updateChildren(map)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {

                                                    if (task.isSuccessful()) {


                                                        Calendar todayDate = Calendar.getInstance();
                                                        // 12-hour time with an AM/PM marker for the history
                                                        // label. The hour key in parentheses appended below
                                                        // gives the 24-hour bucket.
                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                                                        final String dayTime = simpleDateFormat.format(todayDate.getTime());

                                                        // History entry with amount "5", a time label,
                                                        // source "Simple Math" and "Added". Its last
                                                        // argument is avlCoins, the balance read before the
                                                        // +5, such as 120 in the example above.
                                                        CoinHistoryModel model = new CoinHistoryModel(String.valueOf(5),
                                                                dayTime+"("+hours+")",
                                                                "Simple Math",
                                                                "Added", String.valueOf(avlCoins));

                                                        // push() creates a child with a unique generated
                                                        // key, so each reward adds a new history record
                                                        // instead of overwriting one.
                                                        FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push()
                                                                .setValue(model)
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {

                                                                        if (task.isSuccessful()) {

                                                                            // This entry, pushed under the same day, hour and
                                                                            // uid path that the tap handlers count, is what
                                                                            // makes a collected reward count toward the hourly
                                                                            // cap.
                                                                            DailyCheckIn checkIn = new DailyCheckIn(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                                                            // Uses the day and hour captured in onCreate, the
                                                                            // same keys the count read used.
                                                                            FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today)
                                                                                    .child("SIMPLE_MATH")
                                                                                    .child(hours)
                                                                                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                                    .push()
                                                                                    .setValue(checkIn)
                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                        @Override
                                                                                        public void onComplete(@NonNull Task<Void> task) {



                                                                                            if (task.isSuccessful()) {

                                                                                                mainDialog.dismiss();

                                                                                                // Shows the Unity placement if it has finished
                                                                                                // loading; otherwise a StartApp interstitial is
                                                                                                // requested instead.
                                                                                                if (UnityAds.isReady(UNITY_ADS)) {

                                                                                                    UnityAds.show(SimpleMathActivity.this, UNITY_ADS);
                                                                                                }

                                                                                                else {
                                                                                                    StartAppAd.showAd(SimpleMathActivity.this);
                                                                                                }


                                                                                                Toast.makeText(SimpleMathActivity.this, "Coin Added", Toast.LENGTH_SHORT).show();

                                                                                                final Intent intent = new Intent(SimpleMathActivity.this, HomeActivity.class);
                                                                                                // NEW_TASK together with CLEAR_TASK clears the
                                                                                                // current task, so HomeActivity becomes its root and
                                                                                                // this screen is no longer on the back stack.
                                                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                                                startActivity(intent);
                                                                                            } else {
                                                                                                // A failure of the final write leaves coins credited
                                                                                                // and history logged, but no play entry for this
                                                                                                // hour.
                                                                                                mainDialog.dismiss();
                                                                                                Toast.makeText(SimpleMathActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                                            }


                                                                                        }
                                                                                    });



                                                                        } else {
                                                                            // A failure of the history write leaves the balance
                                                                            // already raised by 5 and no play entry recorded.
                                                                            mainDialog.dismiss();
                                                                            Toast.makeText(SimpleMathActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                        }

                                                                    }
                                                                });
                                                    }

                                                    else {

                                                        // A failed balance update ends the chain: no history
                                                        // record and no play entry are written.
                                                        mainDialog.dismiss();
                                                        Toast.makeText(SimpleMathActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                } else {
                                    // The COIN node is missing: the overlay closes silently.
                                    mainDialog.dismiss();
                                }

                            }


                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A failed balance read shows the database error and credits
                                // nothing.
                                mainDialog.dismiss();
                                Toast.makeText(SimpleMathActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        });
    }

    /**
     * Stop dialog shown when the hourly cap is reached; its only exit sends the user to
     * HomeActivity.
     */
    private void showErrorDialog(String playCount) {

        final Dialog dialog = new Dialog(SimpleMathActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.stop);

        final CardView playMoreButton = dialog.findViewById(R.id.playMoreButton);
        // Not cancelable, so the play-more button is the only way out.
        dialog.setCancelable(false);


        final TextView stopText = dialog.findViewById(R.id.stopText);
        dialog.show();
        // The text is set after show(). With playCount "5" it reads "YOU PLAY SIMPLE MATH 5 TIMES
        // IN A HOUR".
        stopText.setText("YOU PLAY SIMPLE MATH "+playCount+" TIMES IN A HOUR");

        playMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // Same task-clearing navigation as after a collected reward, so this activity does
                // not remain behind Home.
                final Intent intent = new Intent(SimpleMathActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);




            }
        });
    }

    /**
     * Computes the correct result from the operands and the symbol group, stores it in the answer
     * field that the tap handlers read, and then fills the cards. The four independent ifs match
     * at most one group, because the groups do not overlap. Example: 120, 35 and symbol 5 give
     * answer 85.
     */
    private void setAnswer(int symbol, int firstN, int secondN) {



        if (symbol == 0 || symbol == 4 || symbol == 8) {

            // Codes 0, 4 and 8 add: 120 + 35 = 155.
            answer = firstN + secondN;
            Log.d("ANSWER", "setAnswer: " + answer);
            setAnswerInToButton(symbol, answer);
        }

        if (symbol == 1 || symbol == 5 || symbol ==9) {

            // Subtraction can go negative, for example 35 − 120 = −85, which String.valueOf and
            // Integer.valueOf both handle.
            answer = firstN - secondN;
            Log.d("ANSWER", "setAnswer: " + answer);
            setAnswerInToButton(symbol, answer);

        }

        if (symbol == 2 || symbol == 6 || symbol == 10) {

            // Multiplication: at most 999 × 999 = 998001, well within int range.
            answer = firstN * secondN;
            Log.d("ANSWER", "setAnswer: " + answer);
            setAnswerInToButton(symbol, answer);

        }


        // Codes 3 and 7 also add; they differ from the first group only in which card receives the
        // answer.
        if (symbol == 3 || symbol == 7|| symbol == 11)  {

            answer = firstN + secondN;
            Log.d("ANSWER", "setAnswer: " + answer);
            setAnswerInToButton(symbol, answer);
        }

    }

    // Places the correct answer among three decoys; its position depends on the symbol group.
    private void setAnswerInToButton(int symbol, int answer) {

        // Addition group: the answer goes in card 1. A sum of 155 shows 155, 165, 95 and 465.
        if (symbol == 0 || symbol == 4 || symbol == 8 ) {

            firstAnswerTv.setText(String.valueOf(answer));
            secondAnswerTv.setText(String.valueOf(answer + 10));
            thirdAnswerTv.setText(String.valueOf(answer - 60));
            fourthAnswerTv.setText(String.valueOf(answer * 3));
        }

        // Subtraction group: the answer goes in card 2. 85 shows 145, 85, 45 and 170.
        if (symbol == 1 || symbol == 5 || symbol == 9) {

            firstAnswerTv.setText(String.valueOf(answer + 60));
            secondAnswerTv.setText(String.valueOf(answer));
            thirdAnswerTv.setText(String.valueOf(answer - 40));
            fourthAnswerTv.setText(String.valueOf(answer * 2));


        }

        // Multiplication group: the answer goes in card 3. 60 shows 20, 110, 60 and 180.
        if (symbol == 2 || symbol == 6 || symbol == 10) {

            firstAnswerTv.setText(String.valueOf(answer - 40));
            secondAnswerTv.setText(String.valueOf(answer + 50));
            thirdAnswerTv.setText(String.valueOf(answer));
            fourthAnswerTv.setText(String.valueOf(answer * 3));

        }

        // Codes 3 and 7: the answer goes in card 4. 200 shows 170, 220, 1200 and 200.
        if (symbol == 3 || symbol == 7 || symbol == 11) {

            firstAnswerTv.setText(String.valueOf(answer - 30));
            secondAnswerTv.setText(String.valueOf(answer + 20));
            thirdAnswerTv.setText(String.valueOf(answer * 6));
            fourthAnswerTv.setText(String.valueOf(answer));


        }

    }

    /**
     * Sets the displayed operator sign. Its grouping must stay identical to setAnswer's, or the
     * shown sign will not match the computed answer; "X" is used for multiplication.
     */
    private void assignedSymbol(int symbol) {

        if (symbol == 0 || symbol == 4 || symbol == 8) {

            mathSymbol.setText("+");
        }

        if (symbol == 1 || symbol == 5 || symbol ==9) {

            mathSymbol.setText("-");

        }

        if (symbol == 2 || symbol == 6 || symbol == 10) {

            mathSymbol.setText("X");

        }


        if (symbol == 3 || symbol == 7|| symbol == 11)  {

            mathSymbol.setText("+");
        }
    }

    /**
     * Blocking notice shown when the device clock is not set automatically; its button ends the
     * whole app.
     */
    private void showTimeDialog() {

        final Dialog timeDialog = new Dialog(this);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timeDialog.setContentView(R.layout.timeauto_dialog);
        // Not cancelable, so the user cannot dismiss it and return to the quiz.
        timeDialog.setCancelable(false);

        final CardView timerButton = timeDialog.findViewById(R.id.timerButton);

        timeDialog.show();


        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                timeDialog.dismiss();
                // finish() closes this screen, and System.exit(0) then terminates the process, so
                // the app must be launched again.
                finish();
                System.exit(0);
            }
        });
    }

    /**
     * Returns true only when the AUTO_TIME setting equals 1; an absent setting reads as the
     * default 0 and gives false.
     */
    public static boolean isTimeAutomatic(Context c) {
        // From API 17 the automatic-time setting lives in Settings.Global.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            // Older versions read Settings.System, using the same key constant.
            return Settings.System.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        }
    }

    /**
     * Listener registered at Unity initialization. All four callbacks are empty, so readiness,
     * start, finish state and errors do not affect the game; the reward does not depend on an ad
     * being watched.
     */
    private class SimpleMathUnity implements IUnityAdsListener {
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
