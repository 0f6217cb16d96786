/*
 * Shows the hotspot list in a RecyclerView under a toolbar with an up arrow and a banner ad, and
 * routes menu choices: up closes the screen, the sorting item opens a DialogSorting, and the add
 * item starts AddHotspotActivity. This activity implements DialogSorting.SortingChangeListener,
 * which is how a chosen sort comes back. The callback reloads the hotspots from the database into
 * the shared MainData.hotspots list and tells the adapter to redraw.
 */
package com.obrovel.makererehotspots;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obrovel.makererehotspots.DataModel.DatabaseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HotspotListActivity extends AppCompatActivity implements DialogSorting.SortingChangeListener {

    private RecyclerView hotspotRecyc;
    private HotspotAdapter adapter;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_list);

        //initializing toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //initializing recylerview
        hotspotRecyc = findViewById(R.id.hotspotRecyc);
        // The adapter is built with this activity as its context. The layout manager set next lays
        // the rows out in one vertical column.
        adapter = new HotspotAdapter(this);
        hotspotRecyc.setAdapter(adapter);
        hotspotRecyc.setLayoutManager(new LinearLayoutManager(this));

        //Enabling back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Initializing AdView
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner is made visible only from the loaded callback. A failed load never reaches
        // this code and leaves the layout's own visibility in place.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // Loading starts only after the listener is attached, so the loaded callback cannot fire
        // before it is set.
        mAdView.loadAd(adRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home){
            finish();
        }else if (itemId == R.id.options_sorting){
            showSortingDialog();
        } else if (itemId == R.id.options_add_missing){
            startActivity(new Intent(this,AddHotspotActivity.class));
        }
        // Returns true for every item, including ids that no branch matches, so nothing is handed
        // on to the base class handling.
        return true;
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu resource supplies the options_sorting and options_add_missing items that the
        // selection handler checks.
        getMenuInflater().inflate(R.menu.hotspot_list_menu, menu);
        return true;
    }

    public void showSortingDialog(){
        DialogFragment dialogFragment = new DialogSorting();
        // The tag names this dialog in the fragment manager.
        dialogFragment.show(getSupportFragmentManager(), "sorting_dialog");
    }

    @Override
    public void onSortingChangedListener(int sortAlgorithm) {
        //Getting Data from the database
        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
        // A fresh DatabaseHelper is built on the application context. The shared MainData.hotspots
        // list is replaced with what getHotspotsInformation builds from getInformationCursor. The
        // map screen draws its markers from that same static list.
        MainData.hotspots = databaseHelper.getHotspotsInformation(databaseHelper.getInformationCursor());
        // No positions are given, so every visible row is rebound.
        adapter.notifyDataSetChanged();
    }
}
