/*
 * Robolectric tests of the map screen. The map type chosen in the drawer is saved to prefs and
 * restored in a new activity. An info-window click opens details for that marker's hotspot, and
 * the location permission is asked with my-location enabled only after a grant. The menus open the
 * privacy policy, a share chooser, the store page and the developer page.
 */
package com.obrovel.makererehotspots;

import static com.obrovel.makererehotspots.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2 and the map screen's menus: jobs 16, 17, 18 and 20. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void mapTypeFromDrawerIsSavedAndRestored() {
        MapActivity activity = launchToMap();
        // A first launch shows the hybrid map.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(activity).getMapType());

        clickDrawer(activity, R.id.nav_terrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map(activity).getMapType());
        // The preference stores 1 for terrain while the map type itself is 3, so the saved value
        // is the app's own index, not the map constant.
        assertEquals(1, MapActivity.prefs.getInt("maptype", -1));

        MapActivity again = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The new activity's map is set through getMapAsync, which posts its callback to the main
        // looper, hence the wait.
        waitFor(() -> map(again).getMapType() == GoogleMap.MAP_TYPE_TERRAIN);
        assertTrue(again.navigationView.getMenu().findItem(R.id.nav_terrain).isChecked());
    }

    @Test
    public void infoWindowClickOpensDetailsOfThatHotspot() {
        MapActivity activity = launchToMap();
        // The second marker is used, so at least two hotspots are needed. Its tag comes back as
        // the "id" extra.
        Marker marker = map(activity).getMarkers().get(1);
        map(activity).clickInfoWindow(marker);
        assertEquals(marker.getTag(), started(activity, HotspotDescriptionActivity.class).getStringExtra("id"));
    }

    @Test
    public void locationPermissionAskedThenMyLocationOnOnlyWhenGranted() {
        MapActivity activity = launchToMap();
        // The lambda returns the last permission request, and its requested permissions are
        // checked here.
        String[] asked = waitFor(() -> shadowOf(activity).getLastRequestedPermission()).requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertFalse(map(activity).isMyLocationEnabled());

        // A denied result shows a toast and leaves my-location off.
        activity.onRequestPermissionsResult(4321, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions Denied to get Current Location", ShadowToast.getTextOfLatestToast());
        assertFalse(map(activity).isMyLocationEnabled());

        // The permission is granted on the application before the granted result is delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(4321, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map(activity).isMyLocationEnabled());
    }

    @Test
    public void menusShowPolicyShareLikeAndDeveloperPage() {
        MapActivity activity = launchToMap();

        clickMenu(activity, R.id.action_privacy_policy);
        PrivacyPolicyActivity policy = open(activity, PrivacyPolicyActivity.class);
        // The policy's content view holds a container whose first child is the text checked here.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("Privacy Policy"));

        clickMenu(activity, R.id.option_share);
        // On the map screen, share wraps an ACTION_SEND whose text ends with the store link inside
        // a chooser.
        Intent chooser = started(activity, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(MainData.PLAY_STORE_APP_URL));

        clickMenu(activity, R.id.options_like);
        // The like dialog's positive button opens the store page.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent store = started(activity, null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(MainData.PLAY_STORE_APP_URL, store.getDataString());

        // The developer link lives in the navigation header.
        activity.navigationHeader.findViewById(R.id.developer_link).performClick();
        Intent developer = started(activity, null);
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertTrue(developer.getDataString().contains("/store/apps/developer?id="));
    }
}
