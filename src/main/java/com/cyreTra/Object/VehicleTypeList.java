package com.cyreTra.Object;

/**
 * A vehicle type that a promotion may be used with.
 */
public class VehicleTypeList {
    private int VehicleType;

    public int getVehicleType() { return VehicleType; }
}
