package com.cyreTra.Object;

/**
 * One stop of a trip as the PUDOADDRESSESLIST list gives it: its type (P pickup, S stop,
 * D drop-off), address, phone, and for an airport its code and flight.
 */
public class PUDO {
    private String AddrType = "", Street = "", City = "", State = "", Zip = "", PickupPhone = "",
            PickupPhoneExt = "", IterationTime = "", AirportCD = "", Airline = "", Flight_Nbr = "",
            FlightTimeDesc = "";

    public String getAddrType() { return AddrType; }
    public String getStreet() { return Street; }
    public String getCity() { return City; }
    public String getState() { return State; }
    public String getZip() { return Zip; }
    public String getPickupPhone() { return PickupPhone; }
    public String getPickupPhoneExt() { return PickupPhoneExt; }
    public String getIterationTime() { return IterationTime; }
    public String getAirportCD() { return AirportCD; }
    public String getAirline() { return Airline; }
    public String getFlight_Nbr() { return Flight_Nbr; }
    public String getFlightTimeDesc() { return FlightTimeDesc; }
}
