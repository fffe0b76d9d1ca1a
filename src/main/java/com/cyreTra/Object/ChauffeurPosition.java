package com.cyreTra.Object;

/**
 * Where a trip's chauffeur and vehicle are, as getGPSPositionEN gives it, with the trip's status
 * and its pickup and drop-off addresses. StatusDescription stays null when the answer held none.
 */
public class ChauffeurPosition {
    private double Latitude_Chauffeur, Longitude_Chauffeur, Latitude_Vehicle, Longitude_Vehicle;
    private String StatusDescription, PickupDesc = "", DropoffDesc = "";

    public double getLatitude_Chauffeur() { return Latitude_Chauffeur; }
    public double getLongitude_Chauffeur() { return Longitude_Chauffeur; }
    public double getLatitude_Vehicle() { return Latitude_Vehicle; }
    public double getLongitude_Vehicle() { return Longitude_Vehicle; }
    public String getStatusDescription() { return StatusDescription; }
    public String getPickupDesc() { return PickupDesc; }
    public String getDropoffDesc() { return DropoffDesc; }
}
