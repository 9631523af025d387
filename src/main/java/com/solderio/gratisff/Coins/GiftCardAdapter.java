/*
 * Shows the redeemable reward options as a list and runs a full redemption when a row is tapped.
 * onBindViewHolder fills each row with an icon and an amount chosen by the item's payment type.
 * The view holder's click listener chains Firebase Realtime Database calls in a fixed order: read
 * the COIN balance, check for a REGISTER record, ask for and save a payment ID, check today's
 * TODAY_REDEEM marker, deduct coins in a transaction, then write WITHDRAW, COIN_HISTORY and
 * TODAY_REDEEM entries. sendWithdrawNotification runs last, storing an in-app notice and then
 * posting a push message. The callbacks find the item again through getAdapterPosition() and take
 * the uid of the signed-in user from FirebaseAuth.
 */
package com.solderio.gratisff.Coins;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.solderio.gratisff.Notification.NotificationModel;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class GiftCardAdapter extends RecyclerView.Adapter<GiftCardAdapter.GiftCardViewHolder>{
    /**
     * Read by position both when binding and throughout the click chain. The adapter keeps the
     * reference it is given, so the caller must notify the adapter after changing the list for the
     * rows to match.
     */
    private List<WalletType> giftCardModelList;
   /**
    * Builds every dialog and toast and the Volley request queue, so it has to be a context that
    * can host dialogs, such as an Activity.
    */
   private Context context;
    public GiftCardAdapter(List<WalletType> giftCardModelList, Context context) {
        this.giftCardModelList = giftCardModelList;
        this.context=context;
    }

    @NonNull
    @Override
    public GiftCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.giftcard_layout,parent,false);
        return new GiftCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftCardViewHolder holder, int position) {
        // Required coins are shown for every item; the image and amount below are set only when
        // the payment type matches one of four strings, ignoring case.
        holder.requiredCoinTv.setText("Coins "+giftCardModelList.get(position).getRequiredCoins());
        // Two types prefix the amount with a currency sign and the two game types show the
        // exchange value unchanged. A type matching none of the four leaves the recycled row's
        // earlier image and amount in place.
        if (giftCardModelList.get(position).getPaymentType().equalsIgnoreCase("PAYPAL")) {
            holder.giftCardImage.setImageResource(R.drawable.paypal_icon);
            holder.amountTv.setText("$"+giftCardModelList.get(position).getExchangeCash());
        }else if (giftCardModelList.get(position).getPaymentType().equalsIgnoreCase("MPESA")) {
            holder.giftCardImage.setImageResource(R.drawable.mpesa_icon);
            holder.amountTv.setText("KSh"+giftCardModelList.get(position).getExchangeCash());
        }else if (giftCardModelList.get(position).getPaymentType().equalsIgnoreCase("FREEFIRE")) {
            holder.giftCardImage.setImageResource(R.drawable.free_fire);
            holder.amountTv.setText(giftCardModelList.get(position).getExchangeCash());
        }
        else if (giftCardModelList.get(position).getPaymentType().equalsIgnoreCase("ML")) {
            holder.giftCardImage.setImageResource(R.drawable.mobile_legend);
            holder.amountTv.setText(giftCardModelList.get(position).getExchangeCash());
        }
    }

    @Override
    public int getItemCount() {
        return giftCardModelList.size();
    }

    /**
     * Caches the three row views and owns the click handler that starts a redemption for whichever
     * item the row shows at click time.
     */
    public class GiftCardViewHolder extends RecyclerView.ViewHolder{
        public ImageView giftCardImage;
        public TextView amountTv,requiredCoinTv;

        public GiftCardViewHolder(@NonNull View itemView) {
            super(itemView);
            giftCardImage =itemView.findViewById(R.id.walletImage);
            requiredCoinTv = itemView.findViewById(R.id.exchangeCoinTv);
            amountTv = itemView.findViewById(R.id.exchangeAmountTv);

            // The listener is set once per holder, not on each bind, so it must look the item up
            // through getAdapterPosition() when clicked rather than use a bound position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires a signed-in user, since the uid comes from getCurrentUser(); this
                    // is a single read of the user's COIN node, not a live listener.
                    FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A user without a COIN record gets no dialog and no message.
                            if (dataSnapshot.exists()){
                                //get avl coins of the user
                                Dialog  dialog = new Dialog(context);
                                // The progress dialog is built here but only shown once the
                                // payment info is saved. It cannot be cancelled by the user, so
                                // each branch that ends the flow after it appears dismisses it.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // ColorDrawable(0) is fully transparent, so only the layout's
                                // spinner is visible.
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                dialog.setContentView(R.layout.progress_dialog);
                                dialog.setCancelable(false);

                                // A white Circle sprite replaces the progress bar's default
                                // indeterminate drawable.
                                Sprite sprite=new Circle();
                                sprite.setColor(Color.WHITE);

                                ProgressBar progressBar=dialog.findViewById(R.id.progressBar_dialog);
                                progressBar.setIndeterminateDrawable(sprite);

                                // Both values are stored as strings and parsed here; a missing
                                // avlCoins child or a non-numeric string throws before the check
                                // is reached. Example: avlCoins "500" with required "200" passes,
                                // and "150" with "200" shows Insufficient Coins.
                                int avlCoins= Integer.valueOf(dataSnapshot.child("avlCoins").getValue().toString());
                                // required is captured once here and reused by the transaction and
                                // by both history records.
                                int required= Integer.valueOf(giftCardModelList.get(getAdapterPosition()).getRequiredCoins());

                                //two parameter needed available coins and required coins
                                if (avlCoins>=required){

                                    //check the user is registered, then ask for the payment info

                                    FirebaseDatabase.getInstance().getReference("REGISTER").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        // Only a user with a REGISTER record gets the payment
                                        // dialog; without one the flow stops with no message.
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()){
                                                // This dialog can be cancelled, so backing out ends
                                                // the flow before anything is written.
                                                Dialog paymentDialog = new Dialog(context);
                                                paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                                paymentDialog.setContentView(R.layout.payment_info);
                                                paymentDialog.setCancelable(true);

                                                EditText paymentInfoEt = paymentDialog.findViewById(R.id.paymentInfoEt);
                                                CardView updateInfoView = paymentDialog.findViewById(R.id.updateInfo);

                                                paymentDialog.show();

                                                // For the two game types the field asks for a
                                                // numeric player ID; other types keep the hint and
                                                // input type from the layout.
                                                if (giftCardModelList.get(getAdapterPosition()).getPaymentType().equalsIgnoreCase("FREEFIRE")) {
                                                  paymentInfoEt.setHint("PLAYER ID (EX- 123456)");
                                                  paymentInfoEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                }else if (giftCardModelList.get(getAdapterPosition()).getPaymentType().equalsIgnoreCase("ML")) {
                                                    paymentInfoEt.setHint("PLAYER ID (EX-(1234) (123456)");
                                                    paymentInfoEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                }

                                                // Each tap validates and submits; an empty field
                                                // sets an error and leaves the dialog open.
                                                updateInfoView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        String paymentInfo = paymentInfoEt.getText().toString();
                                                        if (!TextUtils.isEmpty(paymentInfo)){
                                                            // The dialog closes before the write, so if a later
                                                            // step fails the user has to tap the row again to
                                                            // retry.
                                                            paymentDialog.dismiss();
                                                            // paymentMethod holds the typed ID and paymentMode
                                                            // the item's payment type; updateChildren changes
                                                            // only these two keys of the REGISTER record.
                                                            Map<String,Object> paymentMap = new HashMap<>();
                                                            paymentMap.put("paymentMethod",paymentInfo);
                                                            paymentMap.put("paymentMode",giftCardModelList.get(getAdapterPosition()).getPaymentType());
                                                                FirebaseDatabase.getInstance().getReference("REGISTER").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                        .updateChildren(paymentMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        // The daily check and deduction start only after the
                                                                        // payment info is saved. If saving fails, the
                                                                        // progress dialog was never shown, so the else
                                                                        // branch only shows a toast.
                                                                        if (task.isSuccessful()){
                                                                            Calendar calendar= Calendar.getInstance();
                                                                            // The day key uses dd-MM-yyyy in the device's
                                                                            // default time zone, so TODAY_REDEEM entries are
                                                                            // grouped by the local calendar day.
                                                                            SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
                                                                            String tDate=dateFormat.format(calendar.getTime());
                                                                            // here user can withdraw 1 time per day
                                                                            dialog.show();
                                                                            // An existing TODAY_REDEEM/<date>/<uid> node means
                                                                            // this user already finished a redemption on that
                                                                            // day.
                                                                            FirebaseDatabase.getInstance().getReference("TODAY_REDEEM").child(tDate).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                @Override
                                                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                                    if (dataSnapshot.exists()){
                                                                                        dialog.dismiss();
                                                                                        Toast.makeText(context, "You can't redeem twice in a day", Toast.LENGTH_SHORT).show();
                                                                                    }else {
                                                                                        //USER CAN WITHDRAW ONLY 1 TIME PER DAY
                                                                                        //deduct coins
                                                                                        //the balance is read again and changed in one transaction, so a redemption made meanwhile counts
                                                                                        FirebaseDatabase.getInstance().getReference("COIN").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("avlCoins")
                                                                                                .runTransaction(new Transaction.Handler() {
                                                                                            // Aborts when the balance is absent or below
                                                                                            // required; otherwise writes the new balance back as
                                                                                            // a string, matching how it is stored. Example:
                                                                                            // stored "500" with required 200 writes "300".
                                                                                            // Firebase may run this function again if the value
                                                                                            // changed on the server, so it depends only on
                                                                                            // currentData.
                                                                                            @NonNull
                                                                                            @Override
                                                                                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                                                                if (currentData.getValue() == null || Integer.valueOf(currentData.getValue().toString()) < required) {
                                                                                                    return Transaction.abort();
                                                                                                }
                                                                                                currentData.setValue(String.valueOf(Integer.valueOf(currentData.getValue().toString()) - required));
                                                                                                return Transaction.success(currentData);
                                                                                            }

                                                                                            // committed is false both when the transaction
                                                                                            // aborts and when it fails; databaseError is null
                                                                                            // for an abort, which is reported as Insufficient
                                                                                            // Coins.
                                                                                            @Override
                                                                                            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                                                                                                if (committed){
                                                                                                    //add the data in withdrew history
                                                                                                    String tId= UUID.randomUUID().toString();
                                                                                                    // Saved with status PENDING, the coin cost as text,
                                                                                                    // and the item's exchange value and payment type,
                                                                                                    // which WithdrewAdapter later displays.
                                                                                                    WithdrewHistory withdrewHistory=new WithdrewHistory(FirebaseAuth.getInstance().getCurrentUser().getUid(),tDate,"PENDING",String.valueOf(required),giftCardModelList.get(getAdapterPosition()).getExchangeCash(),tId,giftCardModelList.get(getAdapterPosition()).getPaymentType());
                                                                                                    // The deduction is already committed at this point;
                                                                                                    // if this write fails, the dialog closes with the
                                                                                                    // error and neither the coin history nor the day
                                                                                                    // marker is written.
                                                                                                    FirebaseDatabase.getInstance().getReference("WITHDRAW").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(tId).setValue(withdrewHistory).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                        @Override
                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                            if (!task.isSuccessful()) {
                                                                                                                dialog.dismiss();
                                                                                                                Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                                                                return;
                                                                                                            }
                                                                                                            //adding coins history model
                                                                                                            Calendar historyCalendar= Calendar.getInstance();
                                                                                                            // The history timestamp uses a 12-hour clock with an
                                                                                                            // AM/PM marker.
                                                                                                            SimpleDateFormat historyFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm: ss a");
                                                                                                            String currentDateAndTime = historyFormat.format(historyCalendar.getTime());

                                                                                                            // currentData is the snapshot committed by the
                                                                                                            // transaction, so its value is the balance after
                                                                                                            // deduction, "300" in the example above.
                                                                                                            CoinHistoryModel historyModel = new CoinHistoryModel(String.valueOf(required),currentDateAndTime,"Exchange to "+giftCardModelList.get(getAdapterPosition()).getPaymentType(),"Deduct",currentData.getValue().toString());
                                                                                                            // push() creates a new unique, time-ordered key, so
                                                                                                            // each history entry is added rather than replacing
                                                                                                            // an earlier one.
                                                                                                            FirebaseDatabase.getInstance().getReference("COIN_HISTORY").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push().setValue(historyModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                @Override
                                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                                    if (task.isSuccessful()){

                                                                                                                        //add data in today withdrew
                                                                                                                        TodayWithdraw todayWithdraw = new TodayWithdraw(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                                                                                        // The day marker is written last, so it exists only
                                                                                                                        // when the WITHDRAW and COIN_HISTORY writes both
                                                                                                                        // succeeded. It is the node the earlier check reads
                                                                                                                        // to refuse a second redemption that day.
                                                                                                                        FirebaseDatabase.getInstance().getReference("TODAY_REDEEM").child(tDate).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(todayWithdraw).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                            @Override
                                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                if (task.isSuccessful()){
                                                                                                                                    dialog.dismiss();
                                                                                                                                    Toast.makeText(context, "Successfully withdrew", Toast.LENGTH_SHORT).show();


                                                                                                                                    // Runs after the success toast; its own failures do
                                                                                                                                    // not undo or change the finished redemption.
                                                                                                                                    sendWithdrawNotification(FirebaseAuth.getInstance().getCurrentUser().getUid());

                                                                                                                                }else {
                                                                                                                                    dialog.dismiss();
                                                                                                                                    Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                                                                                }
                                                                                                                            }
                                                                                                                        });
                                                                                                                    }else {
                                                                                                                        dialog.dismiss();
                                                                                                                        Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                                                                    }
                                                                                                                }
                                                                                                            });

                                                                                                        }
                                                                                                    });
                                                                                                }else {
                                                                                                    dialog.dismiss();
                                                                                                    Toast.makeText(context, databaseError != null ? databaseError.getMessage() : "Insufficient Coins", Toast.LENGTH_SHORT).show();
                                                                                                }
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                                                                    // A failed read of today's marker closes the visible
                                                                                    // progress dialog before reporting the error.
                                                                                    dialog.dismiss();
                                                                                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            });
                                                                        }else {
                                                                            Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                        }else {
                                                            // Shown on the field when it is empty; the dialog
                                                            // stays open for another try.
                                                            paymentInfoEt.setError("Payment ID");
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        // A failed REGISTER read is only reported; the progress
                                        // dialog has not been shown yet, so there is nothing to
                                        // dismiss.
                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }else {
                                    // No dialog was shown on this path, so the toast is the only
                                    // feedback.
                                    Toast.makeText(context, "Insufficient Coins", Toast.LENGTH_SHORT).show();
                                }


                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
    }
    /**
     * Stores an in-app notice under NOTIFICATIONS/<uid> and, only if that write succeeds, posts a
     * push message through Firebase Cloud Messaging. The notice date uses the same dd-MM-yyyy form
     * as the day key.
     */
    private void sendWithdrawNotification(String uid){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = format.format(calendar.getTime());

        NotificationModel model = new NotificationModel("Withdraw success","We receive your wallet Request we will approve it as soon as possible",currentDate);
        FirebaseDatabase.getInstance().getReference("NOTIFICATIONS").child(uid).push().setValue(model).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()){
                    JSONObject object = new JSONObject();
                    try {
                        // The message targets a topic named by the uid, so it reaches the devices
                        // subscribed to that topic.
                        object.put("to","/topics/"+uid);
                        JSONObject notificationObj=new JSONObject();
                        notificationObj.put("title","Withdrew Success");
                        notificationObj.put("body","Hello we receive your request we will approve it as soon as possible");
                        object.put("notification",notificationObj);

                        // The response body is ignored; errors are only written to the log under
                        // the MESSAGE tag.
                        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, "https://fcm.googleapis.com/fcm/send", object, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("MESSAGE", "onErrorResponse: "+error.getMessage());

                            }
                        }) {
                            // Supplies the JSON content type and an authorization header in key=
                            // form for the send request.
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String,String> map=new HashMap<>();
                                map.put("content-type","application/json");
                                map.put("authorization","key=YOUR_FCM_SERVER_KEY");
                                return map;
                            }
                        };

                        // A new Volley request queue is created from the adapter's context for
                        // this single request.
                        Volley.newRequestQueue(context).add(request);
                    }catch (Exception e){
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }else {
                    // If the in-app notice cannot be stored, no push message is sent.
                    Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
