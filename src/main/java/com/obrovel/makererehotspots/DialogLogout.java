/*
 * Confirms logout. Yes removes the five stored user keys through MapActivity's shared editor,
 * commits them, and then calls the host's LogoutListener so the host can refresh its screen. No
 * does nothing.
 */
package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class DialogLogout extends DialogFragment {

    /**
     * Told once the user has been logged out
     */
    public interface LogoutListener {
        /**
         * Called only after the removals are committed, so the host reads preferences that no
         * longer hold the user.
         */
        void onLogoutListener();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.logout_question)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // forget the signed in user
                        MapActivity.editor.remove(MainData.USERNAME).remove(MainData.USERPWD)
                                .remove(MainData.USERDETAILS).remove(MainData.USERSTATUS).remove(MainData.USER_ID);
                        // The commit runs before the listener call; after it, reads of these keys
                        // fall back to their default, and the logout test expects "" for status
                        // and name.
                        MapActivity.editor.commit();
                        ((LogoutListener) getActivity()).onLogoutListener();
                    }
                })
                .setNegativeButton(R.string.no, null);
        return builder.create();
    }
}
