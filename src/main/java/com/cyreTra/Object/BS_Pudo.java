/*
 * Describes one stop of the reservation being booked, kept in order in Reservation_BS's stop list.
 * A stop is either created empty with only its type and then filled through the few setters, or
 * copied from a booked trip's PUDO by the second constructor. getPUDODescription joins the four
 * address fields that have setters into one line.
 */
package com.cyreTra.Object;

/**
 * One stop of a reservation (pickup, stop or drop-off by PudoType 0, 1, 2), with its airport
 * data when the stop is an airport: the arrival airport of a pickup or stop, the departure
 * airport of a drop-off.
 */
public class BS_Pudo {
    private int PudoType;
    private boolean AirportAddress, AirportVerifyFlight, RoundTrip;
    private String Street = "", Apt = "", City = "", CityCode = "", State = "", ZipCode = "", Country = "", Map = "",
            LandMark = "", IterationTime = "", Terminal = "", Direction = "", Phone = "", PhoneExt = "", Meet_greet = "",
            AirportName = "", ArrAirportName = "", ArrAirportCode = "", DepAirportCode = "", AirlineCode = "",
            FlightNum = "", LuggageType = "", AirportNote = "", ArrAirportDateTime = "", DepAirportDateTime = "",
            Duration = "";

    /**
     * Every other field keeps its initial value: false for flags and empty text for strings.
     */
    public BS_Pudo(int pudoType) { PudoType = pudoType; }

    /** A stop of a booked trip, as a stop of the given type. */
    public BS_Pudo(int pudoType, PUDO stop) {
        // convertDataForBook passes 0 for the first stop, 2 for the last and 1 for those between.
        // A trip with a single stop gets 0, because the first-stop test comes first.
        PudoType = pudoType;
        Street = stop.getStreet();
        City = stop.getCity();
        State = stop.getState();
        ZipCode = stop.getZip();
        Phone = stop.getPickupPhone();
        PhoneExt = stop.getPickupPhoneExt();
        IterationTime = stop.getIterationTime();
        // Any non-empty airport code marks the stop as an airport. PUDO starts its code as empty
        // text, but a null code here would throw a NullPointerException.
        AirportAddress = !stop.getAirportCD().equals("");
        // The code goes to one side only: a drop-off (type 2) stores it in DepAirportCode, and a
        // pickup or stop stores it in ArrAirportCode. The other side stays empty.
        if (pudoType == 2) DepAirportCode = stop.getAirportCD();
        else ArrAirportCode = stop.getAirportCD();
        // Airline and flight are copied whether or not the stop is an airport. Apt, Terminal,
        // Country, the airport names and the other unlisted fields stay empty.
        AirlineCode = stop.getAirline();
        FlightNum = stop.getFlight_Nbr();
    }

    public int getPudoType() { return PudoType; }
    public boolean isAirportAddress() { return AirportAddress; }
    public boolean isAirportVerifyFlight() { return AirportVerifyFlight; }
    public boolean isRoundTrip() { return RoundTrip; }
    public String getStreet() { return Street; }
    /**
     * Street, City, State and ZipCode are the only address fields with setters, and they are what
     * getPUDODescription joins, e.g. "1 Main St, Springfield, IL 62701".
     */
    public void setStreet(String street) { Street = street; }
    public String getApt() { return Apt; }
    public String getCity() { return City; }
    public void setCity(String city) { City = city; }
    public String getCityCode() { return CityCode; }
    public String getState() { return State; }
    public void setState(String state) { State = state; }
    public String getZipCode() { return ZipCode; }
    public void setZipCode(String zipCode) { ZipCode = zipCode; }
    public String getCountry() { return Country; }
    /** The stop as an address. */
    public String getPUDODescription() { return Street + ", " + City + ", " + State + " " + ZipCode; }
    public String getMap() { return Map; }
    public String getLandMark() { return LandMark; }
    public String getIterationTime() { return IterationTime; }
    public String getTerminal() { return Terminal; }
    public String getDirection() { return Direction; }
    public String getPhone() { return Phone; }
    public String getPhoneExt() { return PhoneExt; }
    public String getMeet_greet() { return Meet_greet; }
    public String getAirportName() { return AirportName; }
    public String getArrAirportName() { return ArrAirportName; }
    public String getArrAirportCode() { return ArrAirportCode; }
    public String getDepAirportCode() { return DepAirportCode; }
    public String getAirlineCode() { return AirlineCode; }
    public String getFlightNum() { return FlightNum; }
    public String getLuggageType() { return LuggageType; }
    public String getAirportNote() { return AirportNote; }
    public String getArrAirportDateTime() { return ArrAirportDateTime; }
    /**
     * The arrival date and time is the only airport field that can be set after construction.
     */
    public void setArrAirportDateTime(String dateTime) { ArrAirportDateTime = dateTime; }
    public String getDepAirportDateTime() { return DepAirportDateTime; }
    public String getDuration() { return Duration; }
}
