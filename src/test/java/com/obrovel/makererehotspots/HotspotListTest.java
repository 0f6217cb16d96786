/*
 * Robolectric tests of the hotspot list opened from the drawer. Rows must follow MainData.hotspots
 * in order, showing name, building and a category badge, and a row click opens details for that
 * hotspot. The sorting dialog stores its choice under MainData.SORT_ALGORITHM and reorders by max
 * speed. A settings value of "4" orders the stored hotspots by category. setUp only starts the
 * server; each test launches its own map.
 */
package com.obrovel.makererehotspots;

import static com.obrovel.makererehotspots.AppRun.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovel.makererehotspots.DataModel.Hotspot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs 3 and 4: the hotspot list, and its order set by DialogSorting and by SettingsActivity. */
@RunWith(RobolectricTestRunner.class)
public class HotspotListTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    private static HotspotListActivity openList() {
        MapActivity map = launchToMap();
        clickDrawer(map, R.id.ic_nav_hotspot);
        return open(map, HotspotListActivity.class);
    }

    /**
     * Orders are compared as name lists.
     */
    private static List<String> names(List<Hotspot> hotspots) {
        List<String> names = new ArrayList<>();
        for (Hotspot hotspot : hotspots) {
            names.add(hotspot.getName());
        }
        return names;
    }

    @Test
    public void rowsShowNameBuildingBadgeAndOpenDetails() {
        HotspotListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.hotspotRecyc);
        // Row i is checked against MainData.hotspots.get(i), so the list must show the hotspots in
        // that order.
        waitFor(() -> list.getChildCount() == MainData.hotspots.size());

        for (int i = 0; i < list.getChildCount(); i++) {
            Hotspot hotspot = MainData.hotspots.get(i);
            View row = list.getChildAt(i);
            TextView badge = row.findViewById(R.id.user);
            assertEquals(hotspot.getName(), text(row, R.id.name));
            assertEquals(hotspot.getBuilding(), text(row, R.id.building));
            String category = hotspot.getUser_category();
            // "staff" gives "Staff", "student" gives "Student", and any other category, such as
            // "everybody", gives "All".
            assertEquals(category.equals("staff") ? "Staff" : category.equals("student") ? "Student" : "All", badge.getText().toString());
            // The colour is checked only for non-students: red for staff and blue for the rest.
            if (!category.equals("student")) {
                assertEquals(category.equals("staff") ? Color.RED : Color.BLUE, badge.getCurrentTextColor());
            }
        }

        // MaterialRippleLayout hands its click listener to its child
        ((ViewGroup) list.getChildAt(2).findViewById(R.id.rippleView)).getChildAt(0).performClick();
        // The third row is clicked, so at least three hotspots are needed. Its id is passed to the
        // details screen as the "id" extra.
        assertEquals(MainData.hotspots.get(2).getId(), started(activity, HotspotDescriptionActivity.class).getStringExtra("id"));
    }

    @Test
    public void sortingDialogSavesChoiceAndReloadsList() {
        HotspotListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.hotspotRecyc);

        clickMenu(activity, R.id.options_sorting);
        // Item 1 of the dialog is stored as the string "1".
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("1", MapActivity.prefs.getString(MainData.SORT_ALGORITHM, null));

        List<Hotspot> bySpeed = new ArrayList<>(MainData.hotspots);
        // Speeds are compared as numbers, highest first: "20" comes before "8", where a descending
        // text comparison would put "8" first.
        bySpeed.sort((a, b) -> Float.compare(Float.parseFloat(b.getMax_speed()), Float.parseFloat(a.getMax_speed())));
        // MainData.hotspots is already reordered when checked, while the view is waited on
        // separately.
        assertEquals(names(bySpeed), names(MainData.hotspots));
        waitFor(() -> text(list.getChildAt(0), R.id.name).equals(bySpeed.get(0).getName()));
    }

    @Test
    public void settingsSortPreferenceOrdersHotspots() {
        MapActivity map = launchToMap();
        clickDrawer(map, R.id.ic_nav_settings);
        SettingsActivity settings = open(map, SettingsActivity.class);

        ((ListPreference) settings.findPreference(MainData.SORT_ALGORITHM)).setValue("4");
        assertEquals("4", MapActivity.prefs.getString(MainData.SORT_ALGORITHM, null));
        // The stored hotspots are read back from SQLite, so the order comes from the preference
        // applied to the query.
        List<Hotspot> sorted = MainData.databaseHelper.getHotspotsInformation(MainData.databaseHelper.getInformationCursor());
        for (int i = 1; i < sorted.size(); i++) {
            // Each category must be no greater than the next, for example "everybody", then
            // "staff", then "student".
            assertEquals(true, sorted.get(i - 1).getUser_category().compareTo(sorted.get(i).getUser_category()) <= 0);
        }
    }
}
