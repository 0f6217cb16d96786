/*
 * Shows other apps in a grid, fed from a JSON array that is fetched with a POST and whose raw text
 * is cached in MapActivity's shared preferences under "apps_data". On first creation the list is
 * downloaded; after recreation, or when the download fails, the cached text is parsed instead.
 * Parsed entries go straight into AppAdapter, whose rows handle the store links.
 */
package com.obrovel.makererehotspots;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsActivity extends AppCompatActivity {

    private AppAdapter adapter;
    private ProgressBar progress_apps;
    private RecyclerView rv_apps;
    /**
     * Base column count: two in portrait, one more in landscape.
     */
    private int COLUMNS_NUMBER;

    private String APPS_DATA_URL = MainData.BASE_URL_GD_DEVELOPERZ + "download.php";
    private String APPS_DATA_KEY = "apps_data";

    /**
     * Public and static because AppAdapter builds icon addresses from it.
     */
    public static String APPS_ICONS_URL = MainData.BASE_URL_GD_DEVELOPERZ + "assets/icons_small/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("More Apps");
        getSupportActionBar().setSubtitle("Sample Studio on PlayStore");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_btn_cross);

        //init
        MapActivity.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MapActivity.editor = MapActivity.prefs.edit();

        COLUMNS_NUMBER = 2;
        rv_apps = findViewById(R.id.rv_apps);
        progress_apps = findViewById(R.id.progress_apps);

        adapter = new AppAdapter(AppsActivity.this);

        // A saved state means the activity was recreated, so the cached response is reused instead
        // of fetching again.
        if (savedInstanceState == null) {
            downloadAppData();
        } else {
            readData(getResponse(APPS_DATA_KEY));
        }

        // The column count is read once here; a rotation recreates the activity and the count is
        // chosen again.
        rv_apps.setLayoutManager(new GridLayoutManager(AppsActivity.this, getNumberOfColumns()));
        rv_apps.setAdapter(adapter);

    }

    private int getNumberOfColumns() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return COLUMNS_NUMBER;

        } else { // the device is in landscape mode
            return (COLUMNS_NUMBER + 1);
        }
    }

    private void downloadAppData() {

        StringRequest appsdata = new StringRequest(Request.Method.POST, APPS_DATA_URL,
                response -> {
                    readData(response);
                    putResponse(APPS_DATA_KEY, response);
                },
                error -> {
                    Toast.makeText(AppsActivity.this.getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    // Falls back to the last stored response; with nothing cached the empty
                    // default fails to parse and the list stays empty.
                    readData(getResponse(APPS_DATA_KEY));
                });

        MapActivity.mRequestQueue.add(appsdata);

    }

    /**
     * Each element needs string values for img, name, category, description and package_name; a
     * missing key stops the loop, keeping entries added before it, and the progress bar is hidden
     * either way.
     */
    private void readData(String data) {
        try {
            JSONArray rootArray = new JSONArray(data);

            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject json_data = rootArray.getJSONObject(i);

                App app = new App(json_data.getString("img"), json_data.getString("name"),
                        json_data.getString("category"), json_data.getString("description"),
                        json_data.getString("package_name"));

                adapter.addApp(app);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        progress_apps.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void putResponse(String api_name, String response) {
        MapActivity.editor.putString(api_name, response);
        // commit writes to storage synchronously before returning.
        MapActivity.editor.commit(); //consider aplyy after
    }

    public static String getResponse(String api_name) {
        // Returns an empty string when nothing is stored under that key.
        return MapActivity.prefs.getString(api_name, "");
    }
}
