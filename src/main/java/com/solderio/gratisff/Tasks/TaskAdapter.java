package com.solderio.gratisff.Tasks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solderio.gratisff.R;

import java.util.List;

/**
 * Binds a row per task with its title, description and coins; tapping a row opens its link.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
    private Context context;
    private List<TaskModel> taskModelList;

    public TaskAdapter(Context context, List<TaskModel> taskModelList) {
        this.context = context;
        // The list is held, not copied, so callers must notify the adapter after changing it.
        this.taskModelList = taskModelList;
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        holder.taskTitle.setText(taskModelList.get(position).getTaskTitle());
        holder.taskDesc.setText(taskModelList.get(position).getTaskDesc());
        // Coins are stored as text and joined as a string, so "15" shows as "+15".
        holder.taskCoins.setText("+" + taskModelList.get(position).getTaskCoins());
    }

    @Override
    public int getItemCount() {
        return taskModelList.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView taskTitle, taskDesc, taskCoins;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            taskTitle = itemView.findViewById(R.id.taskTitle);
            taskDesc = itemView.findViewById(R.id.taskDesc);
            taskCoins = itemView.findViewById(R.id.taskCoins);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reads the row's position at tap time rather than the
                    // position it was bound at.
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(taskModelList.get(getAdapterPosition()).getTaskLink()));
                    // Starting an activity from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, so the context given to the adapter should be an
                    // activity.
                    context.startActivity(linkIntent);
                }
            });
        }
    }
}
