/*
 * Tells a signed-out user that editing needs a login. On Login it starts SignInActivity, and
 * Cancel closes without doing anything. The edit-profile test reaches it from the map menu while
 * no user is signed in.
 */
package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class DialogLoginToEdit extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.login_to_edit)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A plain start with no result expected; this dialog does not learn
                        // whether the sign-in succeeded.
                        startActivity(new Intent(getActivity(), SignInActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
