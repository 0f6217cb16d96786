/*
 * A mutable holder for one hotspot in which each field is a String with a plain getter and setter,
 * ids and speeds included. No parsing or checking happens here, and a field that was never set
 * reads as null.
 */
package com.obrovel.makererehotspots.DataModel;

/*
This class holds one hotspot as it is read from the database
 */

public class Hotspot {

    private String id;
    private String name;
    private String pwd;
    private String building;
    private String user_category;
    private String max_speed;
    /**
     * Kept as one string; the add-hotspot test expects the server to store it as latitude, comma,
     * space, longitude, for example "0.3301, 32.5701".
     */
    private String gps_codes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getUser_category() {
        return user_category;
    }

    public void setUser_category(String user_category) {
        this.user_category = user_category;
    }

    public String getMax_speed() {
        return max_speed;
    }

    public void setMax_speed(String max_speed) {
        this.max_speed = max_speed;
    }

    public String getGps_codes() {
        return gps_codes;
    }

    public void setGps_codes(String gps_codes) {
        this.gps_codes = gps_codes;
    }
}
