/*
 * Holds one passenger of the reservation being booked: identity, contact details, payment card,
 * location, and one flag per notification for e-mail and for text message. Only the constructor
 * assigns anything, and the class has no setters. Within this class, every field other than the
 * name and id therefore keeps its initial value: empty text for strings and false for flags.
 */
package com.cyreTra.Object;

/**
 * A passenger of a reservation, with the e-mails and text messages asked for (lookups and what
 * they are sent for) and the card and location they travel under.
 */
public class BS_Passenger {
    /**
     * FullName and CustomerID have no initializer, so they hold whatever the constructor is given,
     * null included. Every other string starts as empty text, so its getter returns "" rather than
     * null.
     */
    private String FullName, CustomerID, Workphone = "", Phone = "", MobilePhone = "", Email = "", Company = "",
            LookUpEmail = "", LookUpSMS = "", CardType = "", CardNumber = "", LocationName = "", LocationID = "";
    /**
     * Most events come as an e-mail and SMS pair (on the way, arrived, customer in car, done, hour
     * confirmation, driver info). Confirmation and receipt exist only as e-mail. All flags start
     * false.
     */
    private boolean ConfirmationEmail, ReceiptEmail, OnTheWayEmail, ArrivedEmail, CustomerInCarEmail, DoneEmail,
            HourConfirmationEmail, DriverInfoEmail, OnTheWaySMS, ArrivedSMS, CustomerInCarSMS, DoneSMS,
            HourConfirmationSMS, DriverInfoSMS;

    /**
     * Reservation_BS.convertDataForBook calls this with the trip passenger's numeric id turned
     * into text, so id 42 arrives as "42".
     */
    public BS_Passenger(String fullName, String customerID) {
        FullName = fullName;
        CustomerID = customerID;
    }

    public String getFullName() { return FullName; }
    public String getCustomerID() { return CustomerID; }
    public String getWorkphone() { return Workphone; }
    public String getPhone() { return Phone; }
    public String getMobilePhone() { return MobilePhone; }
    public String getEmail() { return Email; }
    public String getCompany() { return Company; }
    public String getLookUpEmail() { return LookUpEmail; }
    public String getLookUpSMS() { return LookUpSMS; }
    public String getCardType() { return CardType; }
    public String getCardNumber() { return CardNumber; }
    public String getLocationName() { return LocationName; }
    public String getLocationID() { return LocationID; }
    public boolean isConfirmationEmail() { return ConfirmationEmail; }
    public boolean isReceiptEmail() { return ReceiptEmail; }
    public boolean isOnTheWayEmail() { return OnTheWayEmail; }
    public boolean isArrivedEmail() { return ArrivedEmail; }
    public boolean isCustomerInCarEmail() { return CustomerInCarEmail; }
    public boolean isDoneEmail() { return DoneEmail; }
    public boolean isHourConfirmationEmail() { return HourConfirmationEmail; }
    public boolean isDriverInfoEmail() { return DriverInfoEmail; }
    public boolean isOnTheWaySMS() { return OnTheWaySMS; }
    public boolean isArrivedSMS() { return ArrivedSMS; }
    public boolean isCustomerInCarSMS() { return CustomerInCarSMS; }
    public boolean isDoneSMS() { return DoneSMS; }
    public boolean isHourConfirmationSMS() { return HourConfirmationSMS; }
    public boolean isDriverInfoSMS() { return DriverInfoSMS; }
}
