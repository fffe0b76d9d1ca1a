/*
 * Adds credentials to a Maps request URL that must already have a query, since both methods append
 * with "&". returnURL adds the client id and signs the path and query with HMAC-SHA1 over the
 * crypto key; returnURLAPIKey only appends the key.
 */
package com.cyreTra.Util;

import android.util.Base64;

import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Adds the credentials of a Maps request: a client id signed with the crypto key, or an API key.
 */
public class GoogleBusiness {

    public String returnURL(String url, String clientID, String cryptoKey) {
        try {
            URL u = new URL(url + "&client=" + clientID);
            String resource = u.getPath() + '?' + u.getQuery();
            // The key comes in URL-safe Base64, so '-' and '_' become '+' and '/' before decoding;
            // the signature is turned back the same way.
            byte[] key = Base64.decode(cryptoKey.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(resource.getBytes()), Base64.NO_WRAP)
                    .replace('+', '-').replace('/', '_');
            return u.getProtocol() + "://" + u.getAuthority() + resource + "&signature=" + signature;
        } catch (Exception e) {
            MyLog.e("GoogleBusiness", e.toString());
            // On any failure the URL goes out unsigned and without the client id.
            return url;
        }
    }

    public String returnURLAPIKey(String url, String apiKey) {
        return url + "&key=" + apiKey;
    }
}
