package com.cyreTra.Util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.BS_VehicleType;
import com.cyreTra.Object.DefaultSetting;
import com.cyreTra.Object.GetRate;
import com.cyreTra.Object.LoginP;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Object.Profile;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.Trip_List_Item_Parent;

import java.util.ArrayList;
import java.util.Date;

/**
 * The application: holds the session (provider code, login, user) that the screens share.
 */
public class MyApp extends Application {
    private String AuthenCode = "";
    private LoginP loginP = new LoginP();
    private String sUserID = "";
    private String Password = "";

    /**
     * The web service chosen with the provider code (row 1 of table Provider).
     */
    @SuppressLint("Range")
    public String getURL(Context c) {
        Database db = new Database(c);
        db.open();
        Cursor cs = db.selectRecordsFromDB("select WebServiceURL from Provider where id = 1", null);
        String url = cs.moveToFirst() ? cs.getString(cs.getColumnIndex("WebServiceURL")) : "";
        cs.close();
        db.close();
        return url == null ? "" : url;
    }

    /**
     * The web service asked for provider codes (setting url_default).
     */
    public String getURL_Default() {
        return getString(R.string.url_default);
    }

    /**
     * This device's id, sent with each request.
     */
    public String getsUIUD() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getUIUD() {
        return getsUIUD();
    }

    public String getAuthenCode() { return AuthenCode; }
    public void setAuthenCode(String authenCode) { AuthenCode = authenCode; }
    public LoginP getLoginP() { return loginP; }
    public void setLoginP(LoginP loginP) { this.loginP = loginP; }
    public String getsUserID() { return sUserID; }
    public void setsUserID(String sUserID) { this.sUserID = sUserID; }
    public String getPassword() { return Password; }
    public void setPassword(String password) { Password = password; }
    public String getsCustomerID() { return String.valueOf(loginP.getCustomerID()); }

    /** The table holding the push registration (row 1). */
    public String gettableC2DM() { return "C2DM"; }

    /** The account that sends this app's push messages (setting c2dm_sender). */
    public String getEmailSender(Context c) { return c.getString(R.string.c2dm_sender); }
    private boolean NeedProfile;
    /** Set when the profile must be loaded again before it is used. */
    public void setNeedProfile(boolean needProfile) { NeedProfile = needProfile; }
    // The trip list's selection, its detail download, and the vehicle alert (Adapter_trip_list,
    // S2_Alert_GPS_Tracking).
    private Trip_List_Item_Parent TripSelected;
    private int IndexSelected_Backup = -1;
    private boolean LoadingTripDetail, AlertOnOff, VoiceVehicle;
    private String TripID_BookNow = "", TripID_For_Service_Alert = "";
    private ArrayList<PassengerInfo> PassengerList;

    public Trip_List_Item_Parent getTripSelected() { return TripSelected; }
    public void setTripSelected(Trip_List_Item_Parent tripSelected) { TripSelected = tripSelected; }
    public int getIndexSelected_Backup() { return IndexSelected_Backup; }
    public void setIndexSelected_Backup(int index) { IndexSelected_Backup = index; }
    public boolean isLoadingTripDetail() { return LoadingTripDetail; }
    public void setLoadingTripDetail(boolean loading) { LoadingTripDetail = loading; }
    public String getTripID_BookNow() { return TripID_BookNow; }
    public void setTripID_BookNow(String tripID) { TripID_BookNow = tripID; }
    public boolean getAlertOnOff() { return AlertOnOff; }
    public void setAlertOnOff(boolean on) { AlertOnOff = on; }
    public String getTripID_For_Service_Alert() { return TripID_For_Service_Alert; }
    public void setTripID_For_Service_Alert(String tripID) { TripID_For_Service_Alert = tripID; }
    public boolean isVoiceVehicle() { return VoiceVehicle; }
    public void setVoiceVehicle(boolean voice) { VoiceVehicle = voice; }
    public void setPassengerList(ArrayList<PassengerInfo> passengerList) { PassengerList = passengerList; }

    /**
     * The most accurate last known location of the enabled providers; null when there is none.
     */
    @SuppressLint("MissingPermission")
    public Location getBestMyLocation() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) best = l;
        }
        return best;
    }
    // the booking (BS_0_Main and its steps)
    private int BookType;
    private Reservation_BS reservation_BS;
    private ArrayList<OfficeHour> OfficeHour = new ArrayList<>();
    private ArrayList<BS_VehicleType> BS_VehicleType;
    private Profile profile;
    private boolean ExitMakeReservation;

    public int getBookType() { return BookType; }
    public void setBookType(int bookType) { BookType = bookType; }
    public Reservation_BS getReservation_BS() { return reservation_BS; }
    public void setReservation_BS(Reservation_BS reservation) { reservation_BS = reservation; }
    /** The company's office-hour rules, loaded when a booking starts. */
    public ArrayList<OfficeHour> getOfficeHour() { return OfficeHour; }
    public void setOfficeHour(ArrayList<OfficeHour> officeHour) { OfficeHour = officeHour; }
    /** The vehicle types once loaded by BS_4_Vehicle_Type. */
    public ArrayList<BS_VehicleType> getBS_VehicleType() { return BS_VehicleType; }
    public void setBS_VehicleType(ArrayList<BS_VehicleType> list) { BS_VehicleType = list; }
    public Profile getProfile() { return profile; }
    public void setProfile(Profile profile) { this.profile = profile; }
    /** Set when the booking is over (submitted or cancelled): the hub then closes. */
    public boolean isExitMakeReservation() { return ExitMakeReservation; }
    public void setExitMakeReservation(boolean exit) { ExitMakeReservation = exit; }

    // the payment step (BS_5_Payment_Main)
    private boolean HavePayment, ShowWarningCreditCard = true;
    private String AccountGroup = "";

    /** Set when the customer went to the summary from the payment step. */
    public void setHavePayment(boolean havePayment) { HavePayment = havePayment; }
    /** Whether the company's credit-card warning is still to be shown before a card is used. */
    public boolean isShowWarningCreditCard() { return ShowWarningCreditCard; }
    public void setShowWarningCreditCard(boolean show) { ShowWarningCreditCard = show; }
    public void setAccountGroup(String accountGroup) { AccountGroup = accountGroup; }

    /**
     * The customer's default booking settings, read from the login's DefaultWebBookingSetting:
     * 13 fields each ended by [!] (passenger, vehicle type, pay method, name, number, CVV, pay
     * type, expiry, street, zip, route id, route name, group).
     */
    public DefaultSetting getDefaultSetting() {
        String[] f = loginP.getDefaultWebBookingSetting().split("\\[!\\]", -1);
        DefaultSetting setting = new DefaultSetting();
        if (f.length > 12) {
            setting.setAsPassenger(f[0]);
            setting.setVehicleType(f[1]);
            setting.setRouteId(f[10]);
            setting.setRouteName(f[11]);
            setting.setGroup(f[12]);
        }
        return setting;
    }

    // the confirmation step (BS_7_Order_Confirmation); the trip being modified is the trip list's selection
    private boolean isBookReturn;
    private int Hourly_Rate;
    private Date TimeChooseGetRate = new Date();
    private GetRate GetRate = new GetRate();

    /** Set while the return trip of a booking is booked: it is offered no return trip itself. */
    public boolean getisBookReturn() { return isBookReturn; }
    public void setisBookReturn(boolean bookReturn) { isBookReturn = bookReturn; }
    /** Whether completed bookings are logged to Facebook App Events: when the build has an app id. */
    public boolean getFacebook() { return !getString(R.string.facebook_app_id).equals(""); }
    /** 1 when the quoted rate (BookType 4) is an hourly rate. */
    public int getHourly_Rate() { return Hourly_Rate; }
    /** When the rate of a BookType 4 booking was quoted. */
    public Date getTimeChooseGetRate() { return TimeChooseGetRate; }
    public GetRate getGetRate() { return GetRate; }
}
