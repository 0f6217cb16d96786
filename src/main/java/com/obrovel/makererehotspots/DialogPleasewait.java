/*
 * A message-only wait dialog with no buttons, so it closes only by back or by code that dismisses
 * it.
 */
package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class DialogPleasewait extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.please_wait);
        return builder.create();
    }
}
