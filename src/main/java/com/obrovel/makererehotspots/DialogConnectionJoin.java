/*
 * Builds an alert from the dialog_connection_join layout whose single positive button carries the
 * login label. The layout is inflated with no parent, since the alert dialog provides the
 * container.
 */
package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

public class DialogConnectionJoin extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //using Builder and LayoutInflater
        AlertDialog.Builder myBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        myBuilder.setView(inflater.inflate(R.layout.dialog_connection_join, null))
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Despite its label, the button only cancels the dialog; no login or other
                        // action runs from this handler.
                        DialogConnectionJoin.this.getDialog().cancel();
                    }
                });
        return myBuilder.create();
    }
}
