/*
 * Shows the home screen's game cards and handles a tap on a card according to its game id. Most
 * ids open a matching game screen and then show a StartApp interstitial. Id 7 instead runs a daily
 * check-in inside the adapter: it needs automatic device time, reads the daily limit from
 * COMMON/CHECK_IN, counts the user's entries under TODAY_WORK for today's date, and then shows
 * either a limit dialog or a reward dialog. On Collect, the reward dialog runs three Firebase
 * writes in a chain (balance, history entry, check-in marker), each starting only after the
 * previous one succeeds. The last success restarts HomeActivity as a fresh task.
 */
package com.solderio.gratisff.Home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solderio.gratisff.Captcha.CaptchaActivity;
import com.solderio.gratisff.Coins.CoinHistoryModel;
import com.solderio.gratisff.Coins.DailyCheckIn;
import com.solderio.gratisff.Dice.RollDiceActivity;
import com.solderio.gratisff.GiftBox.GiftBoxActivity;
import com.solderio.gratisff.Jackpot.JackpotActivity;
import com.solderio.gratisff.MagicCard.MagicCardActivity;
import com.solderio.gratisff.Math.SimpleMathActivity;
import com.solderio.gratisff.R;
import com.solderio.gratisff.ScratchActivity;
import com.solderio.gratisff.Spinner.SpinnerActivity;
import com.solderio.gratisff.Video.VideoActivity;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGameAdapter extends RecyclerView.Adapter<HomeGameAdapter.GameViewHolder> {

    /**
     * Backing list, read by position when binding and by adapter position when clicked, so its
     * order decides which card shows where and which game a tap starts.
     */
    private List<HomeGameModel> homeGameModelList;
    /**
     * Used to start activities, build dialogs and show toasts and ads. The check-in path
     * separately casts the clicked view's context to AppCompatActivity, so the rows must be hosted
     * by one.
     */
    private Context context;


    public HomeGameAdapter(List<HomeGameModel> homeGameModelList, Context context) {
        this.homeGameModelList = homeGameModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_main_item, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GameViewHolder holder, int position) {
        // The icon is an int drawable resource id, so it is set straight from resources with no
        // loading step.
        holder.gameIcon.setImageResource(homeGameModelList.get(position).getGameIcon());
        holder.gameTitle.setText(homeGameModelList.get(position).getGameTitle());
        holder.gameDesc.setText(homeGameModelList.get(position).getGameDesc());
    }

    @Override
    public int getItemCount() {
        return homeGameModelList.size();
    }

    /**
     * Finds the card's views once and installs the click handler once per holder. The handler
     * looks up the model at tap time through getAdapterPosition, so a recycled holder acts for the
     * item it is currently showing.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView gameTitle, gameDesc;
        public ImageView gameIcon;

        public GameViewHolder(View itemView) {
            super(itemView);
            gameDesc = itemView.findViewById(R.id.gameDesc);
            gameIcon = itemView.findViewById(R.id.gameIcon);
            gameTitle = itemView.findViewById(R.id.gameName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids 1 to 4 and 8 to 12 each open one game screen. Id 7 runs the check-in
                    // below. Ids 5 and 6, and any id not listed, do nothing on tap.
                    if (homeGameModelList.get(getAdapterPosition()).getGameId() == 1) {
                        Intent spinIntent = new Intent(context, SpinnerActivity.class);
                        context.startActivity(spinIntent);
                        // Each launch branch starts the game screen first and then requests the
                        // StartApp interstitial with the same context.
                        StartAppAd.showAd(context);
                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 2) {
                        Intent videoIntent = new Intent(context, VideoActivity.class);
                        context.startActivity(videoIntent);
                        StartAppAd.showAd(context);
                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 3) {
                        Intent jackpotIntent = new Intent(context, JackpotActivity.class);
                        context.startActivity(jackpotIntent);
                        StartAppAd.showAd(context);
                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 4) {
                        Intent rollDiceIntent = new Intent(context, RollDiceActivity.class);
                        context.startActivity(rollDiceIntent);
                        StartAppAd.showAd(context);
                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 7) {

                        // Today's key is the device's local date formatted as two-digit day,
                        // two-digit month and four-digit year joined by hyphens. The limit check
                        // reads with this same string, and it is passed to showRewardDialog so the
                        // new check-in is written under the same key.
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        final String today = simpleDateFormat.format(calendar.getTime());

                        // Needed by showErrorDialog and showTimeDialog. Throws ClassCastException
                        // if the row's context is not an AppCompatActivity.
                        final AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        final Dialog progressDialog = new Dialog(context);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A transparent window background means only the layout's own content and
                        // spinner are visible.
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progressDialog.setContentView(R.layout.progress_dialog);
                        // Not cancelable, so the user cannot close the spinner while the reads are
                        // pending. Each database callback branch below dismisses it itself.
                        progressDialog.setCancelable(false);
                        // SpinKit's DoubleBounce sprite, in white, replaces the progress bar's
                        // default indeterminate animation.
                        Sprite doubleBounce = new DoubleBounce();
                        doubleBounce.setColor(Color.WHITE);
                        ProgressBar progressBar = progressDialog.findViewById(R.id.progressBar_dialog);
                        progressBar.setIndeterminateDrawable(doubleBounce);
                        progressDialog.show();


                        // The check-in continues only when the device uses automatic time.
                        // Otherwise showTimeDialog appears, and its button ends the app. The
                        // progress dialog is not dismissed on that branch.
                        if (isTimeAutomatic(context)) {

                            FirebaseDatabase.getInstance().getReference("COMMON").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // With no COMMON node there is no limit to compare against, so
                                    // the else branch only closes the spinner.
                                    if (dataSnapshot.exists()) {
                                        // The limit is read through its string form and parsed. A
                                        // missing CHECK_IN child, or text that is not a number,
                                        // throws here.
                                        final int limit = Integer.valueOf(dataSnapshot.child("CHECK_IN").getValue().toString());
                                        Log.d("SPIN", "onDataChange: " + String.valueOf(limit));
                                        // Lists this user's check-in entries under today's date.
                                        // Each completed reward pushes one child there, so the
                                        // child count is the number of check-ins finished today.
                                        FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today).child("CHECK_IN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot.exists()) {
                                                    String mSize = String.valueOf(dataSnapshot.getChildrenCount());
                                                    Log.d("SPIN", "onDataChange size: " + mSize);
                                                    // Example: with limit 3 and three entries, 3 >= 3
                                                    // closes the spinner, shows an interstitial and then
                                                    // the limit dialog. With two entries, the reward
                                                    // dialog opens for the third check-in.
                                                    if (Integer.valueOf(mSize) >= limit) {
                                                        progressDialog.dismiss();
                                                        StartAppAd.showAd(context);
                                                        showErrorDialog(limit, activity);
                                                    } else {
                                                        progressDialog.dismiss();
                                                        // Every check-in pays a fixed 10 coins.
                                                        showRewardDialog(10, activity, today);
                                                    }
                                                } else {
                                                    // No entries yet for today. Besides the reward
                                                    // dialog, this is the only branch that also loads a
                                                    // rewarded video through addCheckInCoins.
                                                    progressDialog.dismiss();
                                                    showRewardDialog(10, activity, today);
                                                    addCheckInCoins();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                                // If reading today's entries fails, the spinner
                                                // closes and the database message is toasted. No
                                                // reward is offered.
                                                progressDialog.dismiss();
                                                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    progressDialog.dismiss();
                                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });


                        } else {
                            showTimeDialog(activity);
                        }

                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 8) {
                        Intent scratchIntent = new Intent(context, ScratchActivity.class);
                        context.startActivity(scratchIntent);
                        StartAppAd.showAd(context);
                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 9) {
                        Intent captchaIntent = new Intent(context, CaptchaActivity.class);
                        context.startActivity(captchaIntent);
                        StartAppAd.showAd(context);
                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 10) {
                        Intent magicCardIntent = new Intent(context, MagicCardActivity.class);
                        context.startActivity(magicCardIntent);
                        StartAppAd.showAd(context);
                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 11) {
                        Intent giftBoxIntent = new Intent(context, GiftBoxActivity.class);
                        context.startActivity(giftBoxIntent);
                        StartAppAd.showAd(context);
                    } else if (homeGameModelList.get(getAdapterPosition()).getGameId() == 12) {
                        Intent mathIntent = new Intent(context, SimpleMathActivity.class);
                        context.startActivity(mathIntent);
                        StartAppAd.showAd(context);
                    }

                }
            });
        }
    }

    /**
     * Shows the reward dialog. When Collect is pressed, it credits coins to COIN/<uid>/avlCoins,
     * adds a history entry and records today's check-in. mainDialog is a second non-cancelable
     * spinner that is built now but shown only after Collect. Every failure branch dismisses it
     * and toasts the error; only the final success restarts HomeActivity.
     */
    private void showRewardDialog(final int coins, AppCompatActivity appCompatActivity, final String today) {
        final Dialog mainDialog = new Dialog(context);
        mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainDialog.setContentView(R.layout.progress_dialog);
        mainDialog.setCancelable(false);
        Sprite doubleBounce = new DoubleBounce();
        doubleBounce.setColor(Color.WHITE);
        ProgressBar progressBar = mainDialog.findViewById(R.id.progressBar_dialog);
        progressBar.setIndeterminateDrawable(doubleBounce);

        // The reward dialog itself: not cancelable, so Collect is the only way out of it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reward_dialog);
        final TextView coinTv = dialog.findViewById(R.id.rewardText);
        CardView collectButton = dialog.findViewById(R.id.collectMoreButton);
        dialog.setCancelable(false);
        dialog.show();


        // The text "You Collect N Coins" is filled in two seconds after the dialog appears. The
        // Handler posts to the looper of the thread that built it, here the main thread running
        // this click or database callback.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coinTv.setText("You Collect " + String.valueOf(coins) + " Coins");
            }
        }, 2000);

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Swaps the reward dialog for the spinner while the three writes run.
                mainDialog.show();

                //Coin Add
                FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // avlCoins is stored as a string, so it is parsed, increased and
                            // written back as a string. Example: stored "40" with coins 10 writes
                            // "50". A missing avlCoins child or text that is not a number throws
                            // here.
                            int avlCoins = Integer.valueOf(dataSnapshot.child("avlCoins").getValue().toString());
                            int totalCoins = avlCoins + coins;
                            Map<String, Object> coinMap = new HashMap<>();
                            coinMap.put("avlCoins", String.valueOf(totalCoins));
                            // updateChildren replaces only avlCoins and leaves the other fields
                            // under the user's COIN node as they are.
                            FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(coinMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // The history entry and the check-in marker are written only
                                    // after the balance update succeeds.
                                    if (task.isSuccessful()) {

                                        Calendar calendar = Calendar.getInstance();
                                        // The history timestamp uses the 12-hour clock with an
                                        // AM/PM marker.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                                        String addedDate = simpleDateFormat.format(calendar.getTime());


                                        // The last argument is avlCoins, the balance read before
                                        // this credit, not totalCoins. In the example above it
                                        // records "40" alongside the amount "10".
                                        CoinHistoryModel coinHistoryModel = new CoinHistoryModel(String.valueOf(coins), addedDate, "Check In", "Added", String.valueOf(avlCoins));
                                        // push() creates a new child key for each entry, so
                                        // history entries pile up instead of overwriting each
                                        // other.
                                        FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push().setValue(coinHistoryModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {

                                                    DailyCheckIn checkIn = new DailyCheckIn(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                    // This is the marker that the click handler counts
                                                    // against the daily limit. It is written last, so if
                                                    // an earlier write fails, this check-in is not
                                                    // counted.
                                                    FirebaseDatabase.getInstance().getReference("TODAY_WORK").child(today).child("CHECK_IN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push().setValue(checkIn).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()) {
                                                                // The full chain succeeded: balance credited,
                                                                // history added and check-in recorded.
                                                                mainDialog.dismiss();
                                                                Toast.makeText(context, "Coin Added", Toast.LENGTH_SHORT).show();
                                                                Intent homeIntent = new Intent(context, HomeActivity.class);
                                                                // NEW_TASK with CLEAR_TASK clears the current task,
                                                                // so HomeActivity becomes its only screen. NEW_TASK
                                                                // also allows starting it from a non-activity
                                                                // context.
                                                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                context.startActivity(homeIntent);
                                                            } else {
                                                                mainDialog.dismiss();
                                                                Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    mainDialog.dismiss();
                                                    Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });


                                    } else {
                                        mainDialog.dismiss();
                                        Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            // The user has no COIN node: the spinner closes with no credit and no
                            // message.
                            mainDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        mainDialog.dismiss();
                        Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Tells the user the daily limit has been reached. The dialog is not cancelable; its button
     * restarts HomeActivity in a cleared task.
     */
    private void showErrorDialog(int limit, AppCompatActivity activity) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.stop);
        CardView playButton = dialog.findViewById(R.id.playMoreButton);
        dialog.setCancelable(false);
        TextView stopText = dialog.findViewById(R.id.stopText);
        dialog.show();

        // Example: limit 3 shows YOU CAN CHECK IN 3 TIMES IN A DAY.
        stopText.setText("YOU CAN CHECK IN " + limit + " TIMES IN A DAY");

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent homeIntent = new Intent(context, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(homeIntent);
            }
        });

    }

    /**
     * Blocks further use until automatic time is on. The dialog cannot be cancelled, and its
     * button closes it, finishes the activity and ends the process.
     */
    private void showTimeDialog(final AppCompatActivity activity) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.timeauto_dialog);
        dialog.setCancelable(false);
        CardView timeAutoBtn = dialog.findViewById(R.id.timerButton);
        dialog.show();

        timeAutoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // finish() runs before System.exit(0), which then stops the whole process, not
                // just this screen.
                activity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Reads AUTO_TIME from Settings.Global on API 17 and above, and from Settings.System below
     * that. A missing setting falls back to 0, which counts as not automatic; only the value 1
     * returns true.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(),
                    Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(),
                    Settings.System.AUTO_TIME, 0) == 1;
        }
    }

    /**
     * Loads a rewarded video using the unit id in the admobVidId string resource and shows it once
     * loaded. Of the listener's callbacks, only the load callback acts; the coins themselves come
     * from showRewardDialog.
     */
    private void addCheckInCoins() {
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.loadAd(context.getResources().getString(R.string.admobVidId), new AdRequest.Builder().build());

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // isLoaded is checked again. If it is false, a StartApp interstitial is shown
                // instead.
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                } else {
                    StartAppAd.showAd(context);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }
}
