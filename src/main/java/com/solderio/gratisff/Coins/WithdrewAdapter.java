/*
 * Lists a user's withdrawal records; each row shows an icon and an amount chosen by the record's
 * payment type, plus the date, status and exchanged coins. It reads the WithdrewHistory objects
 * that GiftCardAdapter writes and follows the same four payment-type strings and amount
 * formatting.
 */
package com.solderio.gratisff.Coins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solderio.gratisff.R;

import java.util.List;

public class WithdrewAdapter extends RecyclerView.Adapter<WithdrewAdapter.WithViewHolder>{
    /**
     * The adapter keeps the list reference it is given; after changing the list, the caller must
     * notify the adapter for the rows to update.
     */
    private List<WithdrewHistory> withdrewHistoryList;
    private Context context;

    public WithdrewAdapter(List<WithdrewHistory> withdrewHistoryList, Context context) {
        this.withdrewHistoryList = withdrewHistoryList;
        this.context = context;
    }

    @NonNull
    @Override
    public WithViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrew_layout,parent,false);
        return new WithViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithViewHolder holder, final int position) {
        // Formatting mirrors GiftCardAdapter: two types get a currency prefix and the two game
        // types show the value unchanged. An unmatched type leaves the recycled row's earlier
        // image and amount.
        if (withdrewHistoryList.get(position).getWithdrewType().equalsIgnoreCase("PAYPAL")) {
            holder.withImage.setImageResource(R.drawable.paypal_icon);
            holder.cashWith.setText("$"+withdrewHistoryList.get(position).getAmountSend());
        }else if (withdrewHistoryList.get(position).getWithdrewType().equalsIgnoreCase("MPESA")) {
            holder.withImage.setImageResource(R.drawable.mpesa_icon);
            holder.cashWith.setText("KSh"+withdrewHistoryList.get(position).getAmountSend());
        }else if (withdrewHistoryList.get(position).getWithdrewType().equalsIgnoreCase("FREEFIRE")) {
            holder.withImage.setImageResource(R.drawable.free_fire);
            holder.cashWith.setText(withdrewHistoryList.get(position).getAmountSend());
        }else if (withdrewHistoryList.get(position).getWithdrewType().equalsIgnoreCase("ML")){
            holder.withImage.setImageResource(R.drawable.mobile_legend);
            holder.cashWith.setText(withdrewHistoryList.get(position).getAmountSend());
        }
        // Date, status and coins are set for every row whatever the type; status is the stored
        // text, such as PENDING for a newly written record.
        holder.dateWith.setText(withdrewHistoryList.get(position).getWithdrewDate());
        holder.statusWith.setText(withdrewHistoryList.get(position).getWithdrewStatus());
        holder.coinWith.setText("Coins "+withdrewHistoryList.get(position).getExchangeCoins());
    }

    @Override
    public int getItemCount() {
        return withdrewHistoryList.size();
    }

    /**
     * Holds the five row views, looked up once per inflated row; unlike GiftCardAdapter's holder
     * it sets no click handling.
     */
    public class WithViewHolder extends RecyclerView.ViewHolder{
        public ImageView withImage;
        public TextView cashWith,coinWith,dateWith,statusWith;

        public WithViewHolder(@NonNull View view) {
            super(view);
            withImage = view.findViewById(R.id.withdrawImage);
            cashWith = view.findViewById(R.id.withdrewCash);
            coinWith = view.findViewById(R.id.withdrewCoins);
            dateWith = view.findViewById(R.id.dateOfWithdrewTv);
            statusWith = view.findViewById(R.id.withdrewStatus);
        }
    }
}
