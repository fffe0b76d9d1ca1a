/*
 * Holds one limousine company offered for choosing a provider: its contact details, web service
 * address, distance in Miles and position in the list. Apart from the position and the
 * authentication code, both set after creation, the values are only read.
 */
package com.cyreTra.Object;

/**
 * A limousine company (provider) as getAuthenticationCode and the provider list return it.
 */
public class Provider {
    private String CustomerID = "", CustCode = "", WebServiceURL = "", Name = "", Address = "", City = "",
            State = "", Zip = "", TollFree = "", Email = "", Phone = "", Website = "", AuthenCode = "";
    private double Miles;
    private int Pos;

    public String getCustomerID() { return CustomerID; }
    public String getCustCode() { return CustCode; }
    public String getWebServiceURL() { return WebServiceURL; }
    public String getName() { return Name; }
    public String getAddress() { return Address; }
    public String getCity() { return City; }
    public String getState() { return State; }
    public String getZip() { return Zip; }
    public String getTollFree() { return TollFree; }
    public String getEmail() { return Email; }
    public String getPhone() { return Phone; }
    public String getWebsite() { return Website; }
    public String getAuthenCode() { return AuthenCode; }
    public void setAuthenCode(String authenCode) { AuthenCode = authenCode; }
    public double getMiles() { return Miles; }
    /**
     * The int position is boxed on return, so the result is never null.
     */
    public Integer getPos() { return Pos; }
    public void setPos(int pos) { Pos = pos; }

    /**
     * The detail line of the provider list: address, city, state and zip.
     */
    @Override
    public String toString() {
        // Empty parts leave only the separators, so all fields empty give " ,  ". With values it
        // reads like "12 Oak Ave Springfield, IL 62701".
        return Address + " " + City + ", " + State + " " + Zip;
    }

    /** Address of the company logo. */
    private String URL_Image_P = "";
    public String getURL_Image_P() { return URL_Image_P; }
}
