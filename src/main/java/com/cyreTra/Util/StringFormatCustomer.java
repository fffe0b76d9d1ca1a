package com.cyreTra.Util;

/**
 * Address forms of the web service.
 */
public class StringFormatCustomer {
    /**
     * The https site of a service URL: "http://host:8089/ipadwebservice/service.svc" gives
     * "https://host/ipadwebservice/" (an http port gives way to the https default).
     */
    public static String getLinkFormWebservice(String serviceURL) {
        return serviceURL.replaceFirst("^http://([^/:]+)(:\\d+)?", "https://$1").replaceFirst("(?i)service\\.svc$", "");
    }
}
