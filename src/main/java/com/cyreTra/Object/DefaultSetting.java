/*
 * Holds a customer's default booking choices: passenger flag, vehicle type, payment method, card
 * fields, account-on-hold flag, route, group, a save-as name and three eBiz customer fields. It
 * implements Android's Parcelable so it can be passed between components. writeToParcel and
 * readFromParcel walk the same 18 string fields in the same order. Parcel reads values by
 * position, not by name, so that order is what lets CREATOR rebuild an equal object through the
 * Parcel constructor.
 */
package com.cyreTra.Object;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultSetting implements Parcelable{

	/**
	 * Every value is a String, including the flag-like and id-like ones, which the constructor
	 * starts at "0". All 18 fields go through the parcel.
	 */
	private String 	AsPassenger,
					VehicleType,
					PayMethod,
					CardName,
					AccountOnHold,
					CardNumber,
					eBiz_CustomerToken,
					eBiz_CustomerInternalId,
					eBiz_Email,
					CVV,
					CardType,
					Exp_Date,
					CardAddress,
					CardZip,
					RouteId,
					RouteName,
					Group,
					SaveAs;
					
	/**
	 * AsPassenger, PayMethod, AccountOnHold and RouteId start at "0". Every other field starts at
	 * "". An instance built here never holds null until a setter stores one.
	 */
	public DefaultSetting()
	{
		AsPassenger		= "0";
		VehicleType		= "";
		PayMethod		= "0";
		CardName		= "";
		AccountOnHold   = "0";
		
		CardNumber	= "";
		eBiz_CustomerToken	= "";	
		eBiz_CustomerInternalId = "";
		eBiz_Email	        = "";
		CVV         		= "";
		CardType	    	= "";
		Exp_Date    		= "";
		CardAddress         = "";
		CardZip     		= "";	
		RouteId			 	= "0";
		RouteName			= "";
		Group				= "";
		SaveAs              = "";
	}
	
	public String getAsPassenger() 
	{
		return AsPassenger;
	}
	
	public void setAsPassenger(String asPassenger) 
	{
		AsPassenger = asPassenger;
	}
	
	public String getVehicleType() 
	{
		return VehicleType;
	}
	
	public void setVehicleType(String vehicleType) 
	{
		VehicleType = vehicleType;
	}
	
	public String getPayMethod() 
	{
		return PayMethod;
	}
	
	public void setPayMethod(String payMethod) 
	{
		PayMethod = payMethod;
	}
	
	public String getCardName() 
	{
		return CardName;
	}
	
	public void setCardName(String cardName) 
	{
		CardName = cardName;
	}
	
	public String geteBiz_CustomerToken() {
		return eBiz_CustomerToken;
	}

	public void seteBiz_CustomerToken(String eBiz_CustomerToken) {
		this.eBiz_CustomerToken = eBiz_CustomerToken;
	}

	public String geteBiz_Email() {
		return eBiz_Email;
	}

	public void seteBiz_Email(String eBiz_Email) {
		this.eBiz_Email = eBiz_Email;
	}

	public String geteBiz_CustomerInternalId() {
		return eBiz_CustomerInternalId;
	}

	public void seteBiz_CustomerInternalId(String eBiz_CustomerInternalId) {
		this.eBiz_CustomerInternalId = eBiz_CustomerInternalId;
	}

	public String getAccountOnHold()
	{
		return AccountOnHold;
	}
	
	public void setAccountOnHold(String accountOnHold) 
	{
		AccountOnHold = accountOnHold;
	}
	
	public String getCardNumber() 
	{
		return CardNumber;
	}
	
	public void setCardNumber(String cardNumber) 
	{
		CardNumber = cardNumber;
	}
	
	public String getCVV() 
	{
		return CVV;
	}
	
	public void setCVV(String cVV) 
	{
		CVV = cVV;
	}
	
	public String getCardType() 
	{
		return CardType;
	}
	
	public void setCardType(String cardType) 
	{
		CardType = cardType;
	}
	
	public String getExp_Date() 
	{
		return Exp_Date;
	}
	
	public void setExp_Date(String exp_Date) 
	{
		Exp_Date = exp_Date;
	}
	
	public String getCardAddress() 
	{
		return CardAddress;
	}
	
	public void setCardAddress(String cardAddress) 
	{
		CardAddress = cardAddress;
	}
	
	public String getCardZip() 
	{
		return CardZip;
	}
	
	public void setCardZip(String cardZip) 
	{
		CardZip = cardZip;
	}
	
	public String getRouteId() 
	{
		return RouteId;
	}
	
	public void setRouteId(String routeId) 
	{
		RouteId = routeId;
	}
	
	public String getRouteName() 
	{
		return RouteName;
	}
	
	public void setRouteName(String routeName) 
	{
		RouteName = routeName;
	}

	public void setGroup(String group) 
	{
		Group = group;
	}	
	public String getGroup() 
	{
		return Group;
	}
	
	/**
	 * Returns 0 because only strings are written and no file descriptors travel in the parcel.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	/**
	 * The write order here must match readFromParcel field for field. Adding, removing or
	 * reordering a field on one side only shifts every later value into the wrong field when the
	 * object is read back. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Parcel.writeString accepts null, so a field set to null round-trips as null instead of
		// taking the constructor's default.
		dest.writeString(AsPassenger);
		dest.writeString(VehicleType);
		dest.writeString(PayMethod);
		dest.writeString(CardName);
		
		dest.writeString(CardNumber);
		dest.writeString(CVV);
		dest.writeString(CardType);
		dest.writeString(Exp_Date);
		dest.writeString(CardAddress);
		dest.writeString(CardZip);
		dest.writeString(RouteId);
		dest.writeString(RouteName);
		dest.writeString(AccountOnHold);
		dest.writeString(Group);
		dest.writeString(eBiz_CustomerToken);
		dest.writeString(eBiz_CustomerInternalId);
		dest.writeString(eBiz_Email);
		dest.writeString(SaveAs);
	}
	
	/**
	 * Reads the strings in exactly the order writeToParcel wrote them. It is private, so the
	 * Parcel constructor is the only way in.
	 */
	private void readFromParcel(Parcel in) 
	{
		AsPassenger = in.readString();
		VehicleType = in.readString();
		PayMethod       = in.readString(); 
		CardName       	= in.readString();
		
		CardNumber      = in.readString();
		CVV             = in.readString();
		CardType        = in.readString();
		Exp_Date        = in.readString();
		CardAddress     = in.readString();
		CardZip         = in.readString();
		RouteId         = in.readString();
		RouteName       = in.readString();		
		AccountOnHold   = in.readString();
		Group			= in.readString();
		eBiz_CustomerToken      = in.readString();
		eBiz_CustomerInternalId = in.readString();
		eBiz_Email      = in.readString();
		SaveAs          = in.readString();
		
	}
	
	/**
	 * Android locates this static field by the name CREATOR when unparceling, so the name and the
	 * public static modifiers must stay. It is declared with the raw Creator type, so callers get
	 * DefaultSetting through the method return types.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DefaultSetting createFromParcel(Parcel in)
		{
			return new DefaultSetting(in);
		}

		// Returns an array of the requested size with every slot null.
		public DefaultSetting[] newArray(int size) 
		{
			return new DefaultSetting[size];
		}
	};

	/**
	 * Skips the no-arg defaults. Every field gets only what was read from the parcel, so null may
	 * appear wherever null was written.
	 */
	public DefaultSetting(Parcel in)
	{
		readFromParcel(in);
	}

	public String getSaveAs() {
		return SaveAs;
	}

	public void setSaveAs(String saveAs) {
		SaveAs = saveAs;
	}
	
}
