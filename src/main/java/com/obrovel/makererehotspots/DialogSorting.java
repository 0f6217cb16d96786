/*
 * Shows a single-choice list from sort_names with the saved choice already checked. A tap stores
 * the row index under MainData.SORT_ALGORITHM, tells the host through SortingChangeListener, and
 * closes the dialog.
 */
package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class DialogSorting extends DialogFragment {

    /**
     * Told which sorting was chosen once it is saved
     */
    public interface SortingChangeListener {
        void onSortingChangedListener(int sortAlgorithm);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //the saved sorting is checked, the same string DatabaseHelper reads
        int checked = Integer.parseInt(MapActivity.getSharedPreferenceValue(MainData.SORT_ALGORITHM, "0"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sort_by)
                .setSingleChoiceItems(R.array.sort_names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is saved as a string, so a tap on row 2 stores "2", and the
                        // next opening parses it back to check that row. It is saved before the
                        // listener runs, so the listener reads the new value.
                        MapActivity.putSharedPreferenceValue(MainData.SORT_ALGORITHM, String.valueOf(which));
                        ((SortingChangeListener) getActivity()).onSortingChangedListener(which);
                        // Tapping a single-choice item does not close the dialog by itself, so the
                        // dialog is dismissed here.
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
}
