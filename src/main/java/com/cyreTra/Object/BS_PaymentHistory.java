/*
 * Carries the payment chosen for a reservation from the booking steps into the booking request.
 * Reservation_BS holds one, and PaymentHistory extends it with profile fields.
 * Reservation_BS.convertDataForBook copies a booked trip's payment into it field by field through
 * the setters.
 */
package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * The payment of a reservation: a card (PayMethod 1 American Express, 2 Master Card, 3 Visa,
 * 6 Discover, 10 Diners Club, 12 JCB), a billing account (4, with its groups), or cash (5),
 * check (7), bonus (9), others (13). eBiz_* name the card stored at the payment gateway.
 */
public class BS_PaymentHistory {
    /**
     * Strings start as empty text except AccountOnHold, which starts as "0". SaveAs has a getter
     * but no setter here, so this class never changes it.
     */
    private String PayMethod = "", PayType = "", AcctName = "", CustomerAcct = "", Card_ExpDt = "", Card_Street = "",
            Card_zip = "", CVV = "", eBiz_CustomerToken = "", eBiz_CustomerInternalId = "", eBiz_Email = "",
            AccountOnHold = "0", AccountGroup = "", SaveAs = "";
    /**
     * Reads 0 until setPOReqAccount is called.
     */
    private int POReqAccount;
    /**
     * The group list starts empty rather than null. setAccountGroupList replaces the reference,
     * and getAccountGroupList hands out that same list, so a caller's edits change this payment.
     */
    private ArrayList<AccountGroupList> AccountGroupList = new ArrayList<>();

    public String getPayMethod() { return PayMethod; }
    public void setPayMethod(String payMethod) { PayMethod = payMethod; }
    public String getPayType() { return PayType; }
    public void setPayType(String payType) { PayType = payType; }
    public String getAcctName() { return AcctName; }
    public void setAcctName(String acctName) { AcctName = acctName; }
    public String getCustomerAcct() { return CustomerAcct; }
    /**
     * convertDataForBook passes the account number when PayMethod is "4" and the decrypted card
     * number otherwise, so this one field holds either kind.
     */
    public void setCustomerAcct(String customerAcct) { CustomerAcct = customerAcct; }
    public String getCard_ExpDt() { return Card_ExpDt; }
    public void setCard_ExpDt(String expDt) { Card_ExpDt = expDt; }
    public String getCard_Street() { return Card_Street; }
    public void setCard_Street(String street) { Card_Street = street; }
    public String getCard_zip() { return Card_zip; }
    public void setCard_zip(String zip) { Card_zip = zip; }
    public String getCVV() { return CVV; }
    public void setCVV(String cvv) { CVV = cvv; }
    public String geteBiz_CustomerToken() { return eBiz_CustomerToken; }
    public void seteBiz_CustomerToken(String token) { eBiz_CustomerToken = token; }
    public String geteBiz_CustomerInternalId() { return eBiz_CustomerInternalId; }
    public void seteBiz_CustomerInternalId(String id) { eBiz_CustomerInternalId = id; }
    public String geteBiz_Email() { return eBiz_Email; }
    public void seteBiz_Email(String email) { eBiz_Email = email; }
    public String getAccountOnHold() { return AccountOnHold; }
    public void setAccountOnHold(String onHold) { AccountOnHold = onHold; }
    public String getAccountGroup() { return AccountGroup; }
    public void setAccountGroup(String group) { AccountGroup = group; }
    public String getSaveAs() { return SaveAs; }
    public int getPOReqAccount() { return POReqAccount; }
    public void setPOReqAccount(int required) { POReqAccount = required; }
    public ArrayList<AccountGroupList> getAccountGroupList() { return AccountGroupList; }
    public void setAccountGroupList(ArrayList<AccountGroupList> list) { AccountGroupList = list; }
}
