/*
 * Robolectric tests of AddHotspotActivity, reached from the drawer or from the hotspot list menu.
 * They cover the three ways coordinates reach its two fields: typed into the manual dialog, taken
 * from the device location after the fine-location permission is granted, or returned by
 * GpsPickerActivity. They also cover the save path, which refuses an incomplete form, posts to the
 * server and clears the form. The saved hotspot is read back from getHotspots.php to check what
 * was stored.
 */
package com.obrovel.makererehotspots;

import static com.obrovel.makererehotspots.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 14: adding a missing hotspot, with each way of setting its GPS coordinates. */
@RunWith(RobolectricTestRunner.class)
public class AddHotspotTest {

    MapActivity map;

    @Before
    public void setUp() throws Exception {
        startServer();
        map = launchToMap();
    }

    /**
     * The ic_nav_missing drawer item starts AddHotspotActivity directly from the map.
     */
    private AddHotspotActivity fromDrawer() {
        clickDrawer(map, R.id.ic_nav_missing);
        return open(map, AddHotspotActivity.class);
    }

    /**
     * Joins both coordinate fields, so "0.3341" and "32.5671" give "0.3341, 32.5671".
     */
    private static String gps(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        return text(screen, R.id.x_coordinate) + ", " + text(screen, R.id.y_coordinate);
    }

    @Test
    public void manualGpsDialogFromListMenuSetsCoordinates() {
        clickDrawer(map, R.id.ic_nav_hotspot);
        HotspotListActivity list = open(map, HotspotListActivity.class);
        clickMenu(list, R.id.options_add_missing);
        AddHotspotActivity activity = open(list, AddHotspotActivity.class);

        // dialog() waits until the manual dialog is showing before its two text fields are filled.
        activity.btn_enterManualGPS(null);
        AlertDialog dialog = dialog();
        type(dialog.findViewById(R.id.manual_x), "0.3341");
        type(dialog.findViewById(R.id.manual_y), "32.5671");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0.3341, 32.5671", gps(activity));
    }

    @Test
    public void currentGpsDialogAsksPermissionThenUsesDeviceLocation() {
        AddHotspotActivity activity = fromDrawer();
        activity.btn_getCurrentGPS(null);
        // Waits until the activity has recorded a permission request, then reads the permissions
        // it asked for.
        String[] asked = waitFor(() -> shadowOf(activity).getLastRequestedPermission()).requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        // The permission is granted and a GPS fix is set before the result is delivered, because
        // the dialog reads the last known location when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(0.3352);
        location.setLongitude(32.5683);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // The grant is delivered by hand, and the positive button pressed next is the dialog's
        // Use.
        activity.onRequestPermissionsResult(4321, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0.3352, 32.5683", gps(activity));
    }

    @Test
    public void gpsPickerReturnsTappedPlaceAndBackPicksNone() {
        AddHotspotActivity activity = fromDrawer();
        activity.openGpsPicker(null);
        Intent pick = started(activity, GpsPickerActivity.class);
        GpsPickerActivity picker = Robolectric.buildActivity(GpsPickerActivity.class, pick).setup().get();
        // Simulates a tap on the picker's map at that point before Select is pressed.
        map(picker).clickMap(new LatLng(0.3339, 32.5677));
        picker.selectPlace(null);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("select", result.getStringExtra("result"));
        // Hands the picker's result back to AddHotspotActivity as if the picker had returned to
        // it.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        assertEquals("0.3339, 32.5677", gps(activity));

        // A cancelled pick with no data leads to the "No Place Picked" toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("No Place Picked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveNeedsAllFieldsThenServerStoresStaffHotspot() throws Exception {
        AddHotspotActivity activity = fromDrawer();
        // With the form empty, save is refused.
        activity.btnSaveHotspotPressed(null);
        assertEquals("FIRST FILL ALL FIELDS", ShadowToast.getTextOfLatestToast());

        int[] fields = {R.id.hotspot_name, R.id.hotspot_pwd, R.id.hotspot_building, R.id.hotspot_location,
                R.id.hotspot_max_speed, R.id.hotspot_rating, R.id.hotspot_notes};
        String[] values = {"Law School Wifi", "law-2025", "Law School", "Moot court", "25", "7", "Quiet"};
        for (int i = 0; i < fields.length; i++) {
            type(activity, fields[i], values[i]);
        }
        // Every text field is filled, yet save is still refused until the spinner is set and
        // coordinates are given below.
        activity.btnSaveHotspotPressed(null);
        assertEquals("FIRST FILL ALL FIELDS", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
        // Waits for the spinner listener to run and set the static position; row 1 is stored as
        // user_category "staff".
        waitFor(() -> AddHotspotActivity.position == 1);
        activity.setGpsFromFragment("0.3301", "32.5701");
        activity.btnSaveHotspotPressed(null);
        waitFor(() -> ShadowToast.showedToast("Thank you so much! Your hotspot will be active in 24 Hours From now."));
        // A successful save clears the name field.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.hotspot_name));

        JSONArray hotspots = serverJson("getHotspots.php");
        // The newest hotspot is expected to be the last element of the list.
        JSONObject stored = hotspots.getJSONObject(hotspots.length() - 1);
        assertEquals("Law School Wifi", stored.getString("name"));
        assertEquals("staff", stored.getString("user_category"));
        assertEquals("0.3301, 32.5701", stored.getString("gps_codes"));

        // The clear-fields menu action empties the form without saving anything.
        type(activity, R.id.hotspot_name, "Half typed");
        clickMenu(activity, R.id.action_clear_fields);
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.hotspot_name));
    }
}
