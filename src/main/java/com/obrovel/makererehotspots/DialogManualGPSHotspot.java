/*
 * Lets the user type two coordinates into the dialog_manual_gps layout and, on OK, passes both
 * texts unchanged to the host activity. The host must implement the nested GpsFromFragment
 * interface, which DialogCurrentGpsCordinates also uses. No format or range check happens here, so
 * empty or non-numeric text is passed on exactly as typed.
 */
package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public class DialogManualGPSHotspot extends DialogFragment {

    /**
     * Takes the GPS coordinates that a dialog got
     */
    public interface GpsFromFragment {
        /**
         * Both dialogs pass latitude first and longitude second; for example "0.3341" and
         * "32.5671" show in the form as "0.3341, 32.5671".
         */
        void setGpsFromFragment(String mainAxis, String orthogonalAxis);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //using Builder and LayoutInflater
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_manual_gps, null);
        // Declared final so the OK listener can read both fields when it runs, after the dialog
        // has been built.
        final EditText manual_x = view.findViewById(R.id.manual_x);
        final EditText manual_y = view.findViewById(R.id.manual_y);

        builder.setView(view)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((GpsFromFragment) getActivity()).setGpsFromFragment(manual_x.getText().toString(),
                                manual_y.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
