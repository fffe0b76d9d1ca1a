// Part of the stand-in (see StandInServer): the outside hosts the app asks, which can't be had
// here: Google Maps geocoding (forward and reverse) and directions, and geonames' time zone.
// Answers are computed from the named places of standin.json ("places") and sent gzip-compressed.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

class Outside {
    /** Driving speed of the directions: 30 mph in meters per second. */
    private static final double SPEED = 13.4112;

    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        calls.put("/maps/api/geocode/json", Outside::geocode);
        calls.put("/maps/api/directions/json", Outside::directions);
        calls.put("/timezoneJSON", Outside::timeZone);
    }

    /** address=…: the place it names; latlng=lat,lng: the nearest place. */
    static String geocode(StandInServer.Request r) throws Exception {
        JSONObject p = r.body.has("latlng") ? nearest(r, point(r, r.body.getString("latlng"))) : named(r, r.body.optString("address"));
        JSONArray results = new JSONArray();
        if (p != null) {
            results.put(new JSONObject().put("formatted_address", p.getString("name"))
                    .put("geometry", new JSONObject().put("location", location(new double[]{p.getDouble("lat"), p.getDouble("lng")}))));
        }
        return new JSONObject().put("results", results).put("status", p == null ? "ZERO_RESULTS" : "OK").toString();
    }

    /** origin, destination ("lat,lng" or a place): one leg, the straight-line distance at SPEED. */
    static String directions(StandInServer.Request r) throws Exception {
        double[] a = point(r, r.body.optString("origin")), b = point(r, r.body.optString("destination"));
        JSONArray routes = new JSONArray();
        if (a != null && b != null) {
            int meters = (int) Math.round(StandInServer.miles(a[0], a[1], b[0], b[1]) * 1609.344);
            int seconds = (int) Math.round(meters / SPEED);
            routes.put(new JSONObject().put("legs", new JSONArray().put(new JSONObject()
                    .put("start_location", location(a)).put("end_location", location(b))
                    .put("distance", new JSONObject().put("value", meters).put("text", String.format("%.1f km", meters / 1000.0)))
                    .put("duration", new JSONObject().put("value", seconds).put("text", (seconds + 30) / 60 + " mins")))));
        }
        return new JSONObject().put("routes", routes).put("status", routes.length() == 0 ? "NOT_FOUND" : "OK").toString();
    }

    /** geonames timezoneJSON: the time now in the time zone of the place nearest to lat, lng. */
    static String timeZone(StandInServer.Request r) throws Exception {
        ZoneId zone = ZoneId.of(nearest(r, new double[]{r.body.getDouble("lat"), r.body.getDouble("lng")}).getString("timezoneId"));
        return new JSONObject().put("lat", r.body.getDouble("lat")).put("lng", r.body.getDouble("lng"))
                .put("timezoneId", zone.getId())
                .put("time", LocalDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))).toString();
    }

    /** The body gzip-compressed, as these hosts send it. */
    static byte[] gzip(HttpExchange ex, byte[] out) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(bos)) {
            z.write(out);
        }
        ex.getResponseHeaders().set("Content-Encoding", "gzip");
        return bos.toByteArray();
    }

    /** "lat,lng", or the coordinates of the place the text names; null when none. */
    private static double[] point(StandInServer.Request r, String text) throws Exception {
        if (text.matches("-?[0-9.]+,-?[0-9.]+")) {
            String[] s = text.split(",");
            return new double[]{Double.parseDouble(s[0]), Double.parseDouble(s[1])};
        }
        JSONObject p = named(r, text);
        return p == null ? null : new double[]{p.getDouble("lat"), p.getDouble("lng")};
    }

    /** The first place whose name the address contains, or that contains the address (letters and digits only). */
    private static JSONObject named(StandInServer.Request r, String address) throws Exception {
        String a = plain(address);
        JSONArray places = r.server.data.getJSONArray("places");
        for (int i = 0; i < places.length() && !a.isEmpty(); i++) {
            String name = plain(places.getJSONObject(i).getString("name"));
            if (a.contains(name) || name.contains(a)) return places.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject nearest(StandInServer.Request r, double[] p) throws Exception {
        JSONArray places = r.server.data.getJSONArray("places");
        JSONObject best = null;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject q = places.getJSONObject(i);
            double d = StandInServer.miles(p[0], p[1], q.getDouble("lat"), q.getDouble("lng"));
            if (d < min) {
                min = d;
                best = q;
            }
        }
        return best;
    }

    private static String plain(String s) {
        return s.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    private static JSONObject location(double[] p) throws Exception {
        return new JSONObject().put("lat", p[0]).put("lng", p[1]);
    }
}
