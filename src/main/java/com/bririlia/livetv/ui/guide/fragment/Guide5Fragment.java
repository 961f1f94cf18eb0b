/*
 * Inflates the fixed fragment_guide5 layout as a static guide page; it takes no arguments and
 * keeps no state or behaviour of its own.
 */
package com.bririlia.livetv.ui.guide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bririlia.livetv.R;

public class Guide5Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide5, container, false);
    }
}
