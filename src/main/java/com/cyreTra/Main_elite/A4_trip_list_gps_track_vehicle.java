package com.cyreTra.Main_elite;

/**
 * Host screen: where the trip's chauffeur is, and the vehicle alert.
 */
public class A4_trip_list_gps_track_vehicle extends A0_Activity_Setting {
}
