package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * The promotion of a reservation: its code, the gratuities (percent) booked with it, and when
 * it lists vehicle types, the only ones that can be booked.
 */
public class BS_Promotion {
    private String PromotionCode = "", Standard_Gratuity = "", Special_Gratuity = "";
    private ArrayList<VehicleTypeList> VehicleTypeList = new ArrayList<>();

    public String getPromotionCode() { return PromotionCode; }
    public String getStandard_Gratuity() { return Standard_Gratuity; }
    public String getSpecial_Gratuity() { return Special_Gratuity; }

    public ArrayList<VehicleTypeList> getVehicleTypeList() { return VehicleTypeList; }
}
