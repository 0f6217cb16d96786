/*
 * Robolectric tests that drive sign-in, sign-up, profile editing and logout through the real
 * activities against the local server that AppRun starts. They check toasts, dialogs found by
 * fragment tag, shared preferences and the server's own answers. Each test launches afresh to the
 * map and signs up its own student number. Server replies arrive asynchronously, so each check
 * after a request goes through waitFor, which runs the looper until the condition holds or fifteen
 * seconds pass.
 */
package com.obrovel.makererehotspots;

import static com.obrovel.makererehotspots.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 10 to 13: sign in, sign up, edit profile and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    MapActivity map;

    @Before
    public void setUp() throws Exception {
        startServer();
        map = launchToMap();
    }

    /**
     * False when nothing has that tag, because isInstance(null) is false, and also when a dialog
     * of a different class sits under the tag.
     */
    private static boolean showing(FragmentActivity activity, String tag, Class<?> dialog) {
        return dialog.isInstance(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static String pref(String key) {
        // Returns "" for a missing key, so keys removed at logout compare equal to "".
        return MapActivity.getSharedPreferenceValue(key, "");
    }

    @Test
    public void signInAnswersEachCaseAndSavesUser() throws Exception {
        clickDrawer(map, R.id.ic_nav_login);
        SignInActivity activity = open(map, SignInActivity.class);
        // Both fields are still empty here; waitFor gets null until the snackbar view exists and
        // then returns its text.
        activity.signInBtn(activity.findViewById(R.id.signin_pwd));
        assertEquals("Student Number | Password cannot be empty",
                waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) == null ? null
                        : text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text)));

        type(activity, R.id.signin_stud_no, "220000001");
        type(activity, R.id.signin_pwd, "secret1");
        // The server does not know 220000001 yet, so the reply is the user-not-found toast.
        activity.signInBtn(null);
        waitFor(() -> ShadowToast.showedToast("User not found"));

        // Registers the number directly at the server with a different password, so the same input
        // now gets the wrong-password toast.
        server.answer("signUp.php", Map.of("stud_no", "220000001", "reg_no", "22/U/1", "pwd", "other-pwd", "email", "a@b.co"));
        activity.signInBtn(null);
        waitFor(() -> ShadowToast.showedToast("Password Entered is Wrong"));

        String urlSignIn = MainData.URL_SIGN_IN;
        // Pointing sign-in at an address that cannot be reached forces the connection-failed
        // dialog, and the finally block restores the URL for the steps that follow.
        MainData.URL_SIGN_IN = "http://127.0.0.1:1/signIn.php";
        try {
            activity.signInBtn(null);
            waitFor(() -> showing(activity, "error_connection_dialog", DialogConnectionFailed.class));
        } finally {
            MainData.URL_SIGN_IN = urlSignIn;
        }

        // With the password the server holds, sign-in succeeds and the activity finishes.
        type(activity, R.id.signin_pwd, "other-pwd");
        activity.signInBtn(null);
        waitFor(activity::isFinishing);
        // Asks the server directly for the same user so the saved id and details can be compared
        // with it.
        JSONObject user = serverJson("signIn.php", "stud_no", "220000001", "pwd", "other-pwd").getJSONObject(0);
        assertEquals("yes", pref(MainData.USERSTATUS));
        assertEquals("220000001", pref(MainData.USERNAME));
        assertEquals("other-pwd", pref(MainData.USERPWD));
        assertEquals(user.getString("id"), pref(MainData.USER_ID));
        // stored as the bare JSON array that SignupActivity reads
        assertEquals(user.toString(), new JSONArray(pref(MainData.USERDETAILS)).getJSONObject(0).toString());
        // A freshly built MapActivity reads the saved name into the drawer header.
        MapActivity after = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertEquals("220000001", after.usernameView.getText().toString());
    }

    @Test
    public void signUpChecksFieldsThenCreatesOnceElseAccountExists() {
        clickDrawer(map, R.id.ic_nav_login);
        SignInActivity signIn = open(map, SignInActivity.class);
        signIn.signupBtn(null);
        SignupActivity activity = open(signIn, SignupActivity.class);
        // Each row holds four field values and the toast expected; each row breaks one field and
        // keeps the others valid, so the toast names that field.
        String[][] steps = {
                {"12345", "21/U/1", "a@b.co", "secret12", "Student Number is Invalid"},
                {"215000001", "21-U-1", "a@b.co", "secret12", "Registration Number is Invalid"},
                {"215000001", "21/U/1", "not-an-email", "secret12", "Email Address is Invalid"},
                {"215000001", "21/U/1", "a@b.co", "abc", "Password is too Weak (should be 6 to 30 Characters)"}};
        // The fields are not cleared between steps, so each step types all four again.
        for (String[] step : steps) {
            type(activity, R.id.stud_no, step[0]);
            type(activity, R.id.reg_no, step[1]);
            type(activity, R.id.u_email, step[2]);
            type(activity, R.id.pwd, step[3]);
            activity.findViewById(R.id.btn_signup_now).performClick();
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }

        // Only the password was invalid in the last row, so fixing it leaves a valid form.
        type(activity, R.id.pwd, "secret12");
        activity.findViewById(R.id.btn_signup_now).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Your account has been created ...\nYou can now Login...", ShadowToast.getTextOfLatestToast());

        // Same student number with a new registration number, email and password; the server
        // refuses it, and the dialog is looked up under the error tag but must be of class
        // DialogAlreadyHaveAccount.
        SignupActivity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(again, R.id.stud_no, "215000001");
        type(again, R.id.reg_no, "21/U/2");
        type(again, R.id.u_email, "c@d.co");
        type(again, R.id.pwd, "secret34");
        again.findViewById(R.id.btn_signup_now).performClick();
        waitFor(() -> showing(again, "error_connection_dialog", DialogAlreadyHaveAccount.class));
    }

    @Test
    public void editProfileAsksSignInElseFillsSendsAndRefreshesDetails() throws Exception {
        // While signed out, the menu shows DialogLoginToEdit, and its positive button starts
        // SignInActivity.
        clickMenu(map, R.id.map_edit_profile);
        press(DialogInterface.BUTTON_POSITIVE);
        started(map, SignInActivity.class);

        signIn("216000001", "secret5");
        clickMenu(map, R.id.map_edit_profile);
        SignupActivity activity = open(map, SignupActivity.class);
        assertEquals("216000001", text(activity.getWindow().getDecorView(), R.id.stud_no));
        assertEquals("21/U/100", text(activity.getWindow().getDecorView(), R.id.reg_no));
        assertEquals("s@mak.ac.ug", text(activity.getWindow().getDecorView(), R.id.u_email));
        assertEquals("secret5", text(activity.getWindow().getDecorView(), R.id.pwd));

        // Only the email changes; the stored details update once the server replies, which is why
        // both checks wait.
        type(activity, R.id.u_email, "new@mak.ac.ug");
        activity.findViewById(R.id.btn_signup_now).performClick();
        waitFor(() -> showing(activity, "update_successful_dialog", DialogConnectionUpdate.class));
        waitFor(() -> pref(MainData.USERDETAILS).contains("new@mak.ac.ug"));
        assertEquals("new@mak.ac.ug",
                serverJson("signIn.php", "stud_no", "216000001", "pwd", "secret5").getJSONObject(0).getString("email"));
        assertEquals("216000001", pref(MainData.USERNAME));

        // an account the server does not have: the update fails and the please-wait dialog closes
        JSONArray details = new JSONArray(pref(MainData.USERDETAILS));
        // Only USERDETAILS is changed, so the form still fills from it but sends an id the server
        // has no record of.
        details.getJSONObject(0).put("id", "0");
        MapActivity.putSharedPreferenceValue(MainData.USERDETAILS, details.toString());
        clickMenu(map, R.id.map_edit_profile);
        SignupActivity stale = open(map, SignupActivity.class);
        stale.findViewById(R.id.btn_signup_now).performClick();
        waitFor(() -> ShadowToast.showedToast("FAILED TO UPDATE THE DATA"));
        // Runs the looper once more so the dismissal posted around the toast has happened before
        // the dialog check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showing(stale, "please_wait_dialog", DialogPleasewait.class));
    }

    @Test
    public void logoutForgetsUserAndResetsDrawerHeader() throws Exception {
        // A new MapActivity is built after sign-in so its header is filled from the saved name.
        signIn("217000001", "secret6");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertEquals("217000001", activity.usernameView.getText().toString());

        // While signed in, this drawer item opens the logout dialog, and the positive button
        // confirms it.
        clickDrawer(activity, R.id.ic_nav_login);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", pref(MainData.USERSTATUS));
        assertEquals("", pref(MainData.USERNAME));
        assertTrue(pref(MainData.USERDETAILS).isEmpty());
        // With the name removed, the header falls back to its default text.
        assertEquals("Makerere Students", activity.usernameView.getText().toString());
    }
}
