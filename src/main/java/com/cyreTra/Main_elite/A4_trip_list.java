package com.cyreTra.Main_elite;

/**
 * The trip list. Its static members keep the trip being modified as it was (pickup date/time,
 * vehicle type, payment type name), so that the booking steps can tell what the customer changed.
 */
public class A4_trip_list extends A0_Activity_Setting {
    public static String DateBackup = "";
    public static int VehicleBackup;
    public static String PaymentTypeBackup = "";
}
