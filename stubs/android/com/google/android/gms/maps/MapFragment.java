/*
 * Stand-in for Google Maps' MapFragment (play-services-maps needs the device's Play services, which
 * no host here has). The map is a plain solid placeholder; its GoogleMap keeps what the app sets.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(getActivity());
        placeholder.setBackgroundColor(Color.rgb(170, 211, 170));
        return placeholder;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public final GoogleMap getMap() {
        return map;
    }
}
