/*
 * Turns each coin ledger entry into a row. The amount is shown with a plus or minus sign and a
 * matching icon, depending on the entry's type. The row also shows the closing balance, date and
 * description, and takes one of seven background colours chosen by row position. The list is owned
 * by CoinHistoryActivity, which mutates it and calls notifyDataSetChanged.
 */
package com.solderio.gratisff.Coins;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solderio.gratisff.R;

import java.util.List;

/**
 * Binds CoinHistoryModel entries to rows of the coin_history layout, adding a sign to the amount
 * and cycling the row background through seven colours.
 */
public class CoinHistoryAdapter extends RecyclerView.Adapter<CoinHistoryAdapter.CoinHisViewHolder> {
    private List<CoinHistoryModel> coinHistoryModelList;
    private Context context;

    public CoinHistoryAdapter(List<CoinHistoryModel> coinHistoryModelList, Context context) {
        this.coinHistoryModelList = coinHistoryModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public CoinHisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_history, parent, false);
        return new CoinHisViewHolder(view);    }

    @Override
    public void onBindViewHolder(@NonNull CoinHisViewHolder holder, int position) {
        // The comparison ignores case, so "added" or "Added" also count as credits. Any other
        // type, including null-free values such as an empty string, takes the debit branch.
        // Example: coinAdded "50" shows "+50" for ADDED and "-50" otherwise.
        if (coinHistoryModelList.get(position).getType().equalsIgnoreCase("ADDED"))
        {
            holder.hisCoinAdded.setText("+"+coinHistoryModelList.get(position).getCoinAdded());
            holder.coinImage.setImageResource(R.drawable.coin_added);
        }
        else
        {
            holder.hisCoinAdded.setText("-"+coinHistoryModelList.get(position).getCoinAdded());
            holder.coinImage.setImageResource(R.drawable.coin_less);
        }
        // The closing balance is prefixed, e.g. "120" becomes "Closing : 120".
        holder.hisCoinClosing.setText("Closing : "+coinHistoryModelList.get(position).getClosingCoin());
        holder.hisCoinDate.setText(coinHistoryModelList.get(position).getAddedDate());
        holder.hisCoinDesc.setText(coinHistoryModelList.get(position).getAddDesc());


        // Positions cycle through seven colours: position 9 gives 9 % 7 = 2 and reuses the third
        // colour. For any non-negative position one branch always runs, so a recycled row never
        // keeps the previous row's background.
        int divide = position%7;

        if (divide == 0)
        {
            holder.coinHisLayout.setBackgroundColor(Color.parseColor("#3949ab"));
        }
        else if (divide == 1)
        {
            holder.coinHisLayout.setBackgroundColor(Color.parseColor("#283593"));
        }
        else if (divide == 2)
        {
            holder.coinHisLayout.setBackgroundColor(Color.parseColor("#304ffe"));
        }
        else if (divide == 3)
        {
            holder.coinHisLayout.setBackgroundColor(Color.parseColor("#536dfe"));
        }
        else if (divide == 4)
        {
            holder.coinHisLayout.setBackgroundColor(Color.parseColor("#651fff"));
        }
        else if (divide == 5)
        {
            holder.coinHisLayout.setBackgroundColor(Color.parseColor("#3d5afe"));
        }
        else if (divide == 6)
        {
            holder.coinHisLayout.setBackgroundColor(Color.parseColor("#4527a0"));
        }
    }

    @Override
    public int getItemCount() {
        return coinHistoryModelList.size();
    }


    /**
     * Looks up the six row views once when a row is inflated, so binding does not search the view
     * tree again.
     */
    public class CoinHisViewHolder extends RecyclerView.ViewHolder {
        public TextView hisCoinAdded, hisCoinClosing, hisCoinDate, hisCoinDesc;
        private ImageView coinImage;
        private RelativeLayout coinHisLayout;
        public CoinHisViewHolder(@NonNull View itemView) {
            super(itemView);

            hisCoinAdded = itemView.findViewById(R.id.coinAdded);
            hisCoinClosing = itemView.findViewById(R.id.coinClosingSToke);
            hisCoinDate = itemView.findViewById(R.id.addCoinDate);
            hisCoinDesc = itemView.findViewById(R.id.coinDesc);
            coinImage = itemView.findViewById(R.id.coinImage);
            coinHisLayout = itemView.findViewById(R.id.coinHisLayout);
        }
    }
}
