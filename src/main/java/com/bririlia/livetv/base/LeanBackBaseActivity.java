/*
 * Supplies framework-Activity screens with the same error and notice dialogs as the AppCompat
 * base, plus two loading indicators and an OK-only message box. The error and notice methods
 * switch on platform version between an AlertDialog builder and DialogBuilder shown through the
 * fragment manager. Each loading helper keeps its last dialog in a field, so a call with show true
 * must come before the call with false that dismisses it. The notice dialog can also log the user
 * out by writing a marker to the token preference and opening LoginActivity.
 */
package com.bririlia.livetv.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.custom.DialogBuilder;
import com.bririlia.livetv.ui.login.LoginActivity;

public class LeanBackBaseActivity extends Activity {
    /**
     * Offers restart and close actions. As in BaseActivity, the older branch puts try-again on the
     * positive button and the DialogBuilder branch puts it on the negative one, and only the older
     * branch treats an empty message as missing.
     */
    public void showDialog(String s) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The AppCompat AlertDialog is named in full because the file imports the framework
            // AlertDialog for the other methods.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            if (s != null && !s.isEmpty()) {
                builder.setMessage(s);
            } else {
                builder.setMessage(getString(R.string.internet_have_problem));
            }
            builder.setCancelable(true);
            final Context context = this;
            builder.setPositiveButton(getString(R.string.button_try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Common.restartApp(context);
                }
            });
            builder.setNegativeButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            androidx.appcompat.app.AlertDialog diag = builder.create();
            diag.show();
        } else {
            final Context context = this;
            DialogBuilder mDlgBuilder = new DialogBuilder();
            if (s != null) {
                mDlgBuilder.setMessage(s);
            } else {
                mDlgBuilder.setMessage(getString(R.string.internet_have_problem));
            }
            mDlgBuilder.setCancelable(true)
                    .setPositiveButton(getString(R.string.button_close), new DialogBuilder.OnDialogNotifiCallback() {
                        @Override
                        public void onButton1(Dialog dialog) {
                            Log.e("DialogBuilder", "PositiveButton");
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.button_try_again), new DialogBuilder.OnDialogNotifiCallback() {
                        @Override
                        public void onButton1(Dialog dialog) {
                            Log.e("DialogBuilder", "NegativeButton");
                            dialog.dismiss();
                            Common.restartApp(context);
                        }
                    })
                    .show(getFragmentManager(), "");
        }

    }

    /**
     * type selects the button: 1 gives a single button that only closes, 3 gives one that also
     * logs out, and any other value gives no button. The label is try-again below Lollipop and
     * close otherwise.
     */
    public void showDialogNoActivate(String s, int type) {
        final int mType = type;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (s != null && !s.isEmpty()) {
                builder.setMessage(s);
            } else {
                builder.setMessage(getString(R.string.internet_have_problem));
            }
            builder.setCancelable(true);
            if (mType == 1 || mType == 3) {
                builder.setPositiveButton(getString(R.string.button_try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // For type 3 the stored token is overwritten with the literal "out" and
                        // LoginActivity is started on top of this activity; apply() writes the
                        // preference asynchronously.
                        if (mType == 3) {
                            SharedPreferences.Editor editprefs;
                            editprefs = getSharedPreferences(Constant.SHARE_PREF_NAME, MODE_PRIVATE).edit();
                            editprefs.putString(Constant.TOKEN, "out");
                            editprefs.apply();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }

                    }
                });
            }
            AlertDialog diag = builder.create();
            diag.show();
        } else {
            DialogBuilder mDlgBuilder = new DialogBuilder();
            mDlgBuilder.setMessage(s);
            if (mType == 1 || mType == 3) {
                mDlgBuilder.setPositiveButton(getString(R.string.button_close), new DialogBuilder.OnDialogNotifiCallback() {
                    @Override
                    public void onButton1(Dialog dialog) {
                        // Same logout sequence as the pre-Lollipop branch, run after the dialog is
                        // cancelled.
                        dialog.cancel();
                        if (mType == 3) {
                            SharedPreferences.Editor editprefs;
                            editprefs = getSharedPreferences(Constant.SHARE_PREF_NAME, MODE_PRIVATE).edit();
                            editprefs.putString(Constant.TOKEN, "out");
                            editprefs.apply();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }
                    }
                });
            }
            mDlgBuilder.show(getFragmentManager(), "");
        }

    }

    /**
     * Holds the spinner from the latest showLoadingScreen(true) call; only that instance can be
     * dismissed later.
     */
    ProgressDialog dialog;

    /**
     * With show true, each call creates and shows a new indeterminate spinner and replaces the
     * field. With show false, it dismisses the stored one if any and does nothing when none was
     * created.
     */
    public void showLoadingScreen(boolean show) {
        if (show) {
            dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setMessage("Loading ...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Context.getDrawable needs API 21, hence the version check; older devices keep the
            // default spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                dialog.setIndeterminateDrawable(getDrawable(R.drawable.jc_loading));
            dialog.show();
            // Set after show() so the shown window wraps the spinner and text instead of taking
            // the default dialog width.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            if (dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * Holds the dialog from the latest setProgressDialog(true) call, separate from the
     * ProgressDialog field.
     */
    AlertDialog loadingDialog;

    /**
     * Builds a horizontal row of an indeterminate progress bar and a black "Loading ..." label.
     * When show is true it shows the row in a cancelable AlertDialog; otherwise it dismisses the
     * stored dialog.
     */
    public void setProgressDialog(boolean show) {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(30, 30, 30, 30);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        ll.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        // The first LayoutParams object is shared by the row and the progress bar; a fresh one is
        // made for the label below.
        progressBar.setLayoutParams(llParam);


        llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(this);
        tvText.setText("Loading ...");
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(20);
        tvText.setLayoutParams(llParam);

        ll.addView(progressBar);
        ll.addView(tvText);

        if (show) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setView(ll);

            loadingDialog = builder.create();
            loadingDialog.show();
            if (loadingDialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // The current window attributes are copied first so only width and height change
                // to WRAP_CONTENT; getWindow() is checked for null before use.
                layoutParams.copyFrom(loadingDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                loadingDialog.getWindow().setAttributes(layoutParams);
            }
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    /**
     * Unlike the other helpers, this dialog is not cancelable, so only the Ok button closes it,
     * and the message is shown as given with no default text.
     */
    public void showDialogWithMessage(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(strMessage);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }

        });
        AlertDialog diag = builder.create();
        diag.show();
    }


}
