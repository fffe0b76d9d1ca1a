/*
 * Holds the details of one trip reservation as a mutable, serializable bean: company and contact
 * data, passenger count, schedule, payment and account fields, fare amounts, vehicle and chauffeur
 * assignment, status levels, and three lists (AddlChargesList, PassengersList, PUDOList). Every
 * value goes in through a setter and comes out through a getter, with no validation, conversion or
 * cross-field checks, so amounts and dates are kept exactly as the caller's text. A
 * default-constructed instance has empty strings, zero passengers, HourlyInd false, empty lists
 * and ShowRateDetailForTrip set to "0". clone gives a shallow copy that shares the lists with the
 * original.
 */
package com.cyreTra.Object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Cloneable so that Object.clone, called from clone(), copies fields instead of
 * throwing. Implements Serializable so an instance can be written whole, which also writes the
 * three lists, so their element types must be serializable too.
 */
public class Trip_Detail implements Cloneable, Serializable{

	/**
	 * Deserialization runs neither the field initializers nor the constructor. A field absent from
	 * older serialized data therefore comes back null or zero, not the empty string or "0" set
	 * below.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Initialized String fields start as the empty string, so their getters return "" rather than
	 * null until a setter stores something else. No setter checks for null.
	 */
	private String CompanyName = "";
	private String ContactEmail = "";
	/**
	 * Kept apart from PassengersList, and nothing in this class keeps the two in step. Three
	 * entries in the list can sit beside a count of 0.
	 */
	private int NumOfPassengers = 0;
	/**
	 * Stored as raw text; nothing here parses it or checks its format, and the same holds for
	 * DropoffDate and the other time fields.
	 */
	private String ReservationDateTime = "";
	private String PaymentType = "";
	private String Paymethod = "";
	private String TripStage = "";
	private String TripNote = "";
	private String TripStatusDesc = "";
	private String TripStatusKey = "";
	private String VehicleType = "";
	private String AccountName = "";
	private String AccountNumber = "";
	private String AccountExpDate = "";
	private String AccountAddress = "";
	private String AccountZip = "";
	private String CustomerPO = "";
	private String RoomNumber = "";
	private String PromotionCode = "";
	private String CustomerInCarTimeStamp = "";
	/**
	 * The amounts from FareCharge through AddlGratuity are strings. Nothing here adds them up or
	 * checks that TotalDue or Balance agrees with the parts, so any arithmetic must parse them
	 * first and handle the empty default.
	 */
	private String FareCharge = "";
	private String TotalAddlCharges = "";
	private String SpecialGratuity = "";
	private String Deposit = "";
	private String Gratuity = "";
	private String Tax = "";
	private String Discount = "";
	private String Balance = "";
	private String TotalDue = "";
	private String GratuityPercent = "";
	private String AddlGratuity = "";
	private String PlacedBy = "";
	private String ShowPassengerReceiptActual = "";
	private String ReturnTripID = "";
	private String Occasion = "";
	private String ExtraGratuity = "";
	private String ExtraGratuityInit = "";	
	private String TripDuration = "";
	private String PlacedByPhone = "";
	private String DropoffDate = "";
	private String DwellingTime = "";
	private String BlockTime = "";
	private String ReservationNumber = "";
	private String AccountGroup = "";
	private String CardCVV = "";
	private String DeptNumber = "";
	private String SaveAs = "";
	private String VehicleTypeID = "";
	private String VehicleID = "";
	private String FOChauffeurPhoto = "";
	private String VehicleGratuity = "";
	private String ChauffeurID = "";
	private String ChauffeurName = "";
	private String CustomerID = "";
	/**
	 * The four status levels are separate strings with no ordering or dependency enforced between
	 * them.
	 */
	private String StatusLevel2 = "";
	private String StatusLevel3 = "";
	private String StatusLevel4 = "";
	private String StatusLevel5 = "";
	private String FarmStatus = "";
	/**
	 * Each list field has the same name as its element type. Java tells them apart by context:
	 * inside this class, a bare AddlChargesList in an expression means the field, and in a type
	 * position it means the class. The list starts empty rather than null, so callers can iterate
	 * at once.
	 */
	private ArrayList<AddlChargesList> AddlChargesList = new ArrayList<AddlChargesList>();
	private ArrayList<PassengersList> PassengersList = new ArrayList<PassengersList>();
	private ArrayList<PUDOList> PUDOList = new ArrayList<PUDOList>();
	private String CompanyNote = "";
	private String PV_ExtraGratuityLabelFontSize = "";
	private String CreditCardNum = "";
	private String CheckEbizCharge = "";
	private String EBiz_CustomerToken = "";
	private String EBiz_CustomerInternalId = "";
	private String EBiz_Email = "";
	/**
	 * These five fields have no initializer. HourlyInd is false by default as a primitive, and the
	 * constructor gives the four strings their starting values, so code added to the constructor
	 * before those lines would see them null.
	 */
	private boolean HourlyInd;
	private String ChauffeurPhone;
	private String VehicleLicensePlate;
	private String VehicleImageName;
	private String ShowRateDetailForTrip;
	
	/**
	 * Object.clone copies every field value one for one, so the copy shares the same three
	 * ArrayList objects and their elements with the original: adding a passenger through the
	 * copy's list also adds it to the original. Strings need no deeper copy since they are
	 * immutable. The catch branch prints a message and returns this, the same instance, not a
	 * copy.
	 */
	public Trip_Detail clone() { 
        try { 
            return (Trip_Detail)super.clone(); 
        } 
        catch(CloneNotSupportedException e) { 
            System.out.println("Cloning not allowed."); 
            return this; 
        } 
     }
	
	/**
	 * Runs after the field initializers, so when it ends every String field is non-null.
	 * ShowRateDetailForTrip starts as "0", unlike the other strings, which start empty. The three
	 * setters called here are public and not final, so a subclass that overrides them runs its
	 * version during this constructor, before its own fields are set.
	 */
	public Trip_Detail () {
		setHourlyInd(false);
		setChauffeurPhone("");
		setVehicleLicensePlate("");
		VehicleImageName = "";
		ShowRateDetailForTrip = "0";
	}
	
	public String getCompanyName() {
		return CompanyName;
	}
	
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	
	public String getContactEmail() {
		return ContactEmail;
	}
	
	public void setContactEmail(String contactEmail) {
		ContactEmail = contactEmail;
	}
	
	public int getNumOfPassengers() {
		return NumOfPassengers;
	}
	
	/**
	 * Accepts any int, including negative values, and does not touch PassengersList.
	 */
	public void setNumOfPassengers(int numOfPassengers) {
		NumOfPassengers = numOfPassengers;
	}
	
	public String getReservationDateTime() {
		return ReservationDateTime;
	}
	
	public void setReservationDateTime(String reservationDateTime) {
		ReservationDateTime = reservationDateTime;
	}
	
	public String getPaymentType() {
		return PaymentType;
	}
	
	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}
	
	public String getPaymethod() {
		return Paymethod;
	}
	
	public void setPaymethod(String paymethod) {
		Paymethod = paymethod;
	}
	
	public String getTripStage() {
		return TripStage;
	}
	
	public void setTripStage(String tripStage) {
		TripStage = tripStage;
	}
	
	public String getTripNote() {
		return TripNote;
	}
	
	public void setTripNote(String tripNote) {
		TripNote = tripNote;
	}
	
	public String getTripStatusDesc() {
		return TripStatusDesc;
	}
	
	public void setTripStatusDesc(String tripStatusDesc) {
		TripStatusDesc = tripStatusDesc;
	}
	
	public String getTripStatusKey() {
		return TripStatusKey;
	}
	
	public void setTripStatusKey(String tripStatusKey) {
		TripStatusKey = tripStatusKey;
	}
	
	public String getVehicleType() {
		return VehicleType;
	}
	
	public void setVehicleType(String vehicleType) {
		VehicleType = vehicleType;
	}
	
	public String getAccountName() {
		return AccountName;
	}
	
	public void setAccountName(String accountName) {
		AccountName = accountName;
	}
	
	public String getAccountNumber() {
		return AccountNumber;
	}
	
	public void setAccountNumber(String accountNumber) {
		AccountNumber = accountNumber;
	}
	
	public String getAccountExpDate() {
		return AccountExpDate;
	}
	
	public void setAccountExpDate(String accountExpDate) {
		AccountExpDate = accountExpDate;
	}
	
	public String getAccountAddress() {
		return AccountAddress;
	}
	
	public void setAccountAddress(String accountAddress) {
		AccountAddress = accountAddress;
	}
	
	public String getAccountZip() {
		return AccountZip;
	}
	
	public void setAccountZip(String accountZip) {
		AccountZip = accountZip;
	}
	
	public String getCustomerPO() {
		return CustomerPO;
	}
	
	public void setCustomerPO(String customerPO) {
		CustomerPO = customerPO;
	}
	
	public String getRoomNumber() {
		return RoomNumber;
	}
	
	public void setRoomNumber(String roomNumber) {
		RoomNumber = roomNumber;
	}
	
	public String getPromotionCode() {
		return PromotionCode;
	}
	
	public void setPromotionCode(String promotionCode) {
		PromotionCode = promotionCode;
	}
	
	public String getCustomerInCarTimeStamp() {
		return CustomerInCarTimeStamp;
	}
	
	public void setCustomerInCarTimeStamp(String customerInCarTimeStamp) {
		CustomerInCarTimeStamp = customerInCarTimeStamp;
	}
	
	public String getFareCharge() {
		return FareCharge;
	}
	
	public void setFareCharge(String fareCharge) {
		FareCharge = fareCharge;
	}

	public String getTotalAddlCharges() {
		return TotalAddlCharges;
	}
	
	public void setTotalAddlCharges(String totalAddlCharges) {
		TotalAddlCharges = totalAddlCharges;
	}
	
	public String getSpecialGratuity() {
		return SpecialGratuity;
	}
	
	public void setSpecialGratuity(String specialGratuity) {
		SpecialGratuity = specialGratuity;
	}
	
	public String getDeposit() {
		return Deposit;
	}
	
	public void setDeposit(String deposit) {
		Deposit = deposit;
	}
	
	public String getGratuity() {
		return Gratuity;
	}
	
	public void setGratuity(String gratuity) {
		Gratuity = gratuity;
	}
	
	public String getTax() {
		return Tax;
	}
	
	public void setTax(String tax) {
		Tax = tax;
	}
	
	public String getDiscount() {
		return Discount;
	}
	
	public void setDiscount(String discount) {
		Discount = discount;
	}
	
	public String getBalance() {
		return Balance;
	}
	
	public void setBalance(String balance) {
		Balance = balance;
	}
	
	public String getTotalDue() {
		return TotalDue;
	}
	
	public void setTotalDue(String totalDue) {
		TotalDue = totalDue;
	}
	
	public String getGratuityPercent() {
		return GratuityPercent;
	}
	
	public void setGratuityPercent(String gratuityPercent) {
		GratuityPercent = gratuityPercent;
	}
	
	public String getAddlGratuity() {
		return AddlGratuity;
	}
	
	public void setAddlGratuity(String addlGratuity) {
		AddlGratuity = addlGratuity;
	}
	
	public String getPlacedBy() {
		return PlacedBy;
	}
	
	public void setPlacedBy(String placedBy) {
		PlacedBy = placedBy;
	}
	
	public String getShowPassengerReceiptActual() {
		return ShowPassengerReceiptActual;
	}
	
	public void setShowPassengerReceiptActual(String showPassengerReceiptActual) {
		ShowPassengerReceiptActual = showPassengerReceiptActual;
	}
	
	public String getReturnTripID() {
		return ReturnTripID;
	}
	
	public void setReturnTripID(String returnTripID) {
		ReturnTripID = returnTripID;
	}
	
	public String getOccasion() {
		return Occasion;
	}
	
	public void setOccasion(String occasion) {
		Occasion = occasion;
	}
	
	public String getExtraGratuity() {
		return ExtraGratuity;
	}
	
	public void setExtraGratuity(String extraGratuity) {
		ExtraGratuity = extraGratuity;
	}
	
	public String getExtraGratuityInit() {
		return ExtraGratuityInit;
	}
	
	public void setExtraGratuityInit(String extraGratuityInit) {
		ExtraGratuityInit = extraGratuityInit;
	}
	
	public String getTripDuration() {
		return TripDuration;
	}
	
	public void setTripDuration(String tripDuration) {
		TripDuration = tripDuration;
	}
	
	public String getPlacedByPhone() {
		return PlacedByPhone;
	}
	
	public void setPlacedByPhone(String placedByPhone) {
		PlacedByPhone = placedByPhone;
	}
	
	public String getDropoffDate() {
		return DropoffDate;
	}
	
	public void setDropoffDate(String dropoffDate) {
		DropoffDate = dropoffDate;
	}
	
	public String getDwellingTime() {
		return DwellingTime;
	}
	
	public void setDwellingTime(String dwellingTime) {
		DwellingTime = dwellingTime;
	}
	
	public String getBlockTime() {
		return BlockTime;
	}
	
	public void setBlockTime(String blockTime) {
		BlockTime = blockTime;
	}
	
	public String getReservationNumber() {
		return ReservationNumber;
	}
	
	public void setReservationNumber(String reservationNumber) {
		ReservationNumber = reservationNumber;
	}
	
	public String getAccountGroup() {
		return AccountGroup;
	}
	
	public void setAccountGroup(String accountGroup) {
		AccountGroup = accountGroup;
	}
	
	public String getCardCVV() {
		return CardCVV;
	}
	
	public void setCardCVV(String cardCVV) {
		CardCVV = cardCVV;
	}
	
	public String getDeptNumber() {
		return DeptNumber;
	}
	
	public void setDeptNumber(String deptNumber) {
		DeptNumber = deptNumber;
	}
	
	public String getSaveAs() {
		return SaveAs;
	}
	
	public void setSaveAs(String saveAs) {
		SaveAs = saveAs;
	}
	
	public String getVehicleTypeID() {
		return VehicleTypeID;
	}
	
	public void setVehicleTypeID(String vehicleTypeID) {
		VehicleTypeID = vehicleTypeID;
	}
	
	public String getVehicleID() {
		return VehicleID;
	}
	
	public void setVehicleID(String vehicleID) {
		VehicleID = vehicleID;
	}
	
	public String getVehicleGratuity() {
		return VehicleGratuity;
	}
	
	public void setVehicleGratuity(String vehicleGratuity) {
		VehicleGratuity = vehicleGratuity;
	}
	
	public String getChauffeurID() {
		return ChauffeurID;
	}
	
	public void setChauffeurID(String chauffeurID) {
		ChauffeurID = chauffeurID;
	}
	
	public String getChauffeurName() {
		return ChauffeurName;
	}
	
	public void setChauffeurName(String chauffeurName) {
		ChauffeurName = chauffeurName;
	}
	
	public String getCustomerID() {
		return CustomerID;
	}
	
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	
	public String getStatusLevel2() {
		return StatusLevel2;
	}
	
	public void setStatusLevel2(String statusLevel2) {
		StatusLevel2 = statusLevel2;
	}
	
	public String getStatusLevel3() {
		return StatusLevel3;
	}
	
	public void setStatusLevel3(String statusLevel3) {
		StatusLevel3 = statusLevel3;
	}
	
	public String getStatusLevel4() {
		return StatusLevel4;
	}
	
	public void setStatusLevel4(String statusLevel4) {
		StatusLevel4 = statusLevel4;
	}
	
	public String getStatusLevel5() {
		return StatusLevel5;
	}
	
	public void setStatusLevel5(String statusLevel5) {
		StatusLevel5 = statusLevel5;
	}
	
	public String getFarmStatus() {
		return FarmStatus;
	}
	
	public void setFarmStatus(String farmStatus) {
		FarmStatus = farmStatus;
	}
	
	/**
	 * Returns the live list, not a copy. Adding or removing entries through it changes this trip
	 * directly, and also every clone that shares the list.
	 */
	public ArrayList<AddlChargesList> getAddlChargesList() {
		return AddlChargesList;
	}
	
	/**
	 * Stores the given reference as is, so the caller's list becomes shared with this object.
	 * Passing null makes getAddlChargesList return null, and code iterating it would then throw.
	 */
	public void setAddlChargesList(ArrayList<AddlChargesList> addlChargesList) {
		AddlChargesList = addlChargesList;
	}
	
	public ArrayList<PassengersList> getPassengersList() {
		return PassengersList;
	}
	
	/**
	 * Same sharing rule as setAddlChargesList: later changes made through the caller's reference
	 * to passengersList show up here.
	 */
	public void setPassengersList(ArrayList<PassengersList> passengersList) {
		PassengersList = passengersList;
	}
	
	public ArrayList<PUDOList> getPUDOList() {
		return PUDOList;
	}
	
	/**
	 * Stores the reference, so the PUDO entries are shared with the caller and with any later
	 * clone.
	 */
	public void setPUDOList(ArrayList<PUDOList> pudoList) {
		PUDOList = pudoList;
	}

	public String getCompanyNote() {
		return CompanyNote;
	}

	public void setCompanyNote(String companyNote) {
		CompanyNote = companyNote;
	}

	public String getPV_ExtraGratuityLabelFontSize() {
		return PV_ExtraGratuityLabelFontSize;
	}

	/**
	 * The font size is kept as text; nothing here checks that it is numeric.
	 */
	public void setPV_ExtraGratuityLabelFontSize(
			String pV_ExtraGratuityLabelFontSize) {
		PV_ExtraGratuityLabelFontSize = pV_ExtraGratuityLabelFontSize;
	}
	
	public String getCreditCardNum() {
		return CreditCardNum;
	}

	public void setCreditCardNum(String creditCardNum) {
		CreditCardNum = creditCardNum;
	}

	public String getCheckEbizCharge() {
		return CheckEbizCharge;
	}

	public void setCheckEbizCharge(String checkEbizCharge) {
		CheckEbizCharge = checkEbizCharge;
	}

	public String getEBiz_CustomerToken() {
		return EBiz_CustomerToken;
	}

	public void setEBiz_CustomerToken(String eBiz_CustomerToken) {
		EBiz_CustomerToken = eBiz_CustomerToken;
	}

	public String getEBiz_CustomerInternalId() {
		return EBiz_CustomerInternalId;
	}

	public void setEBiz_CustomerInternalId(String eBiz_CustomerInternalId) {
		EBiz_CustomerInternalId = eBiz_CustomerInternalId;
	}

	public String getEBiz_Email() {
		return EBiz_Email;
	}

	public void setEBiz_Email(String eBiz_Email) {
		EBiz_Email = eBiz_Email;
	}

	/**
	 * Named get rather than is. Because the field is a primitive, it can never be null and reads
	 * false until set.
	 */
	public boolean getHourlyInd() {
		return HourlyInd;
	}

	public void setHourlyInd(boolean hourlyInd) {
		HourlyInd = hourlyInd;
	}

	public String getChauffeurPhone() {
		return ChauffeurPhone;
	}

	/**
	 * Overwrites the "" set by the constructor; null is stored without complaint.
	 */
	public void setChauffeurPhone(String chauffeurPhone) {
		ChauffeurPhone = chauffeurPhone;
	}

	public String getVehicleLicensePlate() {
		return VehicleLicensePlate;
	}

	public void setVehicleLicensePlate(String vehicleLicensePlate) {
		VehicleLicensePlate = vehicleLicensePlate;
	}

	/**
	 * Returns "" for a new object because the constructor assigns the field directly, not through
	 * this class's setter.
	 */
	public String getVehicleImageName() {
		return VehicleImageName;
	}

	public void setVehicleImageName(String vehicleImageName) {
		VehicleImageName = vehicleImageName;
	}

	/**
	 * Unlike its neighbours near the end of the class, this field is set to "" at declaration, so
	 * it is already non-null before the constructor runs.
	 */
	public String getFOChauffeurPhoto() {
		return FOChauffeurPhoto;
	}

	public void setFOChauffeurPhoto(String fOChauffeurPhoto) {
		FOChauffeurPhoto = fOChauffeurPhoto;
	}

	/**
	 * Returns "0" for a default-constructed object until setShowRateDetailForTrip stores another
	 * value; any string is accepted.
	 */
	public String getShowRateDetailForTrip() {
		return ShowRateDetailForTrip;
	}

	public void setShowRateDetailForTrip(String showRateDetailForTrip) {
		ShowRateDetailForTrip = showRateDetailForTrip;
	}

}
