/*
 * Asks the user to rate the app. Rate opens MainData.PLAY_STORE_APP_URL with an ACTION_VIEW
 * intent, leaving the system to pick what handles it, and Cancel only closes the dialog.
 */
package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class DialogLike extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.like_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Called on the fragment, so the fragment must still be attached to its
                        // activity when Rate is pressed.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainData.PLAY_STORE_APP_URL)));
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
