/*
 * Holds one trip of the customer's trip list. Text fields start as "", except the two positions,
 * which start as ",", and Vip, which starts as "0". The ints start at 0, and the detail, stops and
 * passengers stay null until their setters fill them. Only Vip, the calendar flag and those three
 * objects can be changed here; every other field is read-only to callers. clone gives a copy that
 * shares the detail and lists with the original.
 */
package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * One trip of the customer's trip list, with its detail, stops and passengers once they are
 * loaded, and whether its event is in the calendar.
 */
public class Trip_List_Item_Parent implements Cloneable {
    private String TripID = "", PUDate = "", PUTime = "", DODateTime = "", Status = "", GroupName = "",
            Passenger_Name = "", TripStage = "", ChauffeurDeviceToken = "", FlightViewURL = "",
            ChauffeurPosition = ",", VehiclePosition = ",", VehicleDesc = "", Vip = "0";
    private int NewMessageCount, AllowToModify, AllowToCancel;
    private boolean AddedCalender;
    /**
     * Null until setTrip_Detail is called, so readers must allow for a trip without its detail.
     */
    private Trip_Detail Trip_Detail;
    private ArrayList<PUDO> PUDO_List;
    private ArrayList<PassengerInfo> PassengerInfo;

    /**
     * A shallow copy: the detail and the lists are shared.
     */
    @Override
    public Trip_List_Item_Parent clone() {
        try {
            // Object.clone copies each field. The shared strings are immutable, but a list changed
            // through the copy changes in the original too, while a setter on the copy replaces
            // only the copy's own reference.
            return (Trip_List_Item_Parent) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached, since the class implements Cloneable; if it were, the caller would get
            // the original object itself rather than a copy.
            return this;
        }
    }

    public String getTripID() { return TripID; }
    public String getPUDate() { return PUDate; }
    public String getPUTime() { return PUTime; }
    public String getDODateTime() { return DODateTime; }
    public String getStatus() { return Status; }
    public String getGroupName() { return GroupName; }
    public String getPassenger_Name() { return Passenger_Name; }
    public String getTripStage() { return TripStage; }
    public String getChauffeurDeviceToken() { return ChauffeurDeviceToken; }
    public String getFlightViewURL() { return FlightViewURL; }
    public String getChauffeurPosition() { return ChauffeurPosition; }
    public String getVehiclePosition() { return VehiclePosition; }
    public String getVehicleDesc() { return VehicleDesc; }
    public String getVip() { return Vip; }
    public void setVip(String vip) { Vip = vip; }
    public int getNewMessageCount() { return NewMessageCount; }
    public int getAllowToModify() { return AllowToModify; }
    public int getAllowToCancel() { return AllowToCancel; }
    public boolean isAddedCalender() { return AddedCalender; }
    public void setAddedCalender(boolean addedCalender) { AddedCalender = addedCalender; }
    public Trip_Detail getTrip_Detail() { return Trip_Detail; }
    public void setTrip_Detail(Trip_Detail trip_Detail) { Trip_Detail = trip_Detail; }
    public ArrayList<PUDO> getPUDO_List() { return PUDO_List; }
    public void setPUDO_List(ArrayList<PUDO> pudo_List) { PUDO_List = pudo_List; }
    public ArrayList<PassengerInfo> getPassengerInfo() { return PassengerInfo; }
    public void setPassengerInfo(ArrayList<PassengerInfo> passengerInfo) { PassengerInfo = passengerInfo; }
}
