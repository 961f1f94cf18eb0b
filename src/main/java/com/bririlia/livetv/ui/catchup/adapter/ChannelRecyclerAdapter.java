/*
 * Binds each TvChannel's name into a row inflated from item_catchup_text and passes clicks to the
 * ChannelSelectionListener given at construction. The adapter holds the caller's list itself, not
 * a copy, so changes to that list show only after the caller notifies the adapter.
 */
package com.bririlia.livetv.ui.catchup.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlia.livetv.R;
import com.bririlia.livetv.data.model.TvChannel;

import java.util.List;

/**
 * Lists the catch-up channels by name as focusable rows. A click hands the row's channel to the
 * listener.
 */
public class ChannelRecyclerAdapter extends RecyclerView.Adapter<ChannelRecyclerAdapter.ChannelViewHolder> {
    List<TvChannel> list;
    ChannelSelectionListener listener;

    public ChannelRecyclerAdapter(List<TvChannel> list, ChannelSelectionListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catchup_text, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        holder.txtName.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ChannelSelectionListener {
        void onChannelSelected(TvChannel channel);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtName;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click can arrive while the row is being removed or before layout, when the
            // position is NO_POSITION (-1); indexing the list with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The position is read at click time, not bind time, so it still matches the list
            // after items shift.
            listener.onChannelSelected(list.get(getAdapterPosition()));
        }
    }
}
