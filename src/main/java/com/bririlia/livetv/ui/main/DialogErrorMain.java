/*
 * Dialog fragment that adds no content or behaviour beyond the base DialogFragment.
 */
package com.bririlia.livetv.ui.main;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DialogErrorMain extends DialogFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
