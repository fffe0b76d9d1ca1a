// Part of the stand-in web service (see StandInServer): the customer's saved payments (the
// profile), the default booking setting, and the zone rates.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class Payment {
    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        calls.put("getCustomerProfileOnPhoneEN", Payment::profile);
        calls.put("processCustomerProfileEN", Payment::saveDefault);
        calls.put("processGetZoneRates", Payment::zoneRates);
    }

    /** Fields: customer id, device, user. The customer's payments; card numbers encrypted. */
    static String profile(StandInServer.Request r) throws Exception {
        JSONArray all = r.server.data.getJSONArray("payments"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = new JSONObject(all.getJSONObject(i).toString());
            if (!p.optString("CustomerID").equals(r.f(0))) continue;
            if (!p.optString("PayMethod").equals("4")) p.put("CustomerAcct", StandInServer.encrypt(p.optString("CustomerAcct")));
            out.put(p);
        }
        return new JSONObject().put("ArrPaymentHistory", out).toString();
    }

    /** Fields: device, user, SAVEDEFAULT, customer id, the setting (encrypted when the company says so). */
    static String saveDefault(StandInServer.Request r) throws Exception {
        JSONObject c = StandInServer.find(r.server.data.getJSONArray("customers"), "CustomerID", r.f(3));
        if (c == null || !r.f(2).equals("SAVEDEFAULT")) return new JSONObject().put("ResultDes", "Unable to save the default payment!").toString();
        boolean encrypted = r.server.data.getJSONObject("company").optBoolean("EncryptData");
        c.put("DefaultWebBookingSetting", encrypted ? StandInServer.decrypt(r.f(4)) : r.f(4));
        return new JSONObject().put("ResultDes", "Your default payment has been saved.").toString();
    }

    /** sDataParam: pickup zip, drop-off zip, vehicle type, hours, each ended by [!]. */
    static String zoneRates(StandInServer.Request r) throws Exception {
        String[] f = r.body.optString("sDataParam").split("\\[!\\]");
        JSONObject rate = rate(r, f[0], f[1], f[2], Double.parseDouble(f[3]));
        return rate == null ? "{}" : rate.toString();
    }

    /**
     * The vehicle type's hourly rate times the hours, or its base rate plus its rate per mile
     * between the stops' zones; null when a stop lies in no zone.
     */
    static JSONObject rate(StandInServer.Request r, String fromZip, String toZip, String vehicleType, double hours) throws Exception {
        JSONObject from = zone(r, fromZip), to = zone(r, toZip);
        JSONObject vehicle = StandInServer.find(r.server.data.getJSONArray("vehicleTypes"), "Vehicle_type", vehicleType);
        if (from == null || to == null || vehicle == null) return null;
        double rate = hours > 0 ? vehicle.getDouble("HourlyRate") * hours : vehicle.getDouble("BaseRate")
                + vehicle.getDouble("MileRate") * StandInServer.miles(from.getDouble("Latitude"), from.getDouble("Longitude"),
                to.getDouble("Latitude"), to.getDouble("Longitude"));
        return new JSONObject().put("ZoneRate", Math.round(rate * 100) / 100.0)
                .put("PickupZone", from.getString("Zone")).put("DropoffZone", to.getString("Zone"));
    }

    private static JSONObject zone(StandInServer.Request r, String zip) throws Exception {
        JSONArray zones = r.server.data.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            if (zip.startsWith(zones.getJSONObject(i).getString("ZipPrefix"))) return zones.getJSONObject(i);
        }
        return null;
    }
}
