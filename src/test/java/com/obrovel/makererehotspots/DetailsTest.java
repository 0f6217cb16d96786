/*
 * Robolectric tests of the hotspot details screen, which is reached by clicking a marker's info
 * window on the map. setUp starts the server and launches to the map for each test.
 * details(category) then picks a hotspot of that category, clicks its marker, opens
 * HotspotDescriptionActivity and waits for the server columns to replace the loading text. The
 * shared field hotspot keeps the pick for the assertions that follow. Expected values come from
 * serverJson queries rather than constants, so the tests follow whatever data the server holds.
 */
package com.obrovel.makererehotspots;

import static com.obrovel.makererehotspots.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.Marker;
import com.obrovel.makererehotspots.DataModel.Hotspot;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 5 to 9 and the like dialog of the details screen, opened from a marker of the map. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    MapActivity map;
    /**
     * Set by each details call, so after a second call in one test it holds the newer pick.
     */
    Hotspot hotspot;

    @Before
    public void setUp() throws Exception {
        // The server must be up before launchToMap, because the launch loads the hotspots that
        // details searches.
        startServer();
        map = launchToMap();
    }

    private HotspotDescriptionActivity details(String category) {
        // The loop keeps the last hotspot of the category, not the first. If none matches, hotspot
        // keeps its earlier value (null on the first call), and the getId call below then throws.
        for (Hotspot h : MainData.hotspots) {
            if (h.getUser_category().equals(category)) {
                hotspot = h;
            }
        }
        for (Marker marker : map(map).getMarkers()) {
            // Marker tags hold hotspot ids, so this matches the marker to the picked hotspot.
            // Every marker with that id gets its info window clicked.
            if (marker.getTag().equals(hotspot.getId())) {
                map(map).clickInfoWindow(marker);
            }
        }
        HotspotDescriptionActivity activity = open(map, HotspotDescriptionActivity.class);
        // "Loading ..." stays in the location field until the extra server columns arrive, so
        // leaving it marks the screen as filled.
        waitFor(() -> !text(activity.getWindow().getDecorView(), R.id.wifi_location).equals("Loading ..."));
        return activity;
    }

    @Test
    public void showsStoredFieldsServerColumnsAndComments() throws Exception {
        // The comment is posted for ussid_id 3 before the screen opens, and the last assertion
        // expects it first in the list. The test therefore holds only when the picked everybody
        // hotspot has id 3.
        server.answer("addComment.php", Map.of("ussid_id", "3", "comment", "Fast in the morning", "name", "210000001"));
        HotspotDescriptionActivity activity = details("everybody");
        View screen = activity.getWindow().getDecorView();
        // The first row of getOtherColumns for this id supplies the location, notes and rating
        // checked below.
        JSONObject other = serverJson("getOtherColumns.php", "id", hotspot.getId()).getJSONObject(0);

        assertEquals(hotspot.getName(), text(screen, R.id.wifi_name_heading));
        assertEquals(hotspot.getBuilding(), text(screen, R.id.wifi_building));
        assertEquals("everybody", text(screen, R.id.wifi_user_category));
        // An everybody hotspot shows the blue icon.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.icon_blue).getVisibility());
        // A max speed of "20" reads "20 mbps"; a rating of "7" reads "7 out of 10".
        assertEquals(hotspot.getMax_speed() + " mbps", text(screen, R.id.wifi_max_speed));
        assertEquals(other.getString("location"), text(screen, R.id.wifi_location));
        assertEquals(other.getString("notes"), text(screen, R.id.wifi_notes));
        assertEquals(other.getString("rating") + " out of 10", text(screen, R.id.wifi_rating));

        RecyclerView comments = activity.findViewById(R.id.commentsRecyclerView);
        int count = serverJson("getComments.php", "ussid_id", hotspot.getId()).length();
        HotspotDescriptionActivity.CommentAdapter adapter = (HotspotDescriptionActivity.CommentAdapter) comments.getAdapter();
        // Comments arrive asynchronously, so the test waits until the adapter holds as many as the
        // server reports.
        waitFor(() -> adapter.getItemCount() == count);
        assertEquals("Fast in the morning", adapter.comments.get(0).message);
    }

    @Test
    public void passwordRefusedForStaffOfferedSignInWhenSignedOutShownAndCopiedWhenSignedIn() throws Exception {
        HotspotDescriptionActivity staff = details("staff");
        clickMenu(staff, R.id.optionShowPassword);
        // The lambda yields null until the snackbar view exists. waitFor's result is the snackbar
        // text compared here.
        assertEquals("THIS WIFI HOTSPOT IS FOR THE STAFFS ONLY",
                waitFor(() -> staff.findViewById(android.support.design.R.id.snackbar_text) == null ? null
                        : text(staff.getWindow().getDecorView(), android.support.design.R.id.snackbar_text)));

        // The same map opens a second details screen, and hotspot now refers to the student pick
        // for the rest of the test.
        HotspotDescriptionActivity student = details("student");
        student.findViewById(R.id.pwd_btn).performClick();
        // While signed out, the password button offers sign-in; accepting it starts
        // SignInActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        started(student, SignInActivity.class);

        signIn("210000002", "secret2");
        student.findViewById(R.id.pwd_btn).performClick();
        // Once signed in, the same button shows a dialog with the name and password. Its positive
        // button copies the password to the clipboard.
        AlertDialog dialog = dialog();
        assertEquals(hotspot.getName(), text(dialog.getWindow().getDecorView(), R.id.wifi_name_dialog));
        assertEquals(hotspot.getPwd(), text(dialog.getWindow().getDecorView(), R.id.wifi_pwd_dialog));
        press(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) student.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(hotspot.getPwd(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void commentRefusedWhenEmptyOrSignedOutElseSentAndListed() throws Exception {
        HotspotDescriptionActivity activity = details("student");
        RecyclerView comments = activity.findViewById(R.id.commentsRecyclerView);
        activity.commentSendBtn(null);
        // The first send is both empty and signed out, and it yields the empty-text toast, so
        // emptiness is checked before sign-in.
        assertEquals("Type comment ...", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.textComment, "Works well");
        activity.commentSendBtn(null);
        assertEquals("You must be logged in ...", ShadowToast.getTextOfLatestToast());

        signIn("210000003", "secret3");
        // The count is read after sign-in but before sending, so the new comment is expected at
        // index before.
        int before = serverJson("getComments.php", "ussid_id", hotspot.getId()).length();
        activity.commentSendBtn(null);
        // A cleared comment box marks the send as finished.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.textComment).isEmpty());
        assertEquals(before + 1, comments.getAdapter().getItemCount());
        JSONObject sent = serverJson("getComments.php", "ussid_id", hotspot.getId()).getJSONObject(before);
        assertEquals("Works well", sent.getString("comment"));
        // The comment is stored under the signed-in user's id as its name.
        assertEquals("210000003", sent.getString("name"));
    }

    @Test
    public void updatePasswordAsksSignInRefusesEmptyElseChangesServerPassword() throws Exception {
        HotspotDescriptionActivity activity = details("student");
        clickMenu(activity, R.id.optionUpdatePassword);
        // Signed out, the update-password dialog leads to SignInActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        started(activity, SignInActivity.class);

        signIn("210000004", "secret4");
        clickMenu(activity, R.id.optionUpdatePassword);
        // Pressing positive with nothing typed only shows a toast.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Password was empty"));

        clickMenu(activity, R.id.optionUpdatePassword);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.updatePassword)).setText("changed-pwd");
        press(DialogInterface.BUTTON_POSITIVE);
        String expected = "password of " + hotspot.getName() + " changed";
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // Rows of getHotspots.php are taken to be in id order from 1, so id "5" maps to row 4.
        JSONObject stored = serverJson("getHotspots.php").getJSONObject(Integer.parseInt(hotspot.getId()) - 1);
        assertEquals("changed-pwd", stored.getString("pwd"));
    }

    @Test
    public void shareMasksPasswordAndLikeOpensStorePage() {
        HotspotDescriptionActivity activity = details("student");
        clickMenu(activity, R.id.optionShareHotspot);
        // Here share starts ACTION_SEND directly, unlike the map screen, whose share goes through
        // a chooser.
        Intent share = started(activity, null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Hotspot Name : " + hotspot.getName()));
        // The password is replaced by "_ _ _", and its real value must not appear anywhere in the
        // text.
        assertTrue(text.contains("Hotspot Password : _ _ _"));
        assertFalse(text.contains(hotspot.getPwd()));

        clickMenu(activity, R.id.options_like);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainData.PLAY_STORE_APP_URL, started(activity, null).getDataString());
    }
}
