package com.cyreTra.Util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.LoginP;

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
}
