package com.obrovel.makererehotspots.DataModel;

import android.provider.BaseColumns;

/*
This class is for storing constants that will be used by the DatabaseHelper class to create the database implementation
 */

public class TableData {

    /**
     * Column names here must match the keys read from the server JSON in putHotspotsFromJson,
     * since each value is copied into the column of the same name.
     */
    static class TableInfo implements BaseColumns{
        //The database constants are in here
        public static String DB_NAME = "makerere_hotspots";
        public static String TABLE_NAME = "hotspots";
        public static String COLOMN_ID = "id";
        public static String COLOMN_NAME = "name";
        public static String COLOMN_PWD = "pwd";
        public static String COLOMN_BUILDING = "building";//building where the Hotspot is located
        public static String COLOMN_RATING = "rating";//For rating purposes of the Hotspots
        public static String COLOMN_GPS_CODES = "gps_codes";//Where the hotspot is located
        public static String COLOMN_USER_CATEGORY = "user_category";
        public static String COLOMN_MAX_SPEED = "max_speed";//The maximum speed of the hotspot
        /**
         * Location and notes are not part of the created table, so queries using them would fail
         * until the schema adds them.
         */
        public static String COLOMN_LOCATION = "location";//Where the hotspot is located
        public static String COLOMN_NOTES = "notes";


    }
}
