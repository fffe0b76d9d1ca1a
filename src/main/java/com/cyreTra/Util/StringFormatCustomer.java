package com.cyreTra.Util;

/**
 * Address forms of the web service.
 */
public class StringFormatCustomer {
    /**
     * The https site of a service URL: ".../ipadwebservice/service.svc" gives ".../ipadwebservice/".
     */
    public static String getLinkFormWebservice(String serviceURL) {
        return serviceURL.replaceFirst("^http://", "https://").replaceFirst("(?i)service\\.svc$", "");
    }
}
