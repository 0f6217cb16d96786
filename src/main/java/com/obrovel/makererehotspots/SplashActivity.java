/*
 * Loads the map data before the main screen opens. A background task fills static state: a fixed
 * boundary polygon, the database helper, hotspot rows downloaded from the server and written to
 * the database, three coloured WiFi marker bitmaps, and the hotspot list read back from the
 * database. When the task ends, the main thread opens MapActivity if any hotspots were loaded;
 * otherwise it asks the user to skip, cancel or retry. A retry reruns the whole task and rebuilds
 * every static value.
 */
package com.obrovel.makererehotspots;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.obrovel.makererehotspots.DataModel.DatabaseHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Static so that it outlives this activity; it stays null until NetworkTask has run.
     */
    public static PolygonOptions polygonOptions;
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new NetworkTask().execute();
    }

    /**
     * Returns the drawable's own bitmap when it has one; otherwise it draws the drawable onto a
     * new ARGB_8888 bitmap of its intrinsic size. Drawables that report a size of 0 or less, such
     * as -1, get a 1x1 bitmap, so a shape with no fixed size collapses to a single pixel.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
             BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas; otherwise the drawable draws at whatever bounds
        // it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }



    public class NetworkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // A fixed boundary rebuilt on every run; the Maps polygon closes itself from the last
            // point back to the first.
            polygonOptions = new PolygonOptions().add(
                    new LatLng(0.328893, 32.571336),
                    new LatLng(0.329510, 32.572463),
                    new LatLng(0.330207, 32.572270),
                    new LatLng(0.330486, 32.572297),
                    new LatLng(0.332138, 32.572817),
                    new LatLng(0.332326, 32.573397),
                    new LatLng(0.332479, 32.573635),
                    new LatLng(0.333243, 32.573391),
                    new LatLng(0.334997, 32.572753),
                    new LatLng(0.335713, 32.572613),
                    new LatLng(0.336853, 32.572375),
                    new LatLng(0.338092, 32.572047),
                    new LatLng(0.338476, 32.571283),
                    new LatLng(0.338076, 32.570226),
                    new LatLng(0.339439, 32.569687),
                    new LatLng(0.340270, 32.569365),
                    new LatLng(0.340667, 32.569086),
                    new LatLng(0.341016, 32.568756),
                    new LatLng(0.341327, 32.568319),
                    new LatLng(0.342019, 32.567871),
                    new LatLng(0.341110, 32.566246),
                    new LatLng(0.341609, 32.565873),
                    new LatLng(0.342084, 32.565291),
                    new LatLng(0.342566, 32.564366),
                    new LatLng(0.342703, 32.563526),
                    new LatLng(0.342700, 32.563100),
                    new LatLng(0.339769, 32.563172),
                    new LatLng(0.337358, 32.563368),
                    new LatLng(0.335675, 32.563663),
                    new LatLng(0.334725, 32.563821),
                    new LatLng(0.331838, 32.564390),
                    new LatLng(0.330337, 32.564662),
                    new LatLng(0.327877, 32.565174),
                    new LatLng(0.327647, 32.566649),
                    new LatLng(0.327864, 32.568696),
                    new LatLng(0.328189, 32.570222)
            );


            // Created before the download so the JSON can be stored, and used again below to read
            // the list back.
            MainData.databaseHelper =  new DatabaseHelper(getApplicationContext());
            String data = "";
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(MainData.BASE_URL + "getHotspots.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Only the connect step is bounded, at 5000 ms; a failure here or any later
                // exception is caught below and the task carries on.
                httpURLConnection.setConnectTimeout(5000);

                InputStream inputStream = httpURLConnection.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                int character = streamReader.read();



                // Appends one char at a time until read() returns -1 at the end of the stream.
                while (character != -1){
                    data = data + (char) character;
                    character = streamReader.read();
                }

                // Runs only if the whole body was read without an exception.
                MainData.databaseHelper.putHotspotsFromJson(data);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect(); // closes its stream too
                }
            }

            // Initializing Bitmaps
            Drawable drawableGreen = MaterialDrawableBuilder.with(getApplicationContext())
                    .setIcon(MaterialDrawableBuilder.IconValue.WIFI)
                    .setColor(Color.GREEN)
                    .setToActionbarSize()
                    .build();
            Drawable drawableBlue = MaterialDrawableBuilder.with(getApplicationContext())
                    .setIcon(MaterialDrawableBuilder.IconValue.WIFI)
                    .setColor(Color.BLUE)
                    .setToActionbarSize()
                    .build();
            Drawable drawableRed = MaterialDrawableBuilder.with(getApplicationContext())
                    .setIcon(MaterialDrawableBuilder.IconValue.WIFI)
                    .setColor(Color.RED)
                    .setToActionbarSize()
                    .build();
            // Green, blue and red markers at action bar size are made even when the download
            // failed.
            MainData.bitmapGreen = drawableToBitmap(drawableGreen);
            MainData.bitmapBlue = drawableToBitmap(drawableBlue);
            MainData.bitmapRed = drawableToBitmap(drawableRed);

            // The list is read from the database, not from the download, so its size reflects what
            // the database holds whether or not this download succeeded.
            Cursor cursor = MainData.databaseHelper.getInformationCursor();
            MainData.hotspots = MainData.databaseHelper.getHotspotsInformation(cursor);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // An empty list is the only case that stops the move to the map; the dialog cannot be
            // dismissed without pressing one of its buttons.
            if (MainData.hotspots.size() == 0){
                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle("No Internet Connection")
                        .setMessage("No Hotspots information has been got. Please check your internet connection and try again")
                        .setCancelable(false)
                        .setNeutralButton("SKIP", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // SKIP opens the map anyway with no hotspots, and finish() keeps
                                // the splash screen off the back stack.
                                Intent intent = new Intent(SplashActivity.this, MapActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // TRY AGAIN starts a fresh task, which rebuilds the polygon, the
                                // helper and the bitmaps as well as retrying the download.
                                new NetworkTask().execute();
                            }
                        })
                        .create().show();
            }
            else{
                // At least one hotspot was loaded, so go straight to the map and drop the splash
                // screen.
                Intent start = new Intent(SplashActivity.this, MapActivity.class);
                startActivity(start);
                finish();
            }
        }
    }
}
