package com.cyreTra.Object;

/**
 * A rate quoted for a booking: its zones, amount, id, and for how many minutes it holds
 * (RateIDGoodFor, 0 for ever).
 */
public class GetRate {
    private String ZoneProfile = "", PickupZone = "", DropoffZone = "", ZoneRate = "", RateID = "";
    private int RateIDGoodFor;

    public String getZoneProfile() { return ZoneProfile; }
    public String getPickupZone() { return PickupZone; }
    public String getDropoffZone() { return DropoffZone; }
    public String getZoneRate() { return ZoneRate; }
    public String getRateID() { return RateID; }
    public int getRateIDGoodFor() { return RateIDGoodFor; }
}
