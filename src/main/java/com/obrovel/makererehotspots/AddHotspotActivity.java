/*
 * Collects details of a missing hotspot from a form and posts them to a server through the shared
 * Volley queue held in MapActivity. Coordinates reach the two coordinate labels in three ways: the
 * manual-entry dialog calls back through setGpsFromFragment, the current-location dialog is shown
 * once location permission is granted, and the picker activity returns them in onActivityResult.
 * Saving runs getData, then verifyInputData, then saveHotspotDataToServer, in that order, because
 * the check and the request body both read the data_ snapshot strings rather than the views. The
 * spinner choice is kept in the static position field and turned into a category string only
 * inside getData.
 */
package com.obrovel.makererehotspots;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Map;

public class AddHotspotActivity extends AppCompatActivity implements DialogManualGPSHotspot.GpsFromFragment {
    private static final String TAG = "AddHotspotActivity";

    /**
     * Bound by findViews, which onCreate calls after setContentView; every other method assumes
     * these are already set.
     */
    EditText name, pwd, building, location, max_speed, rating, notes;
    /**
     * Labels rather than inputs: only the dialogs and the picker write them, and getData reads
     * coordinates from them alone.
     */
    TextView x_coordinate, y_coordinate;

    String url_addmissinghotspot = "http://192.168.101.1/makerere_hotspots/addMissingHotspot.php";

    /**
     * Snapshot of the form taken by getData; these start null, so verifyInputData must not run
     * before getData.
     */
    String data_name;
    String data_pwd;
    String data_building;
    String data_location;
    /**
     * Set only in getData from position; an index other than 0, 1 or 2 leaves the previous value,
     * which is null before the first match.
     */
    String data_user_category;
    /**
     * Either "x, y" built from the two labels, or empty when coordinates are not set.
     */
    String data_gps_codes;
    String data_max_speed;
    String data_rating;
    String data_notes;
    String data_x_coordinate;
    String data_y_coordinate;

    /**
     * Static, so the last spinner index is shared by every instance and outlives a recreated
     * activity in the same process; 0 maps to student.
     */
    static int position = 0;

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own location request.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 4321;


    public void findViews() {
        name = findViewById(R.id.hotspot_name);
        pwd = findViewById(R.id.hotspot_pwd);
        building = findViewById(R.id.hotspot_building);
        location = findViewById(R.id.hotspot_location);
        max_speed = findViewById(R.id.hotspot_max_speed);
        rating = findViewById(R.id.hotspot_rating);
        notes = findViewById(R.id.hotspot_notes);
        x_coordinate = findViewById(R.id.x_coordinate);
        y_coordinate = findViewById(R.id.y_coordinate);
    }

    /**
     * Copies every view's text into the data_ fields, derives the GPS string and maps the spinner
     * index to a category.
     */
    public void getData() {
        data_name = name.getText().toString();
        data_pwd = pwd.getText().toString();
        data_building = building.getText().toString();
        data_location = location.getText().toString();
        data_max_speed = max_speed.getText().toString();
        data_rating = rating.getText().toString();
        data_notes = notes.getText().toString();
        data_x_coordinate = x_coordinate.getText().toString();
        data_y_coordinate = y_coordinate.getText().toString();

        // empty or non-numeric coordinates count as not set
        boolean gpsSet;
        try {
            // Both axes must parse and be non-zero, so "0.33" and "32.57" give "0.33, 32.57",
            // while a value of exactly 0 on either axis counts as unset just like empty text.
            gpsSet = Float.parseFloat(data_x_coordinate.trim()) != 0 && Float.parseFloat(data_y_coordinate.trim()) != 0;
        } catch (NumberFormatException e) {
            gpsSet = false;
        }

        if (gpsSet) {
            data_gps_codes = data_x_coordinate + ", " + data_y_coordinate;
        } else {
            data_gps_codes = "";
            // The warning does not stop the save; the empty GPS string then makes verifyInputData
            // fail.
            Toast.makeText(this, "You Have not set the GPS Coordinates", Toast.LENGTH_LONG).show();
        }

        if (this.position == 0) {
            data_user_category = "student";
        } else if (this.position == 1) {
            data_user_category = "staff";
        } else if (this.position == 2) {
            data_user_category = "everybody";
        }

    }

    /**
     * Returns true only when every snapshot string, including the GPS string, is non-empty, so a
     * form without coordinates is never sent.
     */
    public boolean verifyInputData() {
        return !data_name.isEmpty() && !data_pwd.isEmpty() && !data_building.isEmpty() &&
                !data_location.isEmpty() && !data_location.isEmpty() && !data_max_speed.isEmpty() &&
                !data_rating.isEmpty() && !data_notes.isEmpty() && !data_gps_codes.isEmpty()
                && position >= 0;
    }

    /**
     * Resets both the views and their snapshots; the spinner and the static position are left as
     * they are.
     */
    public void clearInputFields() {
        data_name = "";
        name.setText("");
        data_pwd = "";
        pwd.setText("");
        data_building = "";
        building.setText("");
        data_location = "";
        location.setText("");
        data_max_speed = "";
        max_speed.setText("");
        data_rating = "";
        rating.setText("");
        data_notes = "";
        notes.setText("");
        data_x_coordinate = "";
        x_coordinate.setText("");
        data_y_coordinate = "";
        y_coordinate.setText("");
        data_gps_codes = "";
        data_x_coordinate = ""; // for pickGps activity
        data_y_coordinate = ""; // for pickGps activity
    }

    /**
     * Queues a form-encoded POST to MainData.URL_ADD_MISSING_HOTSPOT; MapActivity.mRequestQueue
     * must already exist when this runs.
     */
    public void saveHotspotDataToServer() {

        Toast.makeText(this, "Saving Data, Please Wait ... ", Toast.LENGTH_LONG).show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, MainData.URL_ADD_MISSING_HOTSPOT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //handle response
                        Log.e(TAG, "onResponse: SAVING HOTSPOT RESPONSE : " + response);
                        // Success is recognised only when the trimmed body is exactly "11"; any
                        // other body, even an empty one, shows the generic failure message.
                        if (response.trim().equals("11")) {
                            clearInputFields();
                            Toast.makeText(AddHotspotActivity.this,
                                    "Thank you so much! Your hotspot will be active in 24 Hours From now.",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(AddHotspotActivity.this, "Some thing went wrong, Please Try again later.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached for network or HTTP errors, as opposed to a reply whose body is
                        // not "11".
                        Toast.makeText(AddHotspotActivity.this, R.string.failed_to_connect_check_your_internet_connection_and_try_again, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new ArrayMap<>();
                params.put("name", data_name);
                params.put("pwd", data_pwd);
                params.put("building", data_building);
                params.put("location", data_location);
                params.put("user_category", data_user_category);
                params.put("gps_codes", data_gps_codes);
                params.put("max_speed", data_max_speed);
                params.put("rating", data_rating);
                params.put("notes", data_notes);
                // Empty string when no user id is stored in preferences.
                params.put("user_id", getSignedInUserId());

                return params;
            }

        };

        MapActivity.mRequestQueue.add(postRequest);
    }

    /**
     * Reads the id from MapActivity's shared preferences, defaulting to an empty string.
     */
    private String getSignedInUserId() {
        return MapActivity.getSharedPreferenceValue(MainData.USER_ID, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hotspot);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_btn_cross);
        findViews();

        // the spinner handling in the activity
        String[] spinnerArray = {"Students", "Stuff", "Everybody"};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MaterialSpinner spinner = findViewById(R.id.spinner1);
        spinner.setAdapter(spinnerAdapter);
        spinner.setPaddingSafe(0, 0, 0, 0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Negative indexes are ignored, so the stored index keeps its last valid value.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    AddHotspotActivity.this.position = position;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_hotspot, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true; the home arrow closes the screen
        // and the clear action empties the form.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_clear_fields:
                clearInputFields();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * The dialog delivers its values back through setGpsFromFragment, which this activity
     * implements.
     */
    public void btn_enterManualGPS(View view) {
        DialogFragment dialog = new DialogManualGPSHotspot();
        dialog.show(getSupportFragmentManager(), "Manual_GPS");
    }

    public void btn_getCurrentGPS(View view) {
        // With fine location already granted the current-location dialog opens at once; otherwise
        // the request is made and onRequestPermissionsResult opens the same dialog if it is
        // granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            DialogFragment dialog = new DialogCurrentGpsCordinates();
            dialog.show(getSupportFragmentManager(), "current_GPS");
        } else {
            //request permission
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    public void btnSaveHotspotPressed(View view) {
        getData();
        if (verifyInputData()) {
            saveHotspotDataToServer();
        } else {
            Toast.makeText(this, "FIRST FILL ALL FIELDS", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setGpsFromFragment(String mainAxis, String orthogonalAxis) {
        x_coordinate.setText(mainAxis);
        y_coordinate.setText(orthogonalAxis);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay! Do the
                    // location-related task you need to do.
                    //noinspection MissingPermission
                    DialogFragment dialog = new DialogCurrentGpsCordinates();
                    dialog.show(getSupportFragmentManager(), "current_GPS");

                } else {

                    // permission denied, boo! Disable the
                    // functionality that depends on this permission.
                    Toast.makeText(this, "Permissions Denied to get Current Location", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * The request code 1212 ties this launch to the branch in onActivityResult.
     */
    public void openGpsPicker(View view) {
        Intent gpsMap = new Intent(AddHotspotActivity.this, GpsPickerActivity.class);
        startActivityForResult(gpsMap, 1212);
    }

    /**
     * Decides by the "result" extra rather than resultCode: "select" copies x and y into the
     * labels and the snapshot, anything else shows "No Place Picked".
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1212) {
            try {
                if (data.getExtras().getString("result").equals("select")) {
                    x_coordinate.setText(data.getExtras().getString("x"));
                    y_coordinate.setText(data.getExtras().getString("y"));
                    data_x_coordinate = data.getExtras().getString("x");
                    data_y_coordinate = data.getExtras().getString("y");
                } else {
                    Toast.makeText(this, "No Place Picked", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(this, "No Place Picked", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
