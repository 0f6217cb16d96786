/*
 * Collects a student number, registration number, email and password, checks each one against a
 * regex in a fixed order, and posts them with Volley. The post either creates an account or, when
 * the screen was started with an "update" extra, updates the stored profile. onCreate sets up the
 * views and dialogs before checkCallingActivity, which may prefill the fields from the cached user
 * details and sets the mode flag that the button handler reads. The please-wait dialog is shown
 * before each request, and the response handlers replace it with a result dialog or a toast. After
 * a successful update, a second request fetches the fresh profile and rewrites the shared
 * preferences.
 */
package com.obrovel.makererehotspots;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    EditText stud_no, reg_no, pwd, email;
    /**
     * Snapshot of the field texts, taken by getData on each click; the request parameters read
     * these values, not the views.
     */
    String data_stud_no, data_reg_no, data_pwd, data_email;
    Button btn_signup_now;
    /**
     * Mode flag; it is never null after checkCallingActivity, and only "yes" routes a click to
     * updateData.
     */
    String update;
    /**
     * Server id of the stored user, filled only by setupViewsValues and sent as "id" by
     * updateData.
     */
    String data_id;

    DialogFragment dialogPleasewait, dialogConnectionFailed, dialogConnectionJoin, dialogConnectionUpdate, dialogConnectionAccountExists;

    /**
     * Each pattern must match the whole value in validateData; for the password any 6 to 30
     * characters pass, so "abc12" fails and "abc123" passes.
     */
    public static String PATTERN_PASSWORD = ".{6,30}";
    public static String PATTERN_USERNAME = "[a-zA-Z\\s]+";
    /**
     * Nine digits starting with 1 or 2: "215000123" passes, while "315000123" and "21500012" fail.
     */
    public static String PATTERN_STUDENT_NO = "[1-2][0-9]{8}";
    /**
     * Two digits, a slash, one letter, a slash, a number not starting with 0, and an optional /PS
     * or /EVE suffix in any case: "15/U/1234/ps" passes, "15/U/0123" fails.
     */
    public static String PATTERN_MUKERERE_REGISTRATION_NUMBER = "[0-9][0-9]/[a-zA-Z]/[1-9][0-9]*(/[pP][sS]|/[eE][vV][eE])?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Setup Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // findViews must run first, because checkCallingActivity may write into the EditTexts and
        // the button that it looks up.
        findViews();
        checkCallingActivity();
    }

    // Back Arrow Clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen; every item is reported as handled.
        if (id==android.R.id.home){
            finish();
        }
        return true;
    }


    private void findViews() {

        stud_no = findViewById(R.id.stud_no);
        reg_no = findViewById(R.id.reg_no);
        pwd = findViewById(R.id.pwd);
        email = findViewById(R.id.u_email);

        // Dialogs
        dialogPleasewait = new DialogPleasewait();
        dialogConnectionFailed = new DialogConnectionFailed();
        dialogConnectionJoin = new DialogConnectionJoin();
        dialogConnectionUpdate = new DialogConnectionUpdate();
        dialogConnectionAccountExists = new DialogAlreadyHaveAccount();

        btn_signup_now = findViewById(R.id.btn_signup_now);
        btn_signup_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copy the texts before validating so that verifyData and the later request see
                // the same values.
                getData();
                if (verifyData()){

                    // initiate connection and send data
                    dialogPleasewait.show(getSupportFragmentManager(), "please_wait_dialog");
                    // update is "" rather than null when no extra was given, so equals is always
                    // called on a real string here.
                    if (update.equals("yes")){
                        updateData();
                    }
                    else{
                        sendData();
                    }
                }
            }
        });
    }

    public boolean checkCallingActivity(){
        // Any non-null extra prefills the form and relabels the button, but only the value "yes"
        // makes a click call updateData.
        update = getIntent().getStringExtra("update");
        if(update==null){
            update = "";
            return false;
        }
        setupViewsValues();
        return true;
    }

    private void setupViewsValues() {
        btn_signup_now.setText("update");

        try {
            // getting user details json from shared preferences
            String info = MapActivity.getSharedPreferenceValue(MainData.USERDETAILS, "");
            // The cached details are a JSON array whose first object holds the user; if parsing or
            // a key fails, the fields after it stay unchanged and data_id stays null.
            JSONArray jsonArray = new JSONArray(info);
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            // setting edittext views;
            stud_no.setText(jsonObject.getString("stud_no"));
            reg_no.setText(jsonObject.getString("reg_no"));
            email.setText(jsonObject.getString("email"));
            pwd.setText(jsonObject.getString("pwd"));

            // get values to be used
            data_id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each show helper dismisses the wait dialog first, so only the result dialog remains on
     * screen.
     */
    private void showConnectionJoin() {

        dialogPleasewait.dismiss();
        dialogConnectionJoin.show(getSupportFragmentManager(), "join_successful_dialog");
    }

    private void showConnectionUpdate() {

        dialogPleasewait.dismiss();
        dialogConnectionUpdate.show(getSupportFragmentManager(), "update_successful_dialog");
    }

    private void showConnectionFailed() {
        dialogPleasewait.dismiss();
        dialogConnectionFailed.show(getSupportFragmentManager(), "error_connection_dialog");
    }

    private void showConnectionAccountExists() {
        dialogPleasewait.dismiss();
        dialogConnectionAccountExists.show(getSupportFragmentManager(), "error_connection_dialog");
    }

    private void getData() {
        data_reg_no = reg_no.getText().toString();
        data_stud_no = stud_no.getText().toString();
        data_pwd = pwd.getText().toString();
        data_email = email.getText().toString();

    }

    public void clearData() {
        data_reg_no = "";
        reg_no.setText("");

        data_stud_no = "";
        stud_no.setText("");

        data_pwd = "";
        pwd.setText("");

        data_email = "";
        email.setText("");
    }

    private boolean verifyData() {

        // Checks run in this order and stop at the first failure, so a click shows at most one
        // toast.
        if (!validateData(data_stud_no, PATTERN_STUDENT_NO)){
            Toast.makeText(this, "Student Number is Invalid", Toast.LENGTH_LONG).show();
            return false;
        }

        else if(!validateData(data_reg_no, PATTERN_MUKERERE_REGISTRATION_NUMBER)){
            Toast.makeText(this, "Registration Number is Invalid", Toast.LENGTH_LONG).show();
            return false;
        }

        else if(!validateData(data_email, Patterns.EMAIL_ADDRESS.pattern())){
            Toast.makeText(this, "Email Address is Invalid", Toast.LENGTH_LONG).show();
            return false;
        }

        else if(!validateData(data_pwd, PATTERN_PASSWORD)){
            Toast.makeText(this, "Password is too Weak (should be 6 to 30 Characters)", Toast.LENGTH_LONG).show();
            return false;
        }
        else { return true;}
    }

    // Validate Data
    static boolean validateData(String value, String pattern){
        // The pattern is compiled on every call; matches() needs the whole string to fit, so
        // "x215000123" fails the student number pattern.
        Pattern p = Pattern.compile(pattern);
        return p.matcher(value).matches(); // True if Matches
    }

    // Send Data to website
    private void sendData(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainData.URL_SIGN_UP, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // Replies are compared after trimming whitespace: "1" means the account was
                // created and closes the screen, "0" means it already exists, and any other body
                // is shown to the user as it is.
                if (s.trim().equals("1")){
                    makeToast("Your account has been created ...\nYou can now Login...");
                    finish();
                }
                else if (s.trim().equals("0")){
                    showConnectionAccountExists();
                    makeToast("You already Have an Account");
                }
                else {
                    Toast.makeText(SignupActivity.this, s, Toast.LENGTH_LONG).show();
                    dialogPleasewait.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                makeToast("CANNOT CONNECT TO SERVERS");
                showConnectionFailed();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the body of the POST.
                Map<String, String > values = new ArrayMap<>();

                values.put("stud_no", data_stud_no);
                values.put("reg_no", data_reg_no);
                values.put("pwd", data_pwd);
                values.put("email", data_email);

                return values;
            }
        };
        // Add it TO RequestQueue
        MapActivity.mRequestQueue.add(stringRequest);
    }

    // Update Data on the website
    private void updateData(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainData.URL_UPDATE_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only "1" counts as success; the success dialog shows at once, without waiting
                // for the profile refresh that updateProfileDetails starts.
                if (s.trim().equals("1")){
                    // UPDATE SUCCESSFUL
                    // UPDATE LOCAL INFORMATION

                    updateProfileDetails();

                    showConnectionUpdate();
                }
                else {
                    makeToast("FAILED TO UPDATE THE DATA");
                    dialogPleasewait.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showConnectionFailed();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String > values = new ArrayMap<>();

                values.put("stud_no", data_stud_no);
                values.put("reg_no", data_reg_no);
                values.put("pwd", data_pwd);
                values.put("email", data_email);
                // data_id is null here if the cached details could not be read.
                values.put("id", data_id);

                return values;
            }
        };
        // Add it TO RequestQueue
        MapActivity.mRequestQueue.add(stringRequest);
    }

    private void updateProfileDetails(){

        // Reuses the sign-in endpoint with the new student number and password to fetch the saved
        // profile.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainData.URL_SIGN_IN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A body of exactly "[]" means no match and leaves the preferences untouched.
                if (!response.equals("[]")) {
                    // CORRECT USER DATA

                    try {

                        // Updating Profile
                        JSONArray jsonArray = new JSONArray(response.replaceFirst("2", "").trim());
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        // Stores the student number as the user name, the password, and the whole
                        // array as the details that setupViewsValues later reads, then sets the
                        // status flag to "yes".
                        MapActivity.putSharedPreferenceValue(MainData.USERNAME, jsonObject.getString("stud_no"));
                        MapActivity.putSharedPreferenceValue(MainData.USERPWD, jsonObject.getString("pwd"));
                        MapActivity.putSharedPreferenceValue(MainData.USERDETAILS, jsonArray.toString());

                        // Change user status = yes
                        MapActivity.putSharedPreferenceValue(MainData.USERSTATUS, "yes");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            // Failures of the refresh are ignored, because the update itself has already
            // succeeded.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String > values = new ArrayMap<>();

                values.put("stud_no", data_stud_no);
                values.put("pwd", data_pwd);

                return values;
            }
        };

        MapActivity.mRequestQueue.add(stringRequest);
    }

    // Uses SnackBars
    private void makeSnakeBar(View view, String message){
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).show();
    }
    void makeToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
