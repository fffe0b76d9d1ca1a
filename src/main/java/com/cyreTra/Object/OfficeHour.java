package com.cyreTra.Object;

import java.util.Date;

/**
 * One office-hour rule of the company (processCheckBlockDateOfficeHour). By Type: 9 blocks an
 * airport, city and/or vehicle type (AirportCD/City empty or VehicleType -1 for any) between
 * FromDateTime and ToDateTime; 8 blocks every booking in that range; 10 is read but applied by no
 * check; any other Type is a day of the week (HELP.dayOfTheWeek) whose daily window runs from
 * FromTime to ToTime, both HHmmss numbers. Message, when not empty, is what the user is told.
 */
public class OfficeHour {
    private int Type, VehicleType = -1, FromTime, ToTime;
    private String AirportCD = "", City = "", Message = "";
    private Date FromDateTime, ToDateTime;

    public int getType() { return Type; }
    public int getVehicleType() { return VehicleType; }
    public int getFromTime() { return FromTime; }
    public int getToTime() { return ToTime; }
    public String getAirportCD() { return AirportCD; }
    public String getCity() { return City; }
    public String getMessage() { return Message; }
    public Date getFromDateTime() { return FromDateTime; }
    public void setFromDateTime(Date fromDateTime) { FromDateTime = fromDateTime; }
    public Date getToDateTime() { return ToDateTime; }
    public void setToDateTime(Date toDateTime) { ToDateTime = toDateTime; }
}
