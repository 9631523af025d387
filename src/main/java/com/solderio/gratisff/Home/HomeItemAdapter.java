/*
 * Shows the home menu tiles, each a title plus an image, and opens a screen when a tile is tapped,
 * chosen by the tile's item number. The image int is passed to Picasso, which treats it as a
 * drawable resource id. Number 1 opens the profile, number 4 opens the coin history, and 2, 3 or
 * any other number do nothing.
 */
package com.solderio.gratisff.Home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solderio.gratisff.Coins.CoinHistoryActivity;
import com.solderio.gratisff.Profile.ProfileActivity;
import com.solderio.gratisff.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.HomeViewHolder> {

    /**
     * List order is display order. Clicks read the item at the holder's current adapter position.
     */
    private List<HomeItemModel> homeItemModelList;
    private Context context;


    public HomeItemAdapter(List<HomeItemModel> homeItemModelList, Context context) {
        this.homeItemModelList = homeItemModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeViewHolder holder, int position) {
        holder.homeTitle.setText(homeItemModelList.get(position).getItemTitle());
        // Picasso's load(int) takes a resource id and fills the view asynchronously. Calling
        // into() on a recycled ImageView replaces any earlier request for that view.
        Picasso.get().load(homeItemModelList.get(position).getItemImage()).into(holder.homeIcon);
    }

    @Override
    public int getItemCount() {
        return homeItemModelList.size();
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder{
        public ImageView homeIcon;
        public TextView homeTitle;

        public HomeViewHolder(View itemView) {
            super(itemView);
            homeIcon = itemView.findViewById(R.id.homeItemIcon);
            homeTitle = itemView.findViewById(R.id.homeItemTitle);

            // The listener is attached once per holder and reads the model at tap time, so a
            // recycled holder acts for the tile it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Branches 2 and 3 are empty, so those tiles respond to a tap with nothing.
                    if (homeItemModelList.get(getAdapterPosition()).getItemNumber() == 1){
                        Intent profileIntent = new Intent(context, ProfileActivity.class);
                        context.startActivity(profileIntent);
                    }else if (homeItemModelList.get(getAdapterPosition()).getItemNumber() == 2){

                    }else if (homeItemModelList.get(getAdapterPosition()).getItemNumber() == 3){

                    }else if (homeItemModelList.get(getAdapterPosition()).getItemNumber() == 4){
                        Intent coinHistIntent = new Intent(context, CoinHistoryActivity.class);
                        context.startActivity(coinHistIntent);
                    }
                }
            });
        }
    }
}
