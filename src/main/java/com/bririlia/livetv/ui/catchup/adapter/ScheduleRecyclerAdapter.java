/*
 * Shows one Broadcast per row from item_catchup_schedule, with time and program in two text views,
 * and sends a clicked row's Broadcast to OnScheduleItemClick. Unlike the other catch-up adapters,
 * it inflates with the Context passed in, not the parent's.
 */
package com.bririlia.livetv.ui.catchup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlia.livetv.R;
import com.bririlia.livetv.data.model.Broadcast;

import java.util.List;

/**
 * Lists one day's schedule as focusable rows of start time and program name. A click hands the
 * row's broadcast to the listener.
 */
public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<ScheduleRecyclerAdapter.ScheduleViewHolder> {
    List<Broadcast> list;
    Context context;
    OnScheduleItemClick listener;

    public ScheduleRecyclerAdapter(List<Broadcast> list, Context context, OnScheduleItemClick listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent without attaching gives the row layout params from the RecyclerView,
        // while the constructor's context supplies theme and resources.
        View v = LayoutInflater.from(context).inflate(R.layout.item_catchup_schedule, parent, false);
        return new ScheduleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {
        Broadcast broadcast = list.get(position);
        // Values are shown exactly as received; a null time or program shows as empty text.
        holder.txtTime.setText(broadcast.getTime());
        holder.txtProgram.setText(broadcast.getProgram());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnScheduleItemClick {
        void onScheduleItemClicked(Broadcast broadcast);
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTime, txtProgram;

        public ScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtProgram = itemView.findViewById(R.id.txtProgram);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on rows without a settled adapter position are ignored, so the list is never
            // indexed with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onScheduleItemClicked(list.get(getAdapterPosition()));
        }
    }
}
