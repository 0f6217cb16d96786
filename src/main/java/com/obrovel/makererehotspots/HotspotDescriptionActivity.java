package com.obrovel.makererehotspots;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obrovel.makererehotspots.DataModel.Hotspot;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one hotspot
 */
public class HotspotDescriptionActivity extends AppCompatActivity {


    private static Context context;
    static Hotspot one;
    private static final String TAG = "HotspotDescriptionActiv";
    public FloatingActionButton pwd_btn;
    private static ClipboardManager clipboard ; //useful for clipboard

    /**
     * View that are usually used
     */
    TextView wifi_name, wifi_name_heading, wifi_building, wifi_location, wifi_user_category, wifi_maxspeed,
            wifi_rating, wifi_notes, wifi_username, wifi_pwd;
    MaterialIconView icon_red,icon_blue;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private CommentAdapter adapter; // for the comments recycler view
    RecyclerView commentsRV;
    ProgressBar progressBarComment;

    EditText textCommentEditText; // the comment input field
    String commentText = "";

    String data_wifi_pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_description);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();

        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // get android clipboard

        pwd_btn = findViewById(R.id.pwd_btn); // show password button

        Shimmer shimmer = new Shimmer();
        shimmer.start((ShimmerTextView) findViewById(R.id.shimmer_tv)); //beautifying shimmer to textview


        Intent data_intent = getIntent();
        String id = data_intent.getStringExtra("id"); // find the id;

        one = MainData.databaseHelper.getOneHotspotInformation(id); // get the hotspot with the id


        findViews(); // get views from the xml

        wifi_name.setText(one.getName()); // set the main hotspot name

        wifi_name_heading.setText(one.getName()); // set the hotspot name as the heading of the activity

        wifi_building.setText(one.getBuilding()); // set the building where the ussid is located

        wifi_location.setText("Loading ..."); //set location

        wifi_user_category.setText(one.getUser_category()); // az user category

        wifi_maxspeed.setText(one.getMax_speed() + " mbps");

        wifi_rating.setText("Loading ...");

        wifi_notes.setText("Loading ...");

        data_wifi_pwd = one.getPwd();


        if (!one.getUser_category().equals("student")) { // if the hotspot belongs to staff or All
            if (one.getUser_category().equals("staff")) {
                icon_red.setVisibility(View.VISIBLE); // RED BUTTON 4 STAFF ONLY
            } else {
                icon_blue.setVisibility(View.VISIBLE); // BLUE BUTTON 4 ALL
            }
        }


        setOtherColumns(); //set location, notes and rating


        setUpComments(); // setting comments
        downloadComments();


    }

    /**
     * Comments: downloading comments from the server
     */
    private void downloadComments() {

        StringRequest request = new StringRequest(Request.Method.POST, MainData.URL_GET_COMMENTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBarComment.setVisibility(View.GONE); // remove the shown progressBar
                Log.e(TAG, "onResponse: " + response); //let us see the results

                try {
                    //after getting the items
                    JSONArray jsonArray = new JSONArray(response); //let us get the JSONArray

                    for (int i = 0; i < jsonArray.length(); i++) { // loop from 0 to last put

                        JSONObject current = jsonArray.getJSONObject(i);


                        adapter.addComment(new Comment(current.getString("today"), current.getString("comment"),
                                current.getString("name"))); //adding comments to the adapter
                    }

                } catch (JSONException e) {
                    e.printStackTrace(); // let log that error
                    Toast.makeText(HotspotDescriptionActivity.this, "FAILED TO CONNECT", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarComment.setVisibility(View.GONE); // remove the showing progressBar
                Toast.makeText(HotspotDescriptionActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ussid_id", one.getId());
                return params;
            }
        };

        //adding the string request to the queue
        MapActivity.mRequestQueue.add(request);

    }

    /**
     * Find Views from xml file
     */
    public void findViews() {
        wifi_name = findViewById(R.id.wifi_name);
        wifi_name_heading = findViewById(R.id.wifi_name_heading);
        wifi_building = findViewById(R.id.wifi_building);
        wifi_location = findViewById(R.id.wifi_location);
        wifi_user_category = findViewById(R.id.wifi_user_category);
        wifi_maxspeed = findViewById(R.id.wifi_max_speed);
        wifi_rating = findViewById(R.id.wifi_rating);
        wifi_notes = findViewById(R.id.wifi_notes);
        wifi_username = findViewById(R.id.wifi_username);
        icon_red = findViewById(R.id.icon_red);
        icon_blue = findViewById(R.id.icon_blue);

        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

    /**
     * Downloading the other columns from the database and showing them
     */
    private void setOtherColumns() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainData.URL_OTHER_COLUMNS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    //after getting the items
                    JSONArray jsonArray = new JSONArray(response.trim()); //let us get the JSONArray

                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    wifi_location.setText(jsonObject.getString("location"));
                    wifi_notes.setText(jsonObject.getString("notes"));
                    wifi_rating.setText(jsonObject.getString("rating") + " out of 10");

                } catch (JSONException e) {
                    e.printStackTrace(); // let log that error
                    Toast.makeText(HotspotDescriptionActivity.this, "FAILED TO CONNECT", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HotspotDescriptionActivity.this, "FAILED TO CONNECT", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new ArrayMap<>(); //Creating parameters
                //Adding parameters to request
                params.put("id", one.getId());


                //returning parameters
                return params;
            }
        };


        MapActivity.mRequestQueue.add(stringRequest); // add to the request queue
    }


    /**
     * Setup the comments
     */
    public void setUpComments() {
        //setting up the views and adapter
        adapter = new CommentAdapter();
        commentsRV = findViewById(R.id.commentsRecyclerView);
        progressBarComment = findViewById(R.id.progressBarComment);
        commentsRV.setLayoutManager(new LinearLayoutManager(this));
        commentsRV.setAdapter(adapter);

    }


    /**
     * Control over the menu items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hotspot_des_menu, menu);
        return true;
    }

    /**
     * Action took when a menu item is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.optionShareHotspot:
                shareHotspotsDetails();
                break;

            case R.id.optionUpdatePassword:
                updatePassword();
                break;

            case R.id.optionShowPassword:
                showPassword_btnClick(findViewById(R.id.optionShowPassword));
                break;

            case R.id.options_like:
                showLikeDialog();
                break;

            case android.R.id.home:
                //back icon pressed
                finish();
                break;

            default:
                Toast.makeText(context, "No Action Specified", Toast.LENGTH_SHORT).show();

        }

        return true;
    }

    /**
     * update password
     */
    private void updatePassword() {

        if (MapActivity.getSharedPreferenceValue(MainData.USERSTATUS, "").equals("")) {
            DialogFragment dialogFragment = new HotspotDescriptionActivity.LogInPasswordDialog();
            dialogFragment.show(getSupportFragmentManager(), "before_password_update");
            checkWhetherToShowAd();
        } else {

            //Creating an alert dialog to take user input
            View alertLayout = LayoutInflater.from(HotspotDescriptionActivity.this).inflate(R.layout.dialog_update_password, null);
            final EditText passwordView = alertLayout.findViewById(R.id.updatePassword);
            final TextView hotspotName = alertLayout.findViewById(R.id.name);

            AlertDialog.Builder mAlert = new AlertDialog.Builder(HotspotDescriptionActivity.this);

            mAlert.setView(alertLayout).setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String hpassword = passwordView.getText().toString();
                    final String hname = hotspotName.getText().toString();
                    final String hid = one.getId();

                    if (!hpassword.isEmpty()) {

                        //creating request to update the password
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainData.URL_UPDATE_HOTSPOT_PASSWORD,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Toast.makeText(HotspotDescriptionActivity.this, response, Toast.LENGTH_SHORT).show();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(HotspotDescriptionActivity.this, "Connection to server failed", Toast.LENGTH_SHORT).show();
                                    }
                                }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>(); //Creating parameters
                                //Adding parameters to request
                                params.put("name", hname);
                                params.put("password", hpassword);
                                params.put("id", hid);

                                //returning parameters
                                return params;
                            }
                        };


                        MapActivity.mRequestQueue.add(stringRequest);

                    } else {
                        Toast.makeText(HotspotDescriptionActivity.this, "Password was empty", Toast.LENGTH_SHORT).show();

                    }
                    Toast.makeText(HotspotDescriptionActivity.this, "Updating password ...", Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton("cancel", null).create().show();
        }


    }


    /**
     * Called when the show password menu item is clicked
     */
    public void showPassword_btnClick(View view) {


        if (one.getUser_category().trim().equals("staff")) { // if the wifi hotspot is for staffs

            checkWhetherToShowAd();

            Snackbar.make(view, "THIS WIFI HOTSPOT IS FOR THE STAFFS ONLY", Snackbar.LENGTH_LONG).show(); // not allowed

        } else { // when the ussid hotspot is either 4 all or students

            if (MapActivity.getSharedPreferenceValue(MainData.USERSTATUS, "").equals("")) { // if the user hasnt logged in yet

                DialogFragment dialogFragment = new HotspotDescriptionActivity.LogInPasswordDialog();
                dialogFragment.show(getSupportFragmentManager(), "before_password");
                checkWhetherToShowAd();

            } else { // if the user has logged in

                showFullScreenAd();

                pwd_btn.setImageResource(R.drawable.ic_lock_closed);

                DialogFragment dialogFragment = new HotspotDescriptionActivity.HotspotDialog(); // show hotspots dialog
                dialogFragment.show(getSupportFragmentManager(), "Hotspots");

            }
        }
    }

    /**
     * Dialog to tell the user to Login in before using the show passsword buutton
     */
    public static class LogInPasswordDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();

            builder.setView(inflater.inflate(R.layout.dialog_must_login_password, null)) // inflating the dialog layout to the view
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() { // positive button pressed
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getActivity(), SignInActivity.class));

                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() { // negative button pressed
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //  User cancelled the dialog
                            getDialog().cancel();
                        }
                    });

            // use AlertDialogs builder to create
            return builder.create();

        }
    }

    /**
     * Dialog the holds the hotspot's password
     */
    public static class HotspotDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getActivity().getLayoutInflater();

            View view = inflater.inflate(R.layout.dialog_hotspot_pwd, null); // the layout


            TextView wifi_name_dialog = view.findViewById(R.id.wifi_name_dialog);
            TextView wifi_pwd_dialog = view.findViewById(R.id.wifi_pwd_dialog);

            //set values to the textViews
            wifi_name_dialog.setText(one.getName());
            wifi_pwd_dialog.setText(one.getPwd());


            builder.setView(view) // set the view in the builder
                    .setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() { // positive button pressed
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipData clipData = ClipData.newPlainText("pwd", one.getPwd().trim()); // clipdata with a lable pwd

                            clipboard.setPrimaryClip( clipData);

                            Toast.makeText(context, "PASSWORD COPIED TO CLIPBOARD", Toast.LENGTH_SHORT).show();

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { // negative button pressed
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            getDialog().cancel(); // cancel the dialog
                        }
                    });

            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            ((HotspotDescriptionActivity) getActivity()).pwd_btn.setImageResource(R.drawable.ic_lock); // set the lock of the fab
        }
    }

    /**
     * Adapter for the comments recycler view
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

        ArrayList<Comment> comments = new ArrayList<>();

        /**
         * Add comment to the comments array list
         */
        public void addComment(Comment comment) {
            comments.add(comment);

            notifyItemInserted(comments.size() - 1);
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(HotspotDescriptionActivity.this).inflate(R.layout.row_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {

            Comment c = comments.get(position);

            holder.messageTime.setText(c.time);
            holder.messageView.setText(c.message);
            holder.userName.setText(c.userName);

        }

        @Override
        public int getItemCount() {
            return comments.size();
        }


        /**
         * The View holder for the comment
         * */
        class CommentHolder extends RecyclerView.ViewHolder {

            TextView messageTime, messageView, userName;

            public CommentHolder(View itemView) {
                super(itemView);

                messageTime = itemView.findViewById(R.id.messageTime);
                messageView = itemView.findViewById(R.id.message);
                userName = itemView.findViewById(R.id.userName);
            }

        }

    }

    /**
     * The comment object
     * */
    class Comment {
        String time,message,userName;

        public Comment(String time, String message, String userName) {
            this.time = time;
            this.message = message;
            this.userName = userName;
        }
    }

    /**
     * Sending comment to the server
     */
    public void commentSendBtn(View view) {
        textCommentEditText = findViewById(R.id.textComment); // locating the textComment view
        commentText = textCommentEditText.getText().toString(); // get message from the textComment view

        if(commentText.trim().isEmpty()){ // if comment text is empty show toast
            Toast.makeText(context, "Type comment ...", Toast.LENGTH_SHORT).show();
        } else if(MapActivity.getSharedPreferenceValue(MainData.USERNAME, "").isEmpty()){ // check whether the user is signed in

            Toast.makeText(context, "You must be logged in ...", Toast.LENGTH_SHORT).show();
        }

        else // if all above or ifs are flase, then hit the server
            {

                StringRequest stringRequest = new StringRequest(Request.Method.POST, MainData.URL_ADD_COMMENTS, new Response.Listener<String>() {
                    @Override

                    public void onResponse(String response) {
                        Log.e("COMMENT", "onResponse: " + response);
                        progressBarComment.setVisibility(View.GONE); // remove the shown progressBar

                        Comment comment = new Comment("now", commentText, MapActivity.getSharedPreferenceValue(MainData.USERNAME, ""));

                        if(response.trim().equals("OK")){

                            adapter.addComment(comment); // add the new comment to the adapter

                            textCommentEditText.setText(""); // remove text from the textComment view
                        } else {
                            Toast.makeText(HotspotDescriptionActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBarComment.setVisibility(View.GONE); // remove the showing progressBar
                        Toast.makeText(HotspotDescriptionActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override

                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("ussid_id", one.getId());
                        params.put("comment", commentText);
                        params.put("name", MapActivity.getSharedPreferenceValue(MainData.USERNAME, ""));
                        return params;
                    }
                };

                //adding the string request to the queue
                MapActivity.mRequestQueue.add(stringRequest);

        }



    }

    /**
     * Like the application
     * **/
    public void showLikeDialog() {
        DialogLike dialog = new DialogLike();

        dialog.show(getSupportFragmentManager(), "like_dialog");
    }


    /**
     * Share a Hotspots Details with the Social Network
     */
    void shareHotspotsDetails() {
        String share = "Hotspot Name : " + one.getName() + "\nHotspot Building : " + one.getBuilding() +
                "\nHotspot Location : " + wifi_location.getText().toString() +
                "\nHotspot Max Speeds : " + wifi_maxspeed.getText().toString() +
                "\nHotspot Password : _ _ _ _ _ _" +
                "\nDownload and Install Makerere Hotspots to get Full Details\n "
                + MainData.PLAY_STORE_APP_URL;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, share);
        intent.setType("text/plain");
        startActivity(intent);
    }


    /**
     * PREFERENCES
     */
    void prefPutViewNumber(int viewNum) {
        MapActivity.editor.putInt("viewNumber", viewNum);
        MapActivity.editor.commit();
    }


    int prefGetViewNumber() {

        return MapActivity.prefs.getInt("viewNumber", 0);
    }

    /**
     * Loads an interstitial ad and shows it once loaded.
     */
    private void showFullScreenAd() {

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        // Create ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });

    }

    /**
     * Counts and check whether to show ad
     */
    public void checkWhetherToShowAd() {
        prefPutViewNumber(prefGetViewNumber() + 1);
        if (prefGetViewNumber() % 2 == 0) {
            showFullScreenAd();
        }

    }


}
