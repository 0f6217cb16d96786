/*
 * Builds an alert from the dialog_connection_failed layout with one okay button that only closes
 * it. The dialog needs the fragment to be attached, because both the builder and the inflater come
 * from getActivity.
 */
package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

public class DialogConnectionFailed extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //using Builder and LayoutInflater
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setView(inflater.inflate(R.layout.dialog_connection_failed, null))
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the fragment's dialog is the button's only effect; nothing is
                        // retried or sent back to the host screen.
                        DialogConnectionFailed.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }
}
