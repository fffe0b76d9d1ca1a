package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * The promotion of a reservation; when it lists vehicle types, only those can be booked.
 */
public class BS_Promotion {
    private ArrayList<VehicleTypeList> VehicleTypeList = new ArrayList<>();

    public ArrayList<VehicleTypeList> getVehicleTypeList() { return VehicleTypeList; }
}
