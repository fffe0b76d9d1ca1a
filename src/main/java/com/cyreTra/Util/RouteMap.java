package com.cyreTra.Util;

/**
 * A driving route as the directions service gives it: its end point, length in meters and
 * duration in seconds.
 */
public class RouteMap {
    private double ToLatitude, ToLongtitude;
    private int Length, Duration;

    public RouteMap(double toLatitude, double toLongtitude, int length, int duration) {
        ToLatitude = toLatitude;
        ToLongtitude = toLongtitude;
        Length = length;
        Duration = duration;
    }

    public double getToLatitude() { return ToLatitude; }
    public double getToLongtitude() { return ToLongtitude; }
    public int getLength() { return Length; }
    public int getDuration() { return Duration; }
}
