/*
 * Shows each Date from the caller's list as one item_catchup_text row and sends a clicked row's
 * Date to DateSelectionListener. One SimpleDateFormat, built with the caller's locale, formats
 * every row.
 */
package com.bririlia.livetv.ui.catchup.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlia.livetv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the catch-up dates as focusable rows showing the weekday and day/month in the given
 * locale. A click hands the row's date to the listener.
 */
public class DateRecyclerAdapter extends RecyclerView.Adapter<DateRecyclerAdapter.DateViewHolder> {
    List<Date> list;
    DateSelectionListener listener;
    SimpleDateFormat format;

    public DateRecyclerAdapter(List<Date> list, DateSelectionListener listener, Locale locale) {
        this.list = list;
        this.listener = listener;
        // EEEE gives the full weekday name in the given locale and dd/MM a two-digit day and
        // month, so day 5 of month 3 shows as "<weekday> 05/03". SimpleDateFormat is not
        // thread-safe; here only onBindViewHolder uses it.
        this.format = new SimpleDateFormat("EEEE dd/MM", locale);
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catchup_text, parent, false);
        return new DateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        // Formats in the device's default time zone, so a Date near midnight can show as the
        // neighbouring day.
        holder.txtName.setText(format.format(list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface DateSelectionListener {
        void onDateClicked(Date date);
    }

    class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtName;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is being removed or not laid out yet, so the click is
            // dropped instead of indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onDateClicked(list.get(getAdapterPosition()));
        }
    }
}
