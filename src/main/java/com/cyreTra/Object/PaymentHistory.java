package com.cyreTra.Object;

/**
 * A payment saved in the customer's profile (card numbers come encrypted), with the name of
 * the account's group.
 */
public class PaymentHistory extends BS_PaymentHistory {
    private String GroupName = "";

    public String getGroupName() { return GroupName; }
}
