package com.cyreTra.Object;

/**
 * The answer of processReservation RESERVATION:BOOK: a result code ("0" booked), its
 * description, and the new trip's id.
 */
public class Result_Step_1 {
    private String ResultCode = "", ResultDesc = "", TripID = "";

    public String getResultCode() { return ResultCode; }
    public String getResultDesc() { return ResultDesc; }
    public String getTripID() { return TripID; }
}
