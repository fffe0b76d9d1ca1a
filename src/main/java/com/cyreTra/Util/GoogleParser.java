package com.cyreTra.Util;

import com.cyreTra.Connect.Connect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the first leg of the first route of a directions answer.
 */
public class GoogleParser {
    private final String url;

    public GoogleParser(String url) {
        this.url = url;
    }

    /**
     * Returns null when the service answers no route.
     */
    public RouteMap parse() {
        try {
            JSONObject leg = new JSONObject(Connect.Connect(url)).getJSONArray("routes").getJSONObject(0)
                    .getJSONArray("legs").getJSONObject(0);
            JSONObject end = leg.getJSONObject("end_location");
            return new RouteMap(end.getDouble("lat"), end.getDouble("lng"),
                    leg.getJSONObject("distance").getInt("value"), leg.getJSONObject("duration").getInt("value"));
        } catch (JSONException e) {
            MyLog.e("GoogleParser", e.toString());
            return null;
        }
    }
}
