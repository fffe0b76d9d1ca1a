package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * The customer's profile as getCustomerProfileOnPhoneEN returns it: the saved payments.
 */
public class Profile {
    private ArrayList<PaymentHistory> ArrPaymentHistory = new ArrayList<>();

    public ArrayList<PaymentHistory> getArrPaymentHistory() { return ArrPaymentHistory; }
}
