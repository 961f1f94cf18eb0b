/*
 * Error screen opened through start(). Its two buttons let the user open the system Settings
 * screen or restart the app through Common.restartApp.
 */
package com.bririlia.livetv.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bririlia.livetv.R;
import com.bririlia.livetv.common.Common;

public class NotifyErrorActivity extends AppCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifyErrorActivity.class));
    }
    Button btnTryAgain, btnSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment_playing layout must contain btnTryAgain and btnSetting, or the listener
        // calls below throw on null.
        setContentView(R.layout.fragment_playing);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        btnSetting = findViewById(R.id.btnSetting);

        btnSetting.setOnClickListener(view -> startActivity(new Intent(Settings.ACTION_SETTINGS)));

        // The lambda passes the activity itself as the context to restart from.
        btnTryAgain.setOnClickListener(view -> Common.restartApp(this));
    }
}
