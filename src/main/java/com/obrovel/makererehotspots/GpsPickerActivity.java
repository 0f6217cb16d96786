/*
 * Shows a map fragment and records the last point tapped. On selectPlace it returns that point to
 * the caller as a RESULT_OK intent with "result" set to "select" and the latitude and longitude as
 * strings under "x" and "y". Taps only update the stored point and the button label, and nothing
 * is returned until the button is pressed. Pressing it before any tap shows a prompt instead.
 */
package com.obrovel.makererehotspots;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * Lets the user pick the GPS coordinates of a hotspot by tapping the map
 */
public class GpsPickerActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until the first tap; each later tap replaces it, so only the last point is returned.
     */
    private LatLng picked;
    private Button selectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_picker);
        selectButton = findViewById(R.id.btn_select_place);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The tap listener is added only in onMapReady, so taps made before the map is ready are
        // not recorded.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                picked = point;
                selectButton.setText("Select " + point.latitude + ", " + point.longitude);
            }
        });
    }

    // the result is read by AddHotspotActivity.onActivityResult
    public void selectPlace(View view) {
        if (picked == null) {
            Toast.makeText(this, "Tap the map to pick a place", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra("result", "select");
        // A tap at 0.3339, 32.5677 returns x "0.3339" and y "32.5677", which the caller shows as
        // "0.3339, 32.5677".
        result.putExtra("x", String.valueOf(picked.latitude));
        result.putExtra("y", String.valueOf(picked.longitude));
        setResult(RESULT_OK, result);
        // The result is set before finishing so the caller receives it; leaving with back instead
        // gives RESULT_CANCELED with no data.
        finish();
    }
}
