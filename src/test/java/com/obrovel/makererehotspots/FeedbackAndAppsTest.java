/*
 * Robolectric tests of feedback sent from the drawer and of the apps list opened from the map
 * menu. Feedback must be refused while empty; once sent, the field is cleared and a numbered
 * thanks is shown. Apps are first loaded from the mirror's download.php, with rows, icons, a cache
 * in prefs and a store link checked. Then, with the mirror unreachable, the list must come back
 * from that cache.
 */
package com.obrovel.makererehotspots;

import static com.obrovel.makererehotspots.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 and 19: feedback from the drawer, and the developer's apps from the map menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndAppsTest {

    MapActivity map;

    @Before
    public void setUp() throws Exception {
        startServer();
        map = launchToMap();
    }

    @Test
    public void feedbackNotSentWhenEmptyElseSentAndAnswered() {
        clickDrawer(map, R.id.ic_nav_feedback);
        FeedbackActivity activity = open(map, FeedbackActivity.class);
        // Sending with an empty field only shows a toast.
        activity.sendFeedback(null);
        assertEquals("Type your feedback ...", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.feedback_text, "Please add the new hostel hotspots");
        activity.sendFeedback(null);
        // Only the start of the toast is fixed; the feedback number that follows varies.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Thank you! Feedback number"));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.feedback_text));
    }

    @Test
    public void appsFromMirrorWithIconsCachedForOfflineAndOpenStorePage() throws Exception {
        // The expected apps are read from the server before the screen opens, so any row count
        // works.
        JSONArray apps = serverJson("download.php");
        clickMenu(map, R.id.option_more_apps);
        AppsActivity activity = open(map, AppsActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rv_apps);
        waitFor(() -> grid.getChildCount() == apps.length());
        // The second row is checked, so the server must list at least two apps.
        View row = grid.getChildAt(1);
        assertEquals(apps.getJSONObject(1).getString("name"), text(row, R.id.app_name));
        assertEquals(apps.getJSONObject(1).getString("category"), text(row, R.id.app_category));
        assertEquals(apps.getJSONObject(1).getString("description"), text(row, R.id.app_description));
        // The lambda yields null until the icon is set. After that the progress bar must be gone.
        waitFor(() -> ((ImageView) row.findViewById(R.id.app_img)).getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.app_progressBar).getVisibility());
        // Both sides are parsed and printed again, so the cached JSON must equal the server list,
        // not just its text form.
        assertEquals(apps.toString(), new JSONArray(MapActivity.prefs.getString("apps_data", "")).toString());

        row.performClick();
        Intent store = started(activity, null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's package_name.
        assertEquals("market://details?id=" + apps.getJSONObject(1).getString("package_name"), store.getDataString());

        String mirror = MainData.BASE_URL_GD_DEVELOPERZ;
        // Nothing listens on port 1 of the loopback address, so the fetch fails. The static field
        // is restored in finally so later tests see the real mirror.
        MainData.BASE_URL_GD_DEVELOPERZ = "http://127.0.0.1:1/";
        try {
            clickMenu(map, R.id.option_more_apps);
            AppsActivity offline = open(map, AppsActivity.class);
            RecyclerView cached = offline.findViewById(R.id.rv_apps);
            waitFor(() -> cached.getChildCount() == apps.length());
            assertTrue(ShadowToast.showedToast("No internet connection"));
            // The rows are rebuilt from the cache saved by the online load above.
            assertEquals(apps.getJSONObject(0).getString("name"), text(cached.getChildAt(0), R.id.app_name));
        } finally {
            MainData.BASE_URL_GD_DEVELOPERZ = mirror;
        }
    }
}
