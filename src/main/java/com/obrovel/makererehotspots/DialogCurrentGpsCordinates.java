/*
 * Builds an alert that shows the device's last known GPS fix. When a fix exists, a Use button
 * passes latitude and longitude as strings to the host activity through
 * DialogManualGPSHotspot.GpsFromFragment. The location is read once, when the dialog is created,
 * and is not updated while the dialog shows. With no known fix the dialog shows only a message and
 * Cancel.
 */
package com.obrovel.makererehotspots;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class DialogCurrentGpsCordinates extends DialogFragment {
    @NonNull
    @Override
    @SuppressLint("MissingPermission") // AddHotspotActivity shows this dialog once the permission is granted
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is asked, and a null result means no fix is cached yet, which
        // selects the message-only branch below.
        final Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        //using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (location == null) {
            builder.setMessage(R.string.no_current_location);
        } else {
            builder.setMessage("Latitude : " + location.getLatitude() + "\nLongitude : " + location.getLongitude())
                    .setPositiveButton(R.string.use, new DialogInterface.OnClickListener() {
                        // The host activity must implement GpsFromFragment, otherwise this cast
                        // fails when Use is tapped. A fix at 0.3352, 32.5683 reaches the host as
                        // "0.3352" and "32.5683".
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((DialogManualGPSHotspot.GpsFromFragment) getActivity()).setGpsFromFragment(
                                    String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        }
                    });
        }
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
