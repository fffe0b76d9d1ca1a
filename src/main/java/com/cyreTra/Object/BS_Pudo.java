package com.cyreTra.Object;

/**
 * One stop of a reservation (pickup, stop or drop-off by PudoType 0, 1, 2), with its airport
 * data when the stop is an airport.
 */
public class BS_Pudo {
    private int PudoType;
    private boolean AirportAddress;
    private String Street = "", City = "", State = "", ZipCode = "", AirportName = "",
            ArrAirportCode = "", DepAirportCode = "", ArrAirportDateTime = "";

    public BS_Pudo(int pudoType) { PudoType = pudoType; }

    public int getPudoType() { return PudoType; }
    public boolean isAirportAddress() { return AirportAddress; }
    public String getStreet() { return Street; }
    public void setStreet(String street) { Street = street; }
    public String getCity() { return City; }
    public void setCity(String city) { City = city; }
    public String getState() { return State; }
    public void setState(String state) { State = state; }
    public String getZipCode() { return ZipCode; }
    public void setZipCode(String zipCode) { ZipCode = zipCode; }
    public String getAirportName() { return AirportName; }
    public String getArrAirportCode() { return ArrAirportCode; }
    public String getDepAirportCode() { return DepAirportCode; }
    public String getArrAirportDateTime() { return ArrAirportDateTime; }
    public void setArrAirportDateTime(String dateTime) { ArrAirportDateTime = dateTime; }
}
