/*
 * Robolectric tests of the launch through the splash screen. With the server up, every hotspot
 * must reach the map count, MainData and SQLite. Each marker must carry its hotspot's title, speed
 * snippet, position and category icon, and the map shows a 36-point polygon and the default drawer
 * header. With the server unreachable, a dialog appears: skip opens an empty map, and try again
 * fetches once the URL works.
 */
package com.obrovel.makererehotspots;

import static com.obrovel.makererehotspots.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1 and the map of job 2: the launch, the hotspots stored and shown, and no server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void startsToMapWithServerHotspots() throws Exception {
        MapActivity activity = launchToMap();
        GoogleMap map = map(activity);
        JSONArray hotspots = serverJson("getHotspots.php");

        // The printed lines only log the screen state; nothing is asserted on them.
        System.out.println("Map screen: " + text(activity.getWindow().getDecorView(), R.id.hotspots_total)
                + ", drawer header \"" + activity.usernameView.getText() + "\", map type " + map.getMapType());
        // Twelve server rows, for example, read "12 Hotspots".
        assertEquals(hotspots.length() + " Hotspots", text(activity.getWindow().getDecorView(), R.id.hotspots_total));
        assertEquals(hotspots.length(), MainData.hotspots.size());
        assertEquals(hotspots.length(), map.getMarkers().size());
        for (Marker marker : map.getMarkers()) {
            JSONObject hotspot = null;
            for (int i = 0; i < hotspots.length(); i++) {
                // Each marker is matched to its server row by id held in the tag.
                if (hotspots.getJSONObject(i).getString("id").equals(marker.getTag())) {
                    hotspot = hotspots.getJSONObject(i);
                }
            }
            // gps_codes holds "latitude,longitude", and the position is compared within 1e-5
            // degrees.
            String[] gps = hotspot.getString("gps_codes").split(",");
            String category = hotspot.getString("user_category");
            Bitmap icon = marker.getIcon().getBitmap();
            System.out.println("  marker " + marker.getTag() + " \"" + marker.getTitle() + "\" " + marker.getSnippet()
                    + " " + category + " at " + marker.getPosition());
            assertEquals(hotspot.getString("name"), marker.getTitle());
            // max_speed "20" gives "MaxSpeed : upto 20mbps", with no space before the unit.
            assertEquals("MaxSpeed : upto " + hotspot.getString("max_speed") + "mbps", marker.getSnippet());
            assertEquals(Double.parseDouble(gps[0]), marker.getPosition().latitude, 1e-5);
            assertEquals(Double.parseDouble(gps[1]), marker.getPosition().longitude, 1e-5);
            // assertSame requires the very bitmap objects held in MainData: green for student, red
            // for staff, and blue otherwise.
            assertSame(category.equals("student") ? MainData.bitmapGreen
                    : category.equals("staff") ? MainData.bitmapRed : MainData.bitmapBlue, icon);
        }
        assertEquals(36, map.getPolygons().get(0).getPoints().size());
        assertEquals("Makerere Students", activity.usernameView.getText().toString());
        // stored in SQLite, read back in the saved order (by name)
        assertEquals(hotspots.length(), MainData.databaseHelper.getHotspotsInformation(
                MainData.databaseHelper.getInformationCursor()).size());
    }

    @Test
    public void noServerShowsDialogWhereSkipOpensMapAndTryAgainFetches() throws Exception {
        String baseUrl = MainData.BASE_URL;
        // Nothing listens on port 1 of the loopback address, so the launch fetch fails. BASE_URL
        // is static and is restored in finally.
        MainData.BASE_URL = "http://127.0.0.1:1/";
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The neutral button skips to the map with no hotspots loaded.
            press(DialogInterface.BUTTON_NEUTRAL);
            open(splash, MapActivity.class);
            assertEquals(0, MainData.hotspots.size());

            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog dialog = dialog();
            // The URL is restored after the dialog appears but before try again is pressed, so the
            // retry reaches the server.
            MainData.BASE_URL = baseUrl;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            open(splash, MapActivity.class);
            assertEquals(serverJson("getHotspots.php").length(), MainData.hotspots.size());
        } finally {
            MainData.BASE_URL = baseUrl;
        }
    }
}
