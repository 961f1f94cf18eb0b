/*
 * Supplies the rows of a language picker by pairing two arrays by index: position i shows the flag
 * resource flags[i] beside the text names[i]. Rows are inflated from item_language, and a recycled
 * row view is refilled rather than inflated again.
 */
package com.bririlia.livetv.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlia.livetv.R;

/**
 * Spinner adapter for the language choice: one row per flag and name, parallel by index.
 */
public class LanguageAdapter extends BaseAdapter {
    private int[] flags;
    private String[] names;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context, int[] flags, String[] names) {
        this.flags = flags;
        this.names = names;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so flags must hold at least as many entries, or
        // getView fails at the extra positions.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // The selected item is the language name, not the flag resource.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes if the arrays are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row, and only its flag and text are overwritten
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_language, parent, false);
        }
        ImageView imgFlag = convertView.findViewById(R.id.imgFlag);
        TextView tvName = convertView.findViewById(R.id.tvLanguageName);
        imgFlag.setImageResource(flags[position]);
        tvName.setText(names[position]);
        return convertView;
    }
}
