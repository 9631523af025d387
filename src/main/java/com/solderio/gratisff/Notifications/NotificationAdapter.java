package com.solderio.gratisff.Notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solderio.gratisff.Notification.NotificationModel;
import com.solderio.gratisff.R;

import java.util.List;

/**
 * Binds each NotificationModel to a notification_item row. The list is held, not copied, so
 * whoever changes it must call the notify methods afterwards.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private List<NotificationModel> notificationModelList;
    private Context context;

    public NotificationAdapter(List<NotificationModel> notificationModelList, Context context) {
        this.notificationModelList = notificationModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        // Passing the parent still applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.title.setText(notificationModelList.get(position).getTitle());
        holder.message.setText(notificationModelList.get(position).getMessage());
        holder.date.setText(notificationModelList.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return notificationModelList.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView title, message, date;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notificationTitle);
            message = itemView.findViewById(R.id.notificationMessage);
            date = itemView.findViewById(R.id.notificationDate);
        }
    }
}
