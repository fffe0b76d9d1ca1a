package com.cyreTra.Object;

/**
 * A payment saved in the customer's profile (card numbers come encrypted), with the name of
 * the account's group and the key of its record.
 */
public class PaymentHistory extends BS_PaymentHistory {
    private String GroupName = "", AcctHistKey = "";

    public String getGroupName() { return GroupName; }
    public String getAcctHistKey() { return AcctHistKey; }
}
