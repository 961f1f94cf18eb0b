/*
 * Shows TvChannel rows in a RecyclerView for a remote-driven channel picker and reports which one
 * the user picks. Each row is made focusable and swaps its background as focus enters and leaves.
 * Binding fills in a two-digit channel number derived from the position, plus the channel name. A
 * click travels from the row's holder to the ItemClickListener with the channel and its position.
 * The holder is an inner class, so it reads whichever list the adapter holds at click time,
 * including one swapped in by setList.
 */
package com.bririlia.livetv.ui.tvplaying.selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlia.livetv.R;
import com.bririlia.livetv.data.model.TvChannel;

import java.util.List;

public class SelectChannelAdapter extends RecyclerView.Adapter<SelectChannelAdapter.SelectionViewHolder> {
    List<TvChannel> list;
    ItemClickListener itemClickListener;

    public SelectChannelAdapter(List<TvChannel> list, ItemClickListener itemClickListener) {
        this.list = list;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the backing list and redraws every row; the list must not be null, since
     * getItemCount reads its size.
     */
    public void setList(List<TvChannel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_channel, parent, false);
        // Lets rows hold focus both with a D-pad and in touch mode, which is what triggers the
        // background swap below.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    v.setBackgroundResource(R.color.background_gradient_start);
                }else {
                    v.setBackgroundResource(R.color.img_full_opaque);
                }
            }
        });
        return new SelectionViewHolder(v,itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position) {
        TvChannel tvChannel = list.get(position);
        // Numbers start at 1 and are zero-padded below ten: position 0 shows 01, position 8 shows
        // 09 and position 9 shows 10.
        if (position < 9){
            holder.txtChannelNumber.setText("0"+String.valueOf(position+1));
        }else {
            holder.txtChannelNumber.setText(String.valueOf(position+1));
        }
        holder.txtChannelName.setText(tvChannel.getName());
        // The logo view is hidden on every bind, so no channel image appears in these rows.
        holder.imgChannelLogo.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null only for an empty list; on a non-empty list, a position outside 0 to size-1 is
     * still passed straight to List.get.
     */
    public TvChannel getItem(int position){
        if (list.size()>0) {
            return list.get(position);
        }
        return null;
    }
    public interface ItemClickListener{
        public void onItemClicked(TvChannel tvChannel,int position);
    }

    class SelectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtChannelName,txtChannelNumber;
        ImageView imgChannelLogo;
        LinearLayout itemMenu;
        ItemClickListener itemClickListener;

        public SelectionViewHolder(@NonNull View itemView,ItemClickListener itemClickListener) {
            super(itemView);
            itemMenu = itemView.findViewById(R.id.selectItem);
            txtChannelNumber = itemView.findViewById(R.id.txtChannelNumber);
            imgChannelLogo = itemView.findViewById(R.id.imgChannelLogo);
            txtChannelName = itemView.findViewById(R.id.txtChannelName);
            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the row's current adapter position at click time rather than a position stored
            // at bind time, so recycled rows report the channel they now show. A row that has no
            // position until the next layout ignores the click.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            itemClickListener.onItemClicked(list.get(getAdapterPosition()),getAdapterPosition());
        }

    }
}
