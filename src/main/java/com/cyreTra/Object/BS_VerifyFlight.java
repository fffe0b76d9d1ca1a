/*
 * Holds one flight's airline, flight number, status, and departure and arrival airport, terminal
 * and baggage details, plus a list position and selection and verification flags. The constructor
 * gives every string field an empty string, and the date and time setters depend on that because
 * they call equals on the other half of the pair. Setting a departure date or time rebuilds
 * DepAirportDateTime through NOTE.convertStringDateToStringDateNewFormat once both halves are
 * non-empty, and the arrival pair rebuilds ArrAirportDateTime the same way. The two DateTime
 * setters let a caller overwrite either derived value directly.
 */
package com.cyreTra.Object;

import com.cyreTra.Util.NOTE;

//Verify Flight Details
public class BS_VerifyFlight 
{
	/**
	 * Date and time are stored separately from the combined DateTime strings, which only the date
	 * and time setters or the explicit DateTime setters change; the Airpott city-name fields are
	 * distinct from the airport name fields.
	 */
	private String 	AirlineCode,
					AirlineName,
					FlightNumber,
					Status, 
					DepAirportCode,DepAirportName,DepAirportCityCode,DepAirpottCityName,DepAirportStateCode,DepAirportDate,DepAirportTime,DepAirportDateTime,
					ArrAirportCode,ArrAirportName,ArrAirportCityCode,ArrAirpottCityName,ArrAirportStateCode,ArrAirportDate,ArrAirportTime,ArrAirportDateTime,
					ArrTerminal,DepTerminal,ArrBaggage,DepBaggage;
					
	/**
	 * Starts at -1 and changes only through setPos.
	 */
	private int 	Pos;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isSelected,isVerify;
	
	public BS_VerifyFlight()
	{
		// The setter is a plain assignment, so this has the same effect as assigning the field
		// directly like the lines below.
		setAirlineCode("");		
		AirlineName = "";	
		FlightNumber = "";
		Status = "";
		  
		DepAirportCode = "";
		DepAirportName = "";
		DepAirportCityCode = "";
		DepAirpottCityName = "";
		DepAirportStateCode = "";
		DepAirportDate = "";
		DepAirportTime = "";
		DepAirportDateTime = "";
		
		ArrAirportCode = "";
		ArrAirportName = "";
		ArrAirportCityCode = "";
		ArrAirpottCityName = "";
		ArrAirportStateCode = "";
		ArrAirportDate = "";
		ArrAirportTime = "";
		ArrAirportDateTime = "";
		
		ArrTerminal = "";
		DepTerminal = "";
		ArrBaggage	= "";
		DepBaggage	= "";		
		
		Pos       		= -1;
		isSelected  	= false;
		isVerify		= false;
	}

	public String getDepAirportCode() 
	{
		return DepAirportCode;
	}

	public void setDepAirportCode(String depAirportCode) 
	{
		DepAirportCode = depAirportCode;
	}

	public String getStatus() 
	{
		return Status;
	}

	public void setStatus(String status) 
	{
		Status = status;
	}

	public String getArrTerminal() 
	{
		return ArrTerminal;
	}

	public void setArrTerminal(String arrTerminal) 
	{
		ArrTerminal = arrTerminal;
	}

	public String getDepTerminal() 
	{
		return DepTerminal;
	}

	public void setDepTerminal(String depTerminal) 
	{
		DepTerminal = depTerminal;
	}

	public String getDepBaggage() 
	{
		return DepBaggage;
	}

	public void setDepBaggage(String depBaggage) 
	{
		DepBaggage = depBaggage;
	}

	public String getArrBaggage() 
	{
		return ArrBaggage;
	}

	public void setArrBaggage(String arrBaggage) 
	{
		ArrBaggage = arrBaggage;
	}

	public String getDepAirportName() 
	{
		return DepAirportName;
	}

	public void setDepAirportName(String depAirportName) 
	{
		DepAirportName = depAirportName;
	}

	public String getDepAirportCityCode() 
	{
		return DepAirportCityCode;
	}

	public void setDepAirportCityCode(String depAirportCityCode) 
	{
		DepAirportCityCode = depAirportCityCode;
	}

	public String getDepAirpottCityName() 
	{
		return DepAirpottCityName;
	}

	public void setDepAirpottCityName(String depAirpottCityName) 
	{
		DepAirpottCityName = depAirpottCityName;
	}

	public String getDepAirportStateCode() 
	{
		return DepAirportStateCode;
	}

	public void setDepAirportStateCode(String depAirportStateCode) 
	{
		DepAirportStateCode = depAirportStateCode;
	}

	public String getDepAirportDate() 
	{
		return DepAirportDate;
	}
	
	public String getArrAirportTime() 
	{
		return ArrAirportTime;
	}

	public String getDepAirportTime() 
	{
		return DepAirportTime;
	}

	/**
	 * Stores the date, then derives DepAirportDateTime if the time is already set, so date and
	 * time may be set in either order. Passing null throws NullPointerException because equals is
	 * then called on the stored field.
	 */
	public void setDepAirportDate(String depAirportDate) 
	{
		DepAirportDate = depAirportDate;
		// If either half is empty the combined value is left as it was, so clearing one half keeps
		// a previously derived DateTime rather than resetting it.
		if(!DepAirportDate.equals("") && !DepAirportTime.equals(""))
		{
			// Joins date and time with one space and passes the pattern pair "yyyy-MM-dd HH:mm:ss"
			// and "EEE MMMM dd, yyyy h:mm a" to NOTE, so the stored parts must together fit the
			// first pattern: date, then 24-hour time with seconds.
			DepAirportDateTime = NOTE.convertStringDateToStringDateNewFormat(DepAirportDate +" " +DepAirportTime, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a");
		}
	}
	
	/**
	 * Mirrors setDepAirportDate. Whichever of the two setters runs second is the one that produces
	 * the combined value, because the first finds its partner still empty.
	 */
	public void setDepAirportTime(String depAirportTime) 
	{
		DepAirportTime = depAirportTime;
		
		if(!DepAirportDate.equals("") && !DepAirportTime.equals(""))
		{
			DepAirportDateTime = NOTE.convertStringDateToStringDateNewFormat(DepAirportDate +" " +DepAirportTime, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a");
		}
	}
	
	/**
	 * Same rule as the departure date setter, applied to the arrival fields and
	 * ArrAirportDateTime.
	 */
	public void setArrAirportDate(String arrAirportDate) 
	{
		ArrAirportDate = arrAirportDate;
		
		if(!ArrAirportDate.equals("") && !ArrAirportTime.equals(""))
		{
			ArrAirportDateTime = NOTE.convertStringDateToStringDateNewFormat(ArrAirportDate +" " +ArrAirportTime, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a");
		}
	}
	
	/**
	 * Mirrors setArrAirportDate. A later call to either arrival setter with both halves non-empty
	 * recomputes ArrAirportDateTime and replaces any value set directly.
	 */
	public void setArrAirportTime(String arrAirportTime) 
	{
		ArrAirportTime = arrAirportTime;
		
		if(!ArrAirportDate.equals("") && !ArrAirportTime.equals(""))
		{
			ArrAirportDateTime = NOTE.convertStringDateToStringDateNewFormat(ArrAirportDate +" " +ArrAirportTime, "yyyy-MM-dd HH:mm:ss", "EEE MMMM dd, yyyy h:mm a");
		}
	}
	
	public String getArrAirportCode() 
	{
		return ArrAirportCode;
	}

	public void setArrAirportCode(String arrAirportCode) 
	{
		ArrAirportCode = arrAirportCode;
	}

	public String getArrAirportName() 
	{
		return ArrAirportName;
	}

	public void setArrAirportName(String arrAirportName) 
	{
		ArrAirportName = arrAirportName;
	}

	public String getArrAirportCityCode() 
	{
		return ArrAirportCityCode;
	}

	public void setArrAirportCityCode(String arrAirportCityCode) 
	{
		ArrAirportCityCode = arrAirportCityCode;
	}

	public String getArrAirpottCityName() 
	{
		return ArrAirpottCityName;
	}

	public void setArrAirpottCityName(String arrAirpottCityName) 
	{
		ArrAirpottCityName = arrAirpottCityName;
	}

	public String getArrAirportStateCode() 
	{
		return ArrAirportStateCode;
	}

	public void setArrAirportStateCode(String arrAirportStateCode) 
	{
		ArrAirportStateCode = arrAirportStateCode;
	}

	public String getArrAirportDate() 
	{
		return ArrAirportDate;
	}

	public int getPos() 
	{
		return Pos;
	}

	public void setPos(int pos) 
	{
		Pos = pos;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isVerify() {
		return isVerify;
	}

	public void setVerify(boolean isVerify) {
		this.isVerify = isVerify;
	}

	public String getAirlineCode() {
		return AirlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		AirlineCode = airlineCode;
	}

	public String getAirlineName() {
		return AirlineName;
	}

	public void setAirlineName(String airlineName) {
		AirlineName = airlineName;
	}

	public String getFlightNumber() {
		return FlightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		FlightNumber = flightNumber;
	}

	public String getDepAirportDateTime() {
		return DepAirportDateTime;
	}

	/**
	 * Overwrites the derived value without touching DepAirportDate or DepAirportTime. The next
	 * date or time setter call made while both halves are non-empty replaces it again.
	 */
	public void setDepAirportDateTime(String depAirportDateTime) {
		DepAirportDateTime = depAirportDateTime;
	}

	public String getArrAirportDateTime() {
		return ArrAirportDateTime;
	}

	/**
	 * Same as setDepAirportDateTime, for the arrival value.
	 */
	public void setArrAirportDateTime(String arrAirportDateTime) {
		ArrAirportDateTime = arrAirportDateTime;
	}
}
