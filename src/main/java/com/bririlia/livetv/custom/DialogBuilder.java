/*
 * Collects a message, a cancelable flag and up to two labelled callbacks through chained setters,
 * then show hands the builder itself to a NotifiDialogFragment. The fragment reads those fields
 * only in onCreateDialog, when it turns them into an AlertDialog. Configure the builder fully
 * before calling show.
 */
package com.bririlia.livetv.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Builds a message dialog with up to two buttons and shows it as a fragment. A button click hands
 * the shown dialog to its callback.
 */
public class DialogBuilder {
    private String message;
    private boolean cancelable;
    private String positiveLabel, negativeLabel;
    /**
     * A null callback leaves its button off the dialog entirely, even when a label was set.
     */
    private OnDialogNotifiCallback positiveCallback, negativeCallback;

    public interface OnDialogNotifiCallback {
        void onButton1(Dialog dialog);
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setPositiveButton(String label, OnDialogNotifiCallback callback) {
        positiveLabel = label;
        positiveCallback = callback;
        return this;
    }

    public DialogBuilder setNegativeButton(String label, OnDialogNotifiCallback callback) {
        negativeLabel = label;
        negativeCallback = callback;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        NotifiDialogFragment fragment = new NotifiDialogFragment();
        fragment.builder = this;
        // The flag goes on the fragment, not on the AlertDialog, because DialogFragment applies
        // its own cancelable setting to the dialog it hosts.
        fragment.setCancelable(cancelable);
        fragment.show(manager, tag);
    }

    public static class NotifiDialogFragment extends DialogFragment {
        DialogBuilder builder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setMessage(builder.message);
            if (builder.positiveCallback != null) {
                // The callback gets the dialog, not the fragment; AlertDialog dismisses itself
                // after a button click anyway.
                alert.setPositiveButton(builder.positiveLabel, (d, which) -> builder.positiveCallback.onButton1((Dialog) d));
            }
            if (builder.negativeCallback != null) {
                alert.setNegativeButton(builder.negativeLabel, (d, which) -> builder.negativeCallback.onButton1((Dialog) d));
            }
            return alert.create();
        }
    }
}
