package com.obrovel.makererehotspots.DataModel;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obrovel.makererehotspots.MainData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "makerere_hotspots";

    private static final int DB_VERSION   = 1;


    /**
     * The unique constraint on the id column with on conflict replace means inserting a hotspot
     * whose id already exists overwrites the old row, so reloading the same JSON never duplicates
     * entries.
     */
    private static String CREATE_TABLE_QUERY = "CREATE TABLE " + TableData.TableInfo.TABLE_NAME + " ( _id int ," +
            TableData.TableInfo.COLOMN_ID + " TEXT , " + TableData.TableInfo.COLOMN_NAME + " TEXT , "+
            TableData.TableInfo.COLOMN_PWD + " TEXT , "+ TableData.TableInfo.COLOMN_BUILDING + " TEXT , "+
            TableData.TableInfo.COLOMN_RATING + " FLOAT , "+TableData.TableInfo.COLOMN_GPS_CODES + " TEXT , "+
            TableData.TableInfo.COLOMN_USER_CATEGORY + " TEXT , "+TableData.TableInfo.COLOMN_MAX_SPEED + " FLOAT , " +
            "unique ("+ TableData.TableInfo.COLOMN_ID+") on conflict replace ) ";



    Context context;

    public DatabaseHelper(Context context){
        super(context, TableData.TableInfo.DB_NAME, null, DB_VERSION);
        this.context = context;
        
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_QUERY);
        Log.e(TAG, "onCreate: TABLE CREATED SUCCESSFULLY");

    }

    /**
     * The version is 1 and nothing is migrated, so raising DB_VERSION without filling this in
     * keeps the old table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    //This function takes out the hotspot info and puts it into the db
    public void putHotspot(String id,String name,String pwd,String building,String user_category,String max_speed,
                           String gps_codes,String rating){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TableData.TableInfo.COLOMN_ID,id);
        contentValues.put(TableData.TableInfo.COLOMN_NAME,name);
        contentValues.put(TableData.TableInfo.COLOMN_PWD,pwd);
        contentValues.put(TableData.TableInfo.COLOMN_BUILDING,building);
        // Rating and max speed arrive as strings but the columns are declared FLOAT, so SQLite
        // stores numeric text as numbers and the DESC sorts compare numerically.
        contentValues.put(TableData.TableInfo.COLOMN_RATING,rating);
        contentValues.put(TableData.TableInfo.COLOMN_USER_CATEGORY,user_category);
        contentValues.put(TableData.TableInfo.COLOMN_MAX_SPEED,max_speed);
        contentValues.put(TableData.TableInfo.COLOMN_GPS_CODES,gps_codes);
        // Because of the replace rule, this acts as an upsert keyed on id; a failed insert returns
        // -1 and is not reported to the caller.
        db.insert(TableData.TableInfo.TABLE_NAME,null,contentValues);

    }

    /**
     * The whole batch stops at the first missing key or malformed entry, but hotspots stored
     * before that point stay in the database.
     */
    public void putHotspotsFromJson(String json){
        try {
            //Make a JSONArray from which all data can be gotten
            JSONArray jsonArray = new JSONArray(json);
            //loop through the json array and store data using the putHotspot function
            for(int i = 0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                String pwd = jsonObject.getString("pwd");
                String building = jsonObject.getString("building");
                String user_category = jsonObject.getString("user_category");
                String rating = jsonObject.getString("rating");
                String max_speed = jsonObject.getString("max_speed");
                String gps_codes = jsonObject.getString("gps_codes");
                putHotspot(id,name,pwd,building,user_category,max_speed,gps_codes,rating);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "putHotspotsFromJson: ERROR OCCURRED WHEN READING THE JSON FROM THE SERVER");
        }
    }

    public Cursor getInformationCursor(){
        //Let us define the db and provide a cursor to the database from which we shall loop through the data stored
        SQLiteDatabase db = this.getReadableDatabase();
        String [] projections = {TableData.TableInfo.COLOMN_ID,TableData.TableInfo.COLOMN_NAME,
                TableData.TableInfo.COLOMN_PWD,TableData.TableInfo.COLOMN_BUILDING,
                TableData.TableInfo.COLOMN_USER_CATEGORY,
                TableData.TableInfo.COLOMN_MAX_SPEED,TableData.TableInfo.COLOMN_GPS_CODES};

        Cursor cursor;

        //This will check the sort settings in sharedpreferences for the database and respectively sort the database to suit
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string, so it is parsed here; a non-numeric value throws
        // NumberFormatException rather than falling back to the default order.
        int sortingAlgo = Integer.parseInt( SP.getString( MainData.SORT_ALGORITHM, "0" ) );

        //sort by name
        if (sortingAlgo == 0){
            cursor = db.query(TableData.TableInfo.TABLE_NAME,projections,null,null,null,null,
                    TableData.TableInfo.COLOMN_NAME);
            return cursor;
        }
        //Check if the user wants the db sorted by speed
        else if(sortingAlgo == 1){
            cursor = db.query(TableData.TableInfo.TABLE_NAME,projections,null,null,null,null,
                    TableData.TableInfo.COLOMN_MAX_SPEED+" DESC");
            return cursor;
        }
        //Check if the user wants the db sorted by rating
        else if(sortingAlgo == 2){
            cursor = db.query(TableData.TableInfo.TABLE_NAME,projections,null,null,null,null,
                    TableData.TableInfo.COLOMN_RATING+" DESC");
            return cursor;
        }
        //Check if the user wants the db sorted by ID
        else if(sortingAlgo == 3){
            cursor = db.query(TableData.TableInfo.TABLE_NAME,projections,null,null,null,null,
                    TableData.TableInfo.COLOMN_ID);
            return cursor;
        }
        //Check if the user wants the db sorted by User Category
        else if(sortingAlgo == 4){
            cursor = db.query(TableData.TableInfo.TABLE_NAME,projections,null,null,null,null,
                    TableData.TableInfo.COLOMN_USER_CATEGORY);
            return cursor;
        }
        else{
            // Any sort value outside 0 to 4 leaves the rows in whatever order SQLite returns them.
            cursor = db.query(TableData.TableInfo.TABLE_NAME,projections,null,null,null,null,
                    null);
            return cursor;
        }



    }

    /**
     * Column indexes here follow the order of the projections array in getInformationCursor, so
     * both must change together; the cursor is not closed here.
     */
    public ArrayList<Hotspot> getHotspotsInformation(Cursor cursor){
        ArrayList<Hotspot> hotspots = new ArrayList<Hotspot>();
        Hotspot hotspot;


        //Loop over each row of the cursor
        while (cursor.moveToNext()) {
            hotspot = new Hotspot();
            hotspot.setId(cursor.getString(0));
            hotspot.setName(cursor.getString(1));
            hotspot.setPwd(cursor.getString(2));
            hotspot.setBuilding(cursor.getString(3));
            hotspot.setUser_category(cursor.getString(4));
            hotspot.setMax_speed(cursor.getString(5));
            hotspot.setGps_codes(cursor.getString(6));
            hotspots.add(hotspot);
        }

        return hotspots;
    }

    public Hotspot getOneHotspotInformation(String id){
        //Let us define the db and provide a cursor to the database from which we shall loop through the data stored
        SQLiteDatabase db = this.getReadableDatabase();
        String [] projections = {TableData.TableInfo.COLOMN_ID,TableData.TableInfo.COLOMN_NAME,
                TableData.TableInfo.COLOMN_PWD,TableData.TableInfo.COLOMN_BUILDING,
                TableData.TableInfo.COLOMN_USER_CATEGORY,
                TableData.TableInfo.COLOMN_MAX_SPEED,TableData.TableInfo.COLOMN_GPS_CODES};

        //Construct the where condition for the database
        String selection = TableData.TableInfo.COLOMN_ID+" LIKE ?";
        String [] selectArgs = {id};
        //Put the condition on the cursor for the database
        Cursor cursor = db.query(TableData.TableInfo.TABLE_NAME,projections,selection,selectArgs, null,null,
                null);

        //Move the cursor to the first record so as we can begin accessing the data
        //We use this method since we want only the one row with the required ID

        cursor.moveToFirst();
        //Read each data item from the matching row

        Hotspot newHotspot = new Hotspot();
        newHotspot.setId(cursor.getString(0));
        newHotspot.setName(cursor.getString(1));
        newHotspot.setPwd(cursor.getString(2));
        newHotspot.setBuilding(cursor.getString(3));
        newHotspot.setUser_category(cursor.getString(4));
        newHotspot.setMax_speed(cursor.getString(5));
        newHotspot.setGps_codes(cursor.getString(6));
        cursor.close();
        return newHotspot;

    }

}
