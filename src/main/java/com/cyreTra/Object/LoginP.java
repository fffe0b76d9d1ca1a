/*
 * Holds the login answer for the session: the customer's identity and bonus totals, plus the
 * company settings that shape booking, the trip list and the trip detail. Values are read-only
 * except three with setters (the disclaimer's font size and color, and the default web booking
 * setting), so callers can override those after login. Numbers default to 0, the flag to false and
 * text to empty, except three text settings noted below.
 */
package com.cyreTra.Object;

/**
 * The customer's login as LoginPEN returns it: who the customer is and the company's booking
 * settings. ResultDes holds the server's message when the login is refused (CustomerID 0).
 */
public class LoginP {
    /**
     * A setting missing from the answer reads as 0 here. CustomerID 0 is also how a refused login
     * shows, so a missing id cannot be told apart from a refusal.
     */
    private int CustomerID, EnableOfficeHours, iLivery_ShowRate, FontSizeiLiveryTripDetailDisclaimer,
            PORequiredCompany, AllowToBook, MaxLengthOfTripInHoursForNewBooking, iLiveryBookingTimeoutInMinutes,
            POMatchRequired;
    /**
     * The bonus amount and the used amount are kept as two separate totals, and nothing here
     * subtracts one from the other.
     */
    private double BonusAmount, BonusUsedAmount;
    private boolean EncryptData;
    /**
     * NewCustomerDisable and the two trip-list chauffeur button settings start as "0", so they
     * read as "0" rather than empty when the answer leaves them out.
     */
    private String ResultDes = "", CustomerName = "", AlternateAPIKeyForClientID = "", ChauffeurLabel = "",
            Company_AccountingEmail = "", CyreTraTripDetailDisclaimer = "", FlightViewVerifyURL = "",
            FontColoriLiveryTripDetailDisclaimer = "", GoogleMapV3APIKeyForIOS = "", Google_Business_ClientID = "",
            Google_Business_Crypto_Key = "", MessageWarningCreditCard = "", MyCompanyPhone = "",
            NewCustomerDisable = "0", Occasion = "", PassengerAlertDistanceMsgArr = "",
            PassengerAlertDistanceMsgOTW = "", PaymethodRestriction = "", ResNotes4HourlyPayOption = "",
            ShowBonus = "", TripStatusListShowOnGridAsActive = "", iLiveryPickupDateDescription1 = "",
            iLiveryShowBtnCallMyChauffeurinTripList = "0", iLiveryShowBtnTextMyChauffeurinTripList = "0",
            iLiveryTripDurationLabel = "", iLiveryTripDurationMessage = "", iLivery_FeaturesOption = "",
            iLivery_WebOption = "", POMatchRequiredText = "", DefaultWebBookingSetting = "";

    public int getCustomerID() { return CustomerID; }
    public String getResultDes() { return ResultDes; }
    public String getCustomerName() { return CustomerName; }
    public int getEnableOfficeHours() { return EnableOfficeHours; }
    public int getiLivery_ShowRate() { return iLivery_ShowRate; }
    public int getFontSizeiLiveryTripDetailDisclaimer() { return FontSizeiLiveryTripDetailDisclaimer; }
    /**
     * The disclaimer's font size and color can be replaced after the answer is read, e.g. with a
     * local default.
     */
    public void setFontSizeiLiveryTripDetailDisclaimer(int size) { FontSizeiLiveryTripDetailDisclaimer = size; }
    public int getPORequiredCompany() { return PORequiredCompany; }
    public int getAllowToBook() { return AllowToBook; }
    public int getMaxLengthOfTripInHoursForNewBooking() { return MaxLengthOfTripInHoursForNewBooking; }
    public int getiLiveryBookingTimeoutInMinutes() { return iLiveryBookingTimeoutInMinutes; }
    public int getPOMatchRequired() { return POMatchRequired; }
    public String getPOMatchRequiredText() { return POMatchRequiredText; }
    public double getBonusAmount() { return BonusAmount; }
    public double getBonusUsedAmount() { return BonusUsedAmount; }
    public boolean isEncryptData() { return EncryptData; }
    public String getAlternateAPIKeyForClientID() { return AlternateAPIKeyForClientID; }
    public String getChauffeurLabel() { return ChauffeurLabel; }
    public String getCompany_AccountingEmail() { return Company_AccountingEmail; }
    public String getCyreTraTripDetailDisclaimer() { return CyreTraTripDetailDisclaimer; }
    public String getFlightViewVerifyURL() { return FlightViewVerifyURL; }
    public String getFontColoriLiveryTripDetailDisclaimer() { return FontColoriLiveryTripDetailDisclaimer; }
    public void setFontColoriLiveryTripDetailDisclaimer(String color) { FontColoriLiveryTripDetailDisclaimer = color; }
    public String getGoogleMapV3APIKeyForIOS() { return GoogleMapV3APIKeyForIOS; }
    public String getGoogle_Business_ClientID() { return Google_Business_ClientID; }
    public String getGoogle_Business_Crypto_Key() { return Google_Business_Crypto_Key; }
    public String getMessageWarningCreditCard() { return MessageWarningCreditCard; }
    public String getMyCompanyPhone() { return MyCompanyPhone; }
    public String getNewCustomerDisable() { return NewCustomerDisable; }
    public String getOccasion() { return Occasion; }
    public String getPassengerAlertDistanceMsgArr() { return PassengerAlertDistanceMsgArr; }
    public String getPassengerAlertDistanceMsgOTW() { return PassengerAlertDistanceMsgOTW; }
    public String getPaymethodRestriction() { return PaymethodRestriction; }
    public String getResNotes4HourlyPayOption() { return ResNotes4HourlyPayOption; }
    public String getShowBonus() { return ShowBonus; }
    public String getTripStatusListShowOnGridAsActive() { return TripStatusListShowOnGridAsActive; }
    public String getiLiveryPickupDateDescription1() { return iLiveryPickupDateDescription1; }
    /**
     * These two return text, not a boolean, so callers must compare strings, with "0" as the value
     * when the answer gave none.
     */
    public String getiLiveryShowBtnCallMyChauffeurinTripList() { return iLiveryShowBtnCallMyChauffeurinTripList; }
    public String getiLiveryShowBtnTextMyChauffeurinTripList() { return iLiveryShowBtnTextMyChauffeurinTripList; }
    public String getiLiveryTripDurationLabel() { return iLiveryTripDurationLabel; }
    public String getiLiveryTripDurationMessage() { return iLiveryTripDurationMessage; }
    public String getiLivery_FeaturesOption() { return iLivery_FeaturesOption; }
    public String getiLivery_WebOption() { return iLivery_WebOption; }
    public String getDefaultWebBookingSetting() { return DefaultWebBookingSetting; }
    /**
     * Besides the disclaimer color, this is the only text setting that can be changed after login.
     */
    public void setDefaultWebBookingSetting(String setting) { DefaultWebBookingSetting = setting; }
}
