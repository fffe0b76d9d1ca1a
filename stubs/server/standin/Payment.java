// Part of the stand-in web service (see StandInServer): the customer's saved payments (the
// profile) and saving a card in it, the default booking setting, and the zone rates.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class Payment {
    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        calls.put("getCustomerProfileOnPhoneEN", Payment::profile);
        calls.put("processCustomerProfileEN", Payment::saveDefault);
        calls.put("processGetZoneRates", Payment::zoneRates);
        calls.put("processCustomerDataEN", Payment::saveCard);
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

    /**
     * Fields: device, user, record key ("0" adds), CUSTACCTHISTSAVE, the card: customer id, name,
     * number (encrypted when the company says so), pay method, expiry MM/dd/yyyy, street, zip,
     * split by [!]. Adds or changes the customer's card; refuses an unknown record and a number
     * already on another of the customer's cards. Answers in XML (pull_parse).
     */
    static String saveCard(StandInServer.Request r) throws Exception {
        String[] d = r.f(4).split("\\[!\\]", -1);
        JSONArray all = r.server.data.getJSONArray("payments");
        JSONObject card = r.f(2).equals("0") ? new JSONObject().put("CustomerID", d[0]) : StandInServer.find(all, "AcctHistKey", r.f(2));
        if (!r.f(3).equals("CUSTACCTHISTSAVE") || d.length != 7 || card == null || !card.optString("CustomerID").equals(d[0]))
            return Customers.xml(1, "Unable to save the card!");
        String number = r.server.data.getJSONObject("company").optBoolean("EncryptData") ? StandInServer.decrypt(d[2]) : d[2];
        int key = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p != card && p.optString("CustomerID").equals(d[0]) && p.optString("CustomerAcct").equals(number))
                return Customers.xml(2, "This card is already in your profile.");
            key = Math.max(key, p.optInt("AcctHistKey"));
        }
        if (r.f(2).equals("0")) all.put(card.put("AcctHistKey", String.valueOf(key + 1)));
        JSONObject types = new JSONObject("{'1':'American Express', '2':'Master Card', '3':'Visa', '6':'Discover', '10':'Diners Club', '12':'JCB'}");
        card.put("PayMethod", d[3]).put("PayType", types.optString(d[3])).put("AcctName", d[1]).put("CustomerAcct", number)
                .put("Card_ExpDt", d[4].replaceFirst("/\\d+/", "/")).put("Card_Street", d[5]).put("Card_zip", d[6]);
        return Customers.xml(0, "Your card has been saved.");
    }
}
