/* Stand-in for Google Maps' Polygon (see MapFragment): its points and stroke. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private float strokeWidth;
    private int strokeJointType;
    private int strokeColor;

    public Polygon(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeJointType(int jointType) {
        strokeJointType = jointType;
    }

    public int getStrokeJointType() {
        return strokeJointType;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
