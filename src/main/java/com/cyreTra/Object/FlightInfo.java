package com.cyreTra.Object;

/**
 * One flight-view picture of a trip's flight (getFlightViewURLList): its title and address.
 */
public class FlightInfo {
    private String Title = "", Surl = "";

    public String getTitle() { return Title; }
    public String getSurl() { return Surl; }
}
