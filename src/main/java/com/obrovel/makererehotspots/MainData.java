/*
 * Holds app-wide static state: server endpoint URLs built from one base address, the shared
 * hotspot list and its marker bitmaps, and the key names used for shared preferences. Static
 * fields are set in textual order, so BASE_URL already holds its system property or default value
 * when the static block runs. That block then fills in each endpoint URL once, at class load.
 */
package com.obrovel.makererehotspots;

import android.graphics.Bitmap;

import com.obrovel.makererehotspots.DataModel.DatabaseHelper;
import com.obrovel.makererehotspots.DataModel.Hotspot;

import java.util.ArrayList;

public class MainData{

    // the system properties point the app at another server, such as the stand-in in stubs/
    public static String BASE_URL = System.getProperty("hotspots.base_url", "http://hotspots-backend.example/AppFiles/MakerereHotspots/");
    /**
     * A second base address read from its own system property. None of the endpoint URLs in the
     * static block are built from it.
     */
    public static String BASE_URL_GD_DEVELOPERZ = System.getProperty("hotspots.mirror_url", "https://hotspots-mirror.example/");
    /**
     * The share text in MapActivity ends with this link.
     */
    public static String PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=com.obrovel.makererehotspots";
    public static String URL_SIGN_UP;
    public static String URL_SIGN_IN;
    public static String URL_UPDATE_PROFILE;
    public static String URL_UPDATE_HOTSPOT_PASSWORD;
    public static String URL_FEEDBACK;
    public static String URL_ADD_HOTSPOT;
    public static String URL_ADD_MISSING_HOTSPOT;
    public static String URL_OTHER_COLUMNS;
    public static String URL_USER_DETAILS;
    public static String URL_GET_COMMENTS;
    public static String URL_ADD_COMMENTS;
    public static DatabaseHelper databaseHelper;
    /**
     * The shared hotspot list. The map screen draws one marker per entry and shows its size as the
     * hotspot count, and the list screen replaces the whole list after a sort change.
     */
    public static ArrayList<Hotspot> hotspots = new ArrayList<>();
    /**
     * Marker icons chosen in MapActivity: red for staff hotspots, green for student ones, and blue
     * for any other category.
     */
    public static Bitmap bitmapRed;
    public static Bitmap bitmapGreen;
    public static Bitmap bitmapBlue;
    public static CharSequence APP_VERSION = "v1.10.00";
    /**
     * These strings are preference keys, not values. For example, signing in stores the student
     * number under "user" and the status "yes" under "status".
     */
    public static String USER_ID = "user_id";
    public static String USERNAME = "user";
    public static String USERPWD = "pwd";
    public static String USERDETAILS = "details";
    public static String USERSTATUS = "status";
    public static String SORT_ALGORITHM = "sort_algorithm";

    static{

        // BASE_URL is read only here, so assigning it later leaves these URLs unchanged. The base
        // must end with a slash because file names are appended directly: a base ending in
        // MakerereHotspots with no slash would give MakerereHotspotssignUp.php.
        URL_SIGN_UP = BASE_URL + "signUp.php";
        URL_SIGN_IN = BASE_URL + "signIn.php";
        URL_UPDATE_PROFILE = BASE_URL + "updateProfile.php";
        URL_UPDATE_HOTSPOT_PASSWORD = BASE_URL + "updateHotspotPassword.php";
        URL_FEEDBACK = BASE_URL + "feedback.php";
        URL_ADD_HOTSPOT = BASE_URL + "addHotspot.php";
        URL_ADD_MISSING_HOTSPOT = BASE_URL + "addMissingHotspot.php";
        URL_OTHER_COLUMNS = BASE_URL + "getOtherColumns.php";
        URL_USER_DETAILS = BASE_URL + "getUserdetails.php";
        URL_GET_COMMENTS = BASE_URL + "getComments.php";
        URL_ADD_COMMENTS = BASE_URL + "addComment.php";
    }

}
