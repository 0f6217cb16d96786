/*
 * Runs the main map screen. It draws a boundary polygon and one colored marker per hotspot on a
 * Google map, and hosts a navigation drawer for the map type, other screens and sign-in or logout.
 * onCreate stores the shared preferences, their editor and a Volley request queue in static fields
 * that other activities use, such as SignInActivity through putSharedPreferenceValue and
 * mRequestQueue. Those static calls therefore depend on a MapActivity having been created first.
 * The map arrives later through onMapReady, which applies the saved map type, asks for location
 * permission if needed, draws overlays and centers the camera. The drawer header shows the
 * signed-in user and is refreshed in onCreate, onResume and after logout.
 */
package com.obrovel.makererehotspots;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obrovel.makererehotspots.DataModel.Hotspot;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;

public class MapActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        OnMapReadyCallback, DialogLogout.LogoutListener {

    /**
     * Request code that ties the permission request made in onMapReady to its answer in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 4321;
    /**
     * Static and reassigned by every new instance in onCreate. The static helpers below read them,
     * so they are null until a MapActivity has been created.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public static RequestQueue mRequestQueue;
    /**
     * Preference key for the map type: 0 means hybrid and 1 means terrain, as written by the
     * drawer items.
     */
    String MAPTYPE = "maptype";
    DrawerLayout drawer;
    TextView usernameView;
    NavigationView navigationView;
    View navigationHeader;
    private Context ctx;
    /**
     * Assigned only in onMapReady, so it stays null until the async map callback has run.
     */
    private GoogleMap mMap;
    /**
     * Read once in onCreate. onMapReady treats any non-zero value as terrain.
     */
    int maptype;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ctx = this;

        //Getting Shared Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = prefs.edit();

        //MAP TYPE
        maptype = getPreference(MAPTYPE, 0);

        //Initializing Hotspot Total
        initializeHotspotSize();

        //Initializing Navigation Drawer Stuff
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // The username TextView lives in the drawer's first header view, not in the activity
        // layout.
        navigationHeader = navigationView.getHeaderView(0);
        usernameView = navigationHeader.findViewById(R.id.username);
        navigationView.setNavigationItemSelectedListener(this);

        //Getting Map Fragment
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Returns at once; the map is delivered to onMapReady once it is ready.
        mapFragment.getMapAsync(this);

        //Initilize the Queue
        mRequestQueue = Volley.newRequestQueue(ctx);

        // Must run after usernameView is found, because it writes into that view.
        verifyDrawerContent();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.options_like) {
            showLikeDialog();
        } else if (id == R.id.action_settings) {

        } else if (id == R.id.action_privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        } else if (id == R.id.option_more_apps) {
            startActivity(new Intent(this, AppsActivity.class));
        }else if (id == R.id.option_share) {
            shareApp();
        }else if (id == R.id.map_signup) {
            startActivity(new Intent(this, SignupActivity.class));
        }else if (id == R.id.map_edit_profile) {
            // An empty status means nobody is signed in; SignInActivity stores "yes" on success.
            // Signed-out users get a dialog, and signed-in users open SignupActivity in update
            // mode.
            if(getSharedPreferenceValue(MainData.USERSTATUS,"").equals("")){
                showloginEditDialog();
            }else{
                startActivity(new Intent(this, SignupActivity.class).putExtra("update","yes"));
            }
        }
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_satellite) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            // The values 0 and 1 written here match the check in onMapReady. commit writes
            // synchronously, so the choice is saved before the drawer closes.
            editor.putInt(MAPTYPE, 0);
            editor.commit();
        } else if (id == R.id.nav_terrain) {
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            editor.putInt(MAPTYPE, 1);
            editor.commit();
        } else if (id == R.id.ic_nav_hotspot) {
            startActivity(new Intent(this, HotspotListActivity.class));
        } else if (id == R.id.ic_nav_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.ic_nav_missing) {
            startActivity(new Intent(this, AddHotspotActivity.class));
        } else if (id == R.id.ic_nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.ic_nav_login) {
            // The same item signs in when the status is empty and offers logout otherwise.
            if(getSharedPreferenceValue(MainData.USERSTATUS,"").isEmpty()){
                startActivity(new Intent(this, SignInActivity.class));
            }else{
                showlogoutDialog();
            }
        }


        // Every drawer item, including the map type switches, closes the drawer afterwards.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void shareApp() {
        // Sends plain text through a system chooser, so the user picks the app that shares it. The
        // text ends with the Play Store link from MainData.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "CHECK OUT MAKERERE HOTSPOTS APP");
        String msgText = "Check out Makerere Hotspots App on the playstore and gain access to Unlimited internet provided by Makerere University to its students and all Wifi passwords to Wifi hotspots in Makerere University with just one click.\n";
        msgText = msgText + MainData.PLAY_STORE_APP_URL;
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;

        // Any stored value other than 0 selects terrain, and the matching drawer item is checked
        // so the drawer shows the active type.
        if (maptype != 0) {
            navigationView.setCheckedItem(R.id.nav_terrain);
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            navigationView.setCheckedItem(R.id.nav_satellite);
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }

        // Without fine location permission the blue dot is not enabled here. A request is sent
        // instead, and onRequestPermissionsResult enables the dot if the user grants it.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        } else {
            mMap.setMyLocationEnabled(true);
        }

        // The boundary goes on first and the markers after it. Both read static data that must
        // already be filled: the polygon options from SplashActivity and the list from MainData.
        displayMakerereBoundary(mMap);
        addHotspotMakerOnMap(mMap);

        //Setting Default map view to screen
        LatLng makerere = new LatLng(0.335184, 32.567658);
        // newLatLng moves only the camera target and keeps the current zoom level.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(makerere));

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(ctx, HotspotDescriptionActivity.class);
                // Each marker's tag is set to its hotspot id in addHotspotMakerOnMap. The trimmed
                // string form of that tag is passed on as the "id" extra for the description
                // screen.
                intent.putExtra("id", marker.getTag().toString().trim());
                startActivity(intent);
            }
        });


    }

    public void addHotspotMakerOnMap(GoogleMap map) {

        for (int x = 0; x < MainData.hotspots.size(); x++) {
            Hotspot hotspot = MainData.hotspots.get(x);
            String category = hotspot.getUser_category().trim();
            // gps_codes holds "lat,lng". For example, "0.33, 32.56" splits into "0.33" and "
            // 32.56", and trimming gives 0.33f and 32.56f. A value with no comma throws
            // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
            String gps_codes[] = hotspot.getGps_codes().split(",");
            // Parsed as float, so only about seven significant digits survive before the value
            // widens to the double that LatLng stores.
            float lat = Float.parseFloat(gps_codes[0].trim());
            float lng = Float.parseFloat(gps_codes[1].trim());
            LatLng latLng = new LatLng(lat, lng);
            // The comparison is exact after trimming, so "Student" gets the blue icon, not the
            // green one.
            if (category.equals("student")) {
                Marker marker = map.addMarker(new MarkerOptions().position(latLng)
                        .title(hotspot.getName())
                        .snippet("MaxSpeed : upto " + hotspot.getMax_speed() + "mbps")
                        .icon(BitmapDescriptorFactory.fromBitmap(MainData.bitmapGreen)));
                // The tag is read back when the info window is tapped.
                marker.setTag(hotspot.getId());
            } else if (category.equals("staff")) {
                Marker marker = map.addMarker(new MarkerOptions().position(latLng)
                        .title(hotspot.getName())
                        .snippet("MaxSpeed : upto " + hotspot.getMax_speed() + "mbps")
                        .icon(BitmapDescriptorFactory.fromBitmap(MainData.bitmapRed)));
                marker.setTag(hotspot.getId());
            } else {
                Marker marker = map.addMarker(new MarkerOptions().position(latLng)
                        .title(hotspot.getName())
                        .snippet("MaxSpeed : upto " + hotspot.getMax_speed() + "mbps")
                        .icon(BitmapDescriptorFactory.fromBitmap(MainData.bitmapBlue)));
                marker.setTag(hotspot.getId());
            }
        }
    }

    public void displayMakerereBoundary(GoogleMap map) {
        // SplashActivity.polygonOptions is a static that must already be built when the map
        // becomes ready.
        Polygon polygon = map.addPolygon(SplashActivity.polygonOptions);
        // Stroke width is in screen pixels. Round joints and black color give an outline drawn on
        // top of the map.
        polygon.setStrokeWidth(6);
        polygon.setStrokeJointType(JointType.ROUND);
        polygon.setStrokeColor(Color.BLACK);
    }

    public void initializeHotspotSize() {
        TextView totalHotspots = findViewById(R.id.hotspots_total);
        // For example, a list of 12 entries shows "12 Hotspots".
        totalHotspots.setText(MainData.hotspots.size() + " Hotspots");
    }

    public void showLikeDialog() {
        DialogFragment dialogFragment = new DialogLike();
        dialogFragment.show(getSupportFragmentManager(), "like_dialog");
    }

    public void showlogoutDialog() {
        DialogFragment dialogFragment = new DialogLogout();
        dialogFragment.show(getSupportFragmentManager(), "logout_dialog");
    }

    public void showloginEditDialog() {
        DialogFragment dialogFragment = new DialogLoginToEdit();
        dialogFragment.show(getSupportFragmentManager(), "login_edit_dialog");
    }

    @Override
    public void onLogoutListener() {
        // Called when the logout dialog reports back, so the header changes without leaving the
        // screen.
        verifyDrawerContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from SignInActivity, so a fresh sign-in shows up in the header.
        verifyDrawerContent();
    }

    public void verifyDrawerContent() {
        // A non-empty status shows the stored student number saved at sign-in. Otherwise the
        // generic "Makerere Students" label is shown.
        if(!getSharedPreferenceValue(MainData.USERSTATUS,"").isEmpty()){
            usernameView.setText(getSharedPreferenceValue(MainData.USERNAME,""));
        }else{
            usernameView.setText("Makerere Students");
        }
    }

    public int getPreference(String parameter, int defaultResource) {
        return prefs.getInt(parameter, defaultResource);
    }

    public static String getSharedPreferenceValue(String parameter, String defaultResource) {
        // Reads the static prefs, so other activities can call it only after a MapActivity has set
        // prefs in onCreate.
        return prefs.getString(parameter, defaultResource);
    }

    public static void putSharedPreferenceValue(String parameter, String value) {
        // Each call commits synchronously, so every value is on disk before the method returns.
        editor.putString(parameter, value);
        editor.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, show the user's location
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The permission is checked again, fine or coarse, right before the
                        // location layer is enabled.
                        mMap.setMyLocationEnabled(true);
                    }

                } else {

                    // permission denied
                    Toast.makeText(this, "Permissions Denied to get Current Location", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Takes a View so a layout can bind it as a click handler. It opens the developer's Play Store
     * page through an ACTION_VIEW intent.
     */
    public void checkCrestedDevelopers(View v){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
        startActivity(intent);
    }

}
