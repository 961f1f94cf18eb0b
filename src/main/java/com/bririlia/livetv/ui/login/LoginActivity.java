/*
 * Runs the device activation screen. On launch it applies the saved language, shows the device MAC
 * address and fills in any saved activation code. If a saved token exists and is not "out", it
 * sets that token as the request header and goes straight to MainActivity. Pressing the button
 * saves the code and asks the presenter to activate. The presenter answers through onTokenReponse,
 * which stores the token and opens MainActivity, or hides the loading overlay when the token is
 * null.
 */
package com.bririlia.livetv.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.base.BaseActivity;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.ActiveAppModel;
import com.bririlia.livetv.ui.main.MainActivity;
import com.bririlia.livetv.util.Tools;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLContext;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {
    /**
     * Created in onCreate with this activity as its view; every activation request goes through
     * it.
     */
    LoginContract.Presenter presenter;

    Button btnActiveApp;
    EditText edtMacAddress;
    EditText edtActiveCode;
    /**
     * Read once in onCreate. Requests always use this value, not text typed into edtMacAddress.
     */
    String macAddress;
    RelativeLayout loading;
    String noInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the inflated layout and its strings use the saved locale.
        setUpLanguage();
        setContentView(R.layout.activity_login);
        // Hides the navigation and status bars; onResume applies the same flags again when the
        // activity returns to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        btnActiveApp = findViewById(R.id.btnActiveApp);
        loading = findViewById(R.id.loading);
        btnActiveApp.setOnClickListener(this);
        edtMacAddress = findViewById(R.id.edtMacAddress);
        edtActiveCode = findViewById(R.id.edtActiveCode);
        macAddress = Tools.getMacAddress();
        edtMacAddress.setText(macAddress);

        presenter = new LoginPresenter(this);
        noInternet = getResources().getString(R.string.no_internet);
        // Tools gets the application context before the internet checks further down and in
        // onClick.
        Tools.setContext(getApplicationContext());
        SharedPreferences preferences = getSharedPreferences(Constant.SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(Constant.TOKEN, null);
        String kActive = preferences.getString(Constant.KEY_ACTIVATE_APP, null);
        Log.e("ActivateKey", "k:" + (kActive != null));
        // A previously saved code fills the field, so the user can resend it without typing it
        // again.
        if (kActive != null) {
            edtActiveCode.setText(kActive);

        }

        Log.e("LoginActity", "internet:" + Tools.isInternetAvailable());
        // A null token keeps the user on this screen, and so does the value "out". Any other token
        // skips activation, and finish removes this screen from the back stack.
        if (token != null) {
            Log.e("CheckToken", "token");
            if (!token.equals("out")) {
                HashMap<String, String> head = new HashMap<>();
                head.put("token", token);
                Common.setHeaders(head);

                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        }

    }

    /**
     * With no saved language code, the system locale stays in effect.
     */
    private void setUpLanguage() {
        SharedPreferences preferences = getSharedPreferences(Constant.SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String langCurrent = preferences.getString(Constant.LANGUAGE_CODE, null);
        Log.e("LanguageLogin", "=" + langCurrent);
        if (langCurrent != null) {
            updateLanguageCurrent(langCurrent);
        }
    }

    private void setupTSLConnect() {
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("SSLv3");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both the default locale and the base context's resources; only views inflated after
     * this call show the new language.
     */
    private void updateLanguageCurrent(String lang) {
        Configuration config = new Configuration();
        Locale mLocale = new Locale(lang);
        Locale.setDefault(mLocale);
        config.locale = mLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // An empty code shows a short toast and sends no request.
        if (v.getId() == R.id.btnActiveApp) {
            String activeCode = edtActiveCode.getText().toString();
            if (activeCode.isEmpty()) {
                Toast.makeText(this, "Ba\u0323n ch\u01b0a nh\u00e2\u0323p ma\u0303 ki\u0301ch hoa\u0323t", Toast.LENGTH_SHORT).show();
                return;
            }

            ActiveAppModel model = new ActiveAppModel(macAddress, activeCode);

            // The code is saved before the request is sent, so it is still filled in on the next
            // launch even if activation fails.
            if (Tools.isInternetAvailable()) {
                SharedPreferences preferences = getSharedPreferences(Constant.SHARE_PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(Constant.KEY_ACTIVATE_APP, edtActiveCode.getText().toString());
                editor.apply();
                presenter.activeTvMax(model);
                preferences = getSharedPreferences(Constant.SHARE_PREF_NAME, Context.MODE_PRIVATE);

            } else {
                showDialogNoInterNet(noInternet);
            }
        }
    }

    /**
     * A null or empty message falls back to internet_have_problem. The Settings button opens the
     * system settings screen. Try again rebuilds the model from the current field and retries, or
     * reopens this dialog while still offline, so it repeats until the device is online or the
     * user cancels. Unlike onClick, a retry does not save the code.
     */
    public void showDialogNoInterNet(String xStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (xStatus == null || xStatus.isEmpty()) {
            builder.setMessage(getString(R.string.internet_have_problem));
        } else {
            builder.setMessage(xStatus);
        }
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.button_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        builder.setNegativeButton(getString(R.string.button_try_again), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ActiveAppModel model = new ActiveAppModel(macAddress, edtActiveCode.getText().toString());
                if (Tools.isInternetAvailable()) {
                    presenter.activeTvMax(model);
                } else {
                    showDialogNoInterNet(noInternet);
                }
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onTokenReponse(String token) {
        if (token != null) {
            Log.d("onTokenReponse", "token received");
            SharedPreferences preferences = getSharedPreferences(Constant.SHARE_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(Constant.TOKEN, token);
            editor.apply();

            HashMap<String, String> head = new HashMap<>();
            head.put("token", token);
            Common.setHeaders(head);


            Intent newIntent = new Intent(getApplicationContext(), MainActivity.class);
            newIntent.putExtra("fist_login", true);
            startActivity(newIntent);
            finish();
        } else {
            loading.setVisibility(View.GONE);
        }

    }


}
