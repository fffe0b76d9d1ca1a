/*
 * Holds one PUDO entry: type, description, GPS address, meeting procedure, direction, landmark,
 * street address parts, pickup phone and extension, and a flight view URL, plus an int ID, a
 * selection flag and an int StartOrEnd. It implements Serializable and overrides clone. Because
 * every field is a String or a primitive, the field-by-field copy from Object.clone gives an
 * independent entry.
 */
package com.cyreTra.Object;

import java.io.Serializable;

public class PUDOList implements Cloneable, Serializable
{
	/**
	 * Fixed so that serialized instances stay readable. Changing it makes earlier streams fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private with a default of -1, so classes in the same package can read or set it
	 * without the accessors.
	 */
	int ID = -1; 
	
	boolean isSelected = false;
	
	/**
	 * Every string starts as "" rather than null, so a new entry can be read without null checks.
	 */
	private String PUDOType = "",
					   PUDODesciption = "",
					   GPSAddress = "",
					   MeetingProc = "",
					   Direction = "",
					   LandMark = "",
					   Street = "",
					   Apt = "",
					   City = "",
					   State = "",
					   zip = "",
					   PickupPhone = "",
					   PickupPhoneExt = "",
					   FlightViewURL = "";	
	/**
	 * Starts at 0 and is changed only by setStartOrEnd.
	 */
	private int 	   StartOrEnd = 0;
	
	/**
	 * Narrows the return type to PUDOList, so callers need no cast.
	 */
	@Override
    public PUDOList clone() 
    {
    	try 
    	{
            // The class implements Cloneable, so Object.clone returns a new field-by-field copy
            // here.
            return (PUDOList) super.clone();
        }
    	catch(CloneNotSupportedException e) 
        {
            System.out.println ("Cloning not allowed.");
            // In this branch the same instance is returned, not a copy, so changes to the result
            // would also change the original.
            return this;
        }
    }

	public int getID() 
	{
		return ID;
	}

	public void setID(int iD) 
	{
		ID = iD;
	}

	public boolean isSelected() 
	{
		return isSelected;
	}

	public void setSelected(boolean isSelected) 
	{
		this.isSelected = isSelected;
	}

	public String getPUDOType() 
	{
		return PUDOType;
	}

	public void setPUDOType(String pUDOType) 
	{
		PUDOType = pUDOType;
	}

	public String getPUDODesciption() 
	{
		return PUDODesciption;
	}

	public void setPUDODesciption(String pUDODesciption) 
	{
		PUDODesciption = pUDODesciption;
	}

	public String getGPSAddress() 
	{
		return GPSAddress;
	}

	public void setGPSAddress(String gPSAddress) 
	{
		GPSAddress = gPSAddress;
	}

	public String getMeetingProc() 
	{
		return MeetingProc;
	}

	public void setMeetingProc(String meetingProc) 
	{
		MeetingProc = meetingProc;
	}

	public String getDirection() 
	{
		return Direction;
	}

	public void setDirection(String direction) 
	{
		Direction = direction;
	}

	public String getLandMark() 
	{
		return LandMark;
	}

	public void setLandMark(String landMark) 
	{
		LandMark = landMark;
	}

	public String getStreet() 
	{
		return Street;
	}

	public void setStreet(String street) 
	{
		Street = street;
	}

	public String getApt() 
	{
		return Apt;
	}

	public void setApt(String apt) 
	{
		Apt = apt;
	}

	public String getCity() 
	{
		return City;
	}

	public void setCity(String city) 
	{
		City = city;
	}

	public String getState() 
	{
		return State;
	}

	public void setState(String state) 
	{
		State = state;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String zip) 
	{
		this.zip = zip;
	}

	public String getPickupPhone() 
	{
		return PickupPhone;
	}

	public void setPickupPhone(String pickupPhone) 
	{
		PickupPhone = pickupPhone;
	}
	
	public String getPickupPhoneExt() 
	{
		return PickupPhoneExt;
	}

	public void setPickupPhoneExt(String pickupPhoneExt) 
	{
		PickupPhoneExt = pickupPhoneExt;
	}

	public int getStartOrEnd() 
	{
		return StartOrEnd;
	}

	public void setStartOrEnd(int startOrEnd) 
	{
		StartOrEnd = startOrEnd;
	}

	public String getFlightViewURL() {
		return FlightViewURL;
	}

	public void setFlightViewURL(String flightViewURL) {
		FlightViewURL = flightViewURL;
	}

}
