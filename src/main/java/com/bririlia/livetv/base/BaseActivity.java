/*
 * Gives AppCompat activities three ready-made dialogs: a network error prompt that can restart the
 * app, a notice whose close button depends on a type flag, and a plain message box. Each method
 * branches on the platform version. Below Lollipop it builds an AppCompat AlertDialog. Otherwise
 * it hands the text and callbacks to DialogBuilder and shows it through the framework fragment
 * manager with an empty tag. No state is kept between calls.
 */
package com.bririlia.livetv.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bririlia.livetv.R;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.custom.DialogBuilder;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shows an error with a try-again action that calls Common.restartApp and a close action. The
     * pre-Lollipop branch puts try-again on the positive button and close on the negative one; the
     * DialogBuilder branch swaps them, so the labels, not the slots, mark the restart action.
     */
    public void showDialog(String s) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A null or empty message falls back to the internet_have_problem string.
            if (s != null && !s.isEmpty()) {
                builder.setMessage(s);
            } else {
                builder.setMessage(getString(R.string.internet_have_problem));
            }
            builder.setCancelable(true);
            // The activity is captured as a final Context so the anonymous listener can pass it to
            // Common.restartApp.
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
            AlertDialog diag = builder.create();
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
     * On Lollipop and later, type picks the buttons: type 1 adds a close button that cancels the
     * dialog, and any other value adds none. Below Lollipop the type is ignored and a cancelable
     * dialog with one close button is shown.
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
            builder.setPositiveButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog diag = builder.create();
            diag.show();
        } else {
            DialogBuilder mDlgBuilder = new DialogBuilder();
            // Unlike the older branch, no default text is applied here, so the message reaches
            // DialogBuilder as given.
            mDlgBuilder.setMessage(s);
            if (mType == 1) {
                mDlgBuilder.setNegativeButton(getString(R.string.button_close), new DialogBuilder.OnDialogNotifiCallback() {
                    @Override
                    public void onButton1(Dialog dialog) {
                        dialog.cancel();
                    }
                });
            }
            mDlgBuilder.show(getFragmentManager(), "");
        }

    }


    /**
     * Shows a message with a single close button. Below Lollipop a null or empty message is
     * replaced by the default network error text, while the DialogBuilder path passes the message
     * through unchanged.
     */
    public void showDialogWithMessage(String strMessage) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (strMessage != null && !strMessage.isEmpty()) {
                builder.setMessage(strMessage);
            } else {
                builder.setMessage(getString(R.string.internet_have_problem));
            }
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog diag = builder.create();
            diag.show();
        } else {
            DialogBuilder diag = new DialogBuilder();
            diag.setMessage(strMessage);
            diag.setNegativeButton(getString(R.string.button_close), new DialogBuilder.OnDialogNotifiCallback() {
                @Override
                public void onButton1(Dialog dialog) {
                    dialog.cancel();
                }
            })
                    .show(getFragmentManager(), "");
        }

    }
}
