/*
 * Holds one saved location: address parts, city and airport codes, map, landmark, directions,
 * usage count, zone data, phone, verification value, position and a free-text description. Every
 * field is a public String with a matching getter and setter. It implements Android's Parcelable
 * by writing and reading all 22 fields in one fixed order, which CREATOR uses to rebuild
 * instances. toString builds a one-line summary from the description, the address parts and the
 * airport code.
 */
package com.cyreTra.Object;

import android.os.Parcel;
import android.os.Parcelable;

public class History implements Parcelable{

	/**
	 * The fields are public, so callers can assign them without the setters. Every value, counts
	 * and position included, is held as a String.
	 */
	public  String ID,
		   	HistKey,
		    CustomerID,
		 	Street,
		 	Apt,
		 	City,
		 	CityCd,
		 	State,
		 	Zip,
		 	Map,
		 	LandMark,
		 	Directions,
		 	UsageCount,
		 	Zone_Profile,
		 	Zone,
		 	Phone,
		 	PhoneExt,
			AirportCd,
			country,
			verified,
			Pos,
			LocationDescription;
	
	/**
	 * Returns "description : location : airport". The location part joins the non-blank Street,
	 * City, State and country with ", " and then appends " " plus Zip. For example, Street "S",
	 * City "C", State "ST", blank country, Zip "Z", description "D" and blank AirportCd give "D :
	 * S, C, ST Z : ". Calls trim on each of these fields, so any of them being null throws
	 * NullPointerException. The no-arg constructor prevents that, but values read from a parcel
	 * may be null.
	 */
	@Override
	public String toString()
	{
		String airport = "", tmpLoc = "";
		
		// If the code is blank the airport part stays "", so the result then ends with " : ".
		if (!AirportCd.trim().equals(""))
        {
			airport = "Airport # " + AirportCd;
        }
		
		// The location is added only when the trimmed value is non-blank, but the untrimmed value
		// is what gets appended.
		if (!Street.trim().equals(""))
		{
			tmpLoc = Street;
        }
        if (!City.trim().equals(""))
		{
	        // The separator is skipped only when nothing has been collected yet, so no leading ",
	        // " appears.
	        if (tmpLoc.equals("")) 
	        {
	        	tmpLoc += City;
	        }
	        else
	        {
	        	tmpLoc += ", " + City;
	        }
        }
        if (!State.trim().equals(""))
        {
        	if (tmpLoc.equals("")) 
	        {
        		tmpLoc += State;
	        }
	        else 
	        {
	        	tmpLoc += ", " + State;
	        }
        }
        if (!country.trim().equals(""))
        {
        	if (tmpLoc.equals("")) 
	        {
        		tmpLoc += country;
	        }
	        else 
	        {
	        	tmpLoc += ", " + country;
	        }
        }
        // Zip is always joined with a space, even when tmpLoc is empty, so a lone zip gives " Z".
        if (!Zip.trim().equals(""))
        {
        	tmpLoc += " " + Zip;
        }
        
        // Only LocationDescription is trimmed in the output. Apt, CityCd, Phone and the other
        // fields are left out of the summary.
        return LocationDescription.trim() + " : " + tmpLoc + " : " + airport;
	}

	/**
	 * LandMark, PhoneExt and Pos start at "0". The other 19 fields start at "", which keeps
	 * toString free of null fields.
	 */
	public History()
	{
		ID = "";
	   	HistKey = "";
	    CustomerID = "";
	 	Street = "";
	 	Apt = "";
	 	City = "";
	 	CityCd = "";
	 	State = "";
	 	Zip = "";
	 	Map = "";
	 	LandMark = "0";
	 	Directions = "";
	 	UsageCount = "";
	 	Zone_Profile = "";
	 	Zone = "";
	 	Phone = "";
	 	PhoneExt = "0";
		AirportCd = "";
		country = "";
		verified = "";
		Pos = "0";
		LocationDescription = "";
	}
	
	/**
	 * Returns 0 because only strings are written.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	/**
	 * Writes all 22 fields. The order must match readFromParcel exactly, because Parcel has no
	 * field names and a mismatch would shift every later value. The flags argument is unused.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(ID);
		dest.writeString(HistKey);
		dest.writeString(CustomerID);
		dest.writeString(Street);
		dest.writeString(Apt);
		dest.writeString(City);
		dest.writeString(CityCd);
		dest.writeString(State);
		dest.writeString(Zip);
		dest.writeString(Map);
		dest.writeString(LandMark);
		dest.writeString(Directions);
		dest.writeString(UsageCount);
		dest.writeString(Zone_Profile);
		dest.writeString(Zone);
		dest.writeString(Phone);
		dest.writeString(PhoneExt);
		dest.writeString(AirportCd);
		dest.writeString(country);
		dest.writeString(verified);
		dest.writeString(Pos);
		dest.writeString(LocationDescription);
	}
	
	/**
	 * Reads back in the same order as writeToParcel. It is private, so it is reached only through
	 * the Parcel constructor.
	 */
	private void readFromParcel(Parcel in) 
	{
		ID = in.readString();
		HistKey = in.readString();
		CustomerID       = in.readString(); 
		Street       	= in.readString();
		
		Apt      = in.readString();
		City             = in.readString();
		CityCd        = in.readString();
		State        = in.readString();
		Zip     = in.readString();
		Map     = in.readString();
		LandMark         = in.readString();
		Directions        = in.readString();
		UsageCount        = in.readString();
		Zone_Profile        = in.readString();		
		Zone   = in.readString();			
		Phone   = in.readString();
		PhoneExt   = in.readString();
		AirportCd   = in.readString();
		country   = in.readString();
		verified   = in.readString();
		Pos   = in.readString();
		LocationDescription = in.readString();
	}
	
	/**
	 * Android looks up this static field by the name CREATOR when unparceling. It uses the raw
	 * Creator type, so the element type comes only from the method return types.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public History createFromParcel(Parcel in)
		{
			return new History(in);
		}

		public History[] newArray(int size) {
					return new History[size];
		}
	};

	/**
	 * Leaves out the no-arg defaults. Fields hold exactly what was read, which may be null.
	 */
	public History(Parcel in)

	{
		readFromParcel(in);
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getID() {
		return ID;
	}

	public void setHistKey(String histKey) {
		HistKey = histKey;
	}

	public String getHistKey() {
		return HistKey;
	}

	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getStreet() {
		return Street;
	}

	public void setApt(String apt) {
		Apt = apt;
	}

	public String getApt() {
		return Apt;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getCity() {
		return City;
	}

	public void setCityCd(String cityCd) {
		CityCd = cityCd;
	}

	public String getCityCd() {
		return CityCd;
	}

	public void setState(String state) {
		State = state;
	}

	public String getState() {
		return State;
	}

	public void setZip(String zip) {
		Zip = zip;
	}

	public String getZip() {
		return Zip;
	}

	public void setMap(String map) {
		Map = map;
	}

	public String getMap() {
		return Map;
	}

	public void setLandMark(String landMark) {
		LandMark = landMark;
	}

	public String getLandMark() {
		return LandMark;
	}

	public void setDirections(String directions) {
		Directions = directions;
	}

	public String getDirections() {
		return Directions;
	}

	public void setUsageCount(String usageCount) {
		UsageCount = usageCount;
	}

	public String getUsageCount() {
		return UsageCount;
	}

	public void setZone_Profile(String zone_Profile) {
		Zone_Profile = zone_Profile;
	}

	public String getZone_Profile() {
		return Zone_Profile;
	}

	public void setZone(String zone) {
		Zone = zone;
	}

	public String getZone() {
		return Zone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhoneExt(String phoneExt) {
		PhoneExt = phoneExt;
	}

	public String getPhoneExt() {
		return PhoneExt;
	}

	public void setAirportCd(String airportCd) {
		AirportCd = airportCd;
	}

	public String getAirportCd() {
		return AirportCd;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setVerified(String verified) {
		this.verified = verified;
	}

	public String getVerified() {
		return verified;
	}

	public void setPos(String pos) {
		Pos = pos;
	}

	public String getPos() {
		return Pos;
	}

	public void setLocationDescription(String locationDescription) {
		LocationDescription = locationDescription;
	}

	public String getLocationDescription() {
		return LocationDescription;
	}
}
