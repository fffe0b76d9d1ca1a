package com.cyreTra.Object;

/**
 * A vehicle type of the company as getDataListForEN VEHICLETYPE returns it: its id, name, how
 * many passengers it seats, and the standard gratuity (percent) booked with it.
 */
public class BS_VehicleType {
    private int Vehicle_type, MaxPassenger;
    private String Vehicle_type_desc = "", StandardGratuity = "";

    public BS_VehicleType() {
    }

    public BS_VehicleType(int vehicleType, String description) {
        Vehicle_type = vehicleType;
        Vehicle_type_desc = description;
    }

    public int getVehicle_type() { return Vehicle_type; }
    public String getVehicle_type_desc() { return Vehicle_type_desc; }
    public int getMaxPassenger() { return MaxPassenger; }
    public String getStandardGratuity() { return StandardGratuity; }
}
