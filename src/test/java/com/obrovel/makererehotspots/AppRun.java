package com.obrovel.makererehotspots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import stubserver.StubServer;

/** Runs the app as its users do, from SplashActivity, against the stand-in server of stubs/. */
class AppRun {

    static StubServer server;

    /** Starts the stand-in server once, before MainData reads where it is. */
    static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0, StubServer.SEED);
            System.setProperty("hotspots.base_url", server.baseUrl());
            System.setProperty("hotspots.mirror_url", server.mirrorUrl());
        }
    }

    static JSONArray serverJson(String script, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new JSONArray(server.answer(script, params).replaceFirst("^2", ""));
    }

    /** Runs the main looper until the check gives something other than null or false. */
    static <T> T waitFor(Supplier<T> check) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // the looper's clock moves on too, so that layout passes and delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
        return null;
    }

    /** The next intent that the app starts, the system's permission requests passed over. */
    static Intent started(Activity from, Class<?> expected) {
        Intent intent = waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) ? null : next;
        });
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Activity from, Class<A> expected) {
        return (A) Robolectric.buildActivity((Class<Activity>) (Class<?>) expected, started(from, expected)).setup().get();
    }

    static MapActivity launchToMap() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MapActivity map = open(splash, MapActivity.class);
        waitFor(() -> map(map).getPolygons().size() == 1);
        return map;
    }

    static GoogleMap map(Activity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static void clickMenu(Activity activity, int id) {
        Toolbar toolbar = waitFor(() -> {
            Toolbar t = activity.findViewById(R.id.toolbar);
            return t.getMenu().findItem(id) == null ? null : t;
        });
        toolbar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDrawer(MapActivity map, int id) {
        map.navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen, once one shows. */
    static AlertDialog dialog() {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
        });
    }

    /** Presses a button of the dialog on screen; the dialog runs its listener on the main looper. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs a new account up on the server and signs it in through SignInActivity. */
    static void signIn(String studNo, String pwd) throws Exception {
        server.answer("signUp.php", Map.of("stud_no", studNo, "reg_no", "21/U/100", "pwd", pwd, "email", "s@mak.ac.ug"));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.signin_stud_no, studNo);
        type(signIn, R.id.signin_pwd, pwd);
        signIn.signInBtn(null);
        waitFor(signIn::isFinishing);
    }
}
