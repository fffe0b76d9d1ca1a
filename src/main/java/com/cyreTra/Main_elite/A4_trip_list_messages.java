package com.cyreTra.Main_elite;

/**
 * Host screen: a trip's messages with the chauffeur (Adapter_trip_list_message).
 */
public class A4_trip_list_messages extends A0_Activity_Setting {
}
