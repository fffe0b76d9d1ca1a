package com.cyreTra.Object;

/**
 * One passenger of a trip as the PASSENGERSLIST list gives it.
 */
public class PassengerInfo {
    private int CustomerID;
    private String Name = "";

    public int getCustomerID() { return CustomerID; }
    public String getName() { return Name; }
}
