/*
 * Signs a user in with a student number and password. It POSTs both as form fields to
 * MainData.URL_SIGN_IN on MapActivity's static request queue while a please-wait dialog shows. The
 * reply's first character selects the outcome: "0" means user not found, "1" means wrong password,
 * and "2" means success, followed by a JSON array whose first object's fields are saved to shared
 * preferences before the activity finishes. A network error swaps the waiting dialog for a
 * connection-failed dialog.
 */
package com.obrovel.makererehotspots;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {

    EditText signIn_stud_no;
    EditText signIn_pwd;
    DialogFragment dialogPleaseWait;
    DialogFragment dialogConnectionFailed;
    private static final String TAG = "SignInActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        //initializing toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        //initializing views
        signIn_stud_no = findViewById(R.id.signin_stud_no);
        signIn_pwd = findViewById(R.id.signin_pwd);

        //initializing dialogs
        dialogPleaseWait = new DialogPleasewait();
        // Both dialogs are built once here and reused on every attempt.
        dialogConnectionFailed = new DialogConnectionFailed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }
        return true;
    };

    public void signInBtn(View view) {

        // Declared final so the anonymous getParams override below can read the values when Volley
        // builds the request body.
        final String stud_no = signIn_stud_no.getText().toString();
        final String pwd = signIn_pwd.getText().toString();

        // Both fields must be non-empty. Otherwise nothing is sent and a Snackbar is shown.
        if(!stud_no.isEmpty() && !pwd.isEmpty()) {
            dialogPleaseWait.show(getSupportFragmentManager(), "please_wait_dialog");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, MainData.URL_SIGN_IN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The raw server reply is shown first, before the message for its
                            // status code.
                            Toast.makeText(SignInActivity.this, response, Toast.LENGTH_SHORT).show();
                            if(response.startsWith("0")){
                                Toast.makeText(SignInActivity.this, "User not found", Toast.LENGTH_SHORT).show();
                            }else if(response.startsWith("1")){
                                Toast.makeText(SignInActivity.this, "Password Entered is Wrong", Toast.LENGTH_SHORT).show();
                            }else if(response.startsWith("2")){
                                Toast.makeText(SignInActivity.this, "Welcome...", Toast.LENGTH_SHORT).show();
                                // The reply starts with "2" here, so replaceFirst removes exactly
                                // that leading character. For example, "2[{...}]" becomes
                                // "[{...}]".
                                String userJson = response.replaceFirst("2","");
                                try {
                                    JSONArray userDetails = new JSONArray(userJson.trim());
                                    // Only the first object of the array is read.
                                    JSONObject userDetailsObj = userDetails.getJSONObject(0);

                                    // Each put commits on its own. If reading id throws, the
                                    // values stored before it, including the "yes" status, stay
                                    // saved.
                                    MapActivity.putSharedPreferenceValue(MainData.USERNAME, userDetailsObj.getString("stud_no"));
                                    MapActivity.putSharedPreferenceValue(MainData.USERPWD, userDetailsObj.getString("pwd"));
                                    MapActivity.putSharedPreferenceValue(MainData.USERDETAILS, userJson);
                                    // MapActivity treats any non-empty status as signed in; "yes"
                                    // is the value stored here.
                                    MapActivity.putSharedPreferenceValue(MainData.USERSTATUS, "yes");
                                    MapActivity.putSharedPreferenceValue(MainData.USER_ID, userDetailsObj.getString("id"));
                                    // The activity finishes only on success. A parse failure shows
                                    // "Try Again Later" and keeps the form open.
                                    finish();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(SignInActivity.this, "Try Again Later", Toast.LENGTH_LONG).show();
                                }

                            }

                            // Runs after every reply branch, including a failed parse, so the
                            // waiting dialog is always closed once a response arrives.
                            dialogPleaseWait.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors take this path, which also closes the
                            // waiting dialog.
                            showConnectionFailed();
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    // Volley sends these pairs as a form-encoded POST body, under the keys stud_no
                    // and pwd.
                    Map<String, String> params = new ArrayMap<String, String>();
                    params.put("stud_no", stud_no);
                    params.put("pwd", pwd);
                    return params;
                }
            };

            // Uses the queue created in MapActivity.onCreate.
            MapActivity.mRequestQueue.add(stringRequest);
        }else{
            Snackbar.make(view,"Student Number | Password cannot be empty",Snackbar.LENGTH_SHORT).show();
        }
    }

    public void signupBtn(View view) {
        startActivity(new Intent(this, SignupActivity.class));
    }

    private void showConnectionFailed(){
        // The waiting dialog is dismissed before the error dialog is shown, so the two never
        // overlap.
        dialogPleaseWait.dismiss();
        dialogConnectionFailed.show(getSupportFragmentManager(), "error_connection_dialog");
    }
}
