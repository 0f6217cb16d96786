/*
 * Sends the text typed in feedback_text to MainData.URL_FEEDBACK as a Volley POST, together with
 * the stored username, on the request queue kept by MapActivity. Blank text shows a prompt and
 * sends nothing. On success the server's reply is shown as a toast and the field is cleared; on
 * failure a connection toast appears and the text is kept.
 */
package com.obrovel.makererehotspots;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Sends the user's feedback to the server
 */
public class FeedbackActivity extends AppCompatActivity {

    EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackText = findViewById(R.id.feedback_text);
    }

    public void sendFeedback(View view) {
        // Captured as final so that getParams, which Volley calls later, sends the text as it was
        // at the tap even if the field changes afterwards.
        final String feedback = feedbackText.getText().toString();
        // Text that is only spaces counts as empty and is not sent.
        if (feedback.trim().isEmpty()) {
            Toast.makeText(this, "Type your feedback ...", Toast.LENGTH_SHORT).show();
            return;
        }

        StringRequest request = new StringRequest(Request.Method.POST, MainData.URL_FEEDBACK,
                response -> {
                    Toast.makeText(FeedbackActivity.this, response, Toast.LENGTH_LONG).show();
                    feedbackText.setText("");
                },
                error -> Toast.makeText(FeedbackActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new ArrayMap<>();
                params.put("feedback", feedback);
                // Sends "" as the name when no user is signed in.
                params.put("name", MapActivity.getSharedPreferenceValue(MainData.USERNAME, ""));
                return params;
            }
        };

        // Relies on MapActivity.mRequestQueue having been set before this screen sends anything.
        MapActivity.mRequestQueue.add(request);
    }
}
