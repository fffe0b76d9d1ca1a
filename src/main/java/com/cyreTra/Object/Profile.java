package com.cyreTra.Object;

/**
 * The customer's profile as getCustomerProfileOnPhoneEN returns it.
 */
public class Profile {
}
