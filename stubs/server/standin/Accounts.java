// Part of the stand-in web service (see StandInServer): provider codes and logins.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class Accounts {
    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        calls.put("getAuthenticationCode", Accounts::getAuthenticationCode);
        calls.put("LoginPEN", Accounts::loginPEN);
        calls.put("getLiveryCoachDataFromTableEN", Accounts::serviceURLs);
        lists.put("LIVERYCOACHCUSTOMERS", Accounts::providers);
    }

    /** The providers with their distance from the device (data "device"). */
    static String providers(StandInServer.Request r) throws Exception {
        JSONArray all = r.server.data.getJSONArray("providers");
        JSONObject device = r.server.data.getJSONObject("device");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = new JSONObject(all.getJSONObject(i).toString());
            p.put("Miles", StandInServer.miles(device.getDouble("Latitude"), device.getDouble("Longitude"),
                    p.getDouble("Latitude"), p.getDouble("Longitude")));
            out.put(p);
        }
        return out.toString();
    }

    /** Fields: device, iPad password, table, key, ... The service URLs, for the right password only. */
    static String serviceURLs(StandInServer.Request r) throws Exception {
        if (!r.f(1).equals(r.server.data.getString("ipadPassword"))) return "";
        JSONArray out = new JSONArray();
        JSONArray urls = r.server.data.getJSONArray("serviceURLs");
        for (int i = 0; i < urls.length(); i++) out.put(new JSONObject().put("IPADWebServiceURL", urls.getString(i)));
        return out.toString();
    }

    /** The provider of sCustCode, or {} for an unknown code. */
    static String getAuthenticationCode(StandInServer.Request r) throws Exception {
        JSONObject p = StandInServer.find(r.server.data.getJSONArray("providers"), "CustCode", r.body.optString("sCustCode"));
        return p == null ? "{}" : p.toString();
    }

    /** Fields: user, password, -, device, version, push id, ... The company's settings plus the customer. */
    static String loginPEN(StandInServer.Request r) throws Exception {
        JSONObject c = StandInServer.find(r.server.data.getJSONArray("customers"), "UserName", r.f(0));
        if (c == null || !c.optString("Password").equals(r.f(1))) {
            return new JSONObject().put("CustomerID", 0).put("ResultDes", "Invalid user name or password!").toString();
        }
        if (!r.f(5).equals("")) c.put("DeviceID", r.f(5));
        JSONObject login = new JSONObject(r.server.data.getJSONObject("company").toString());
        login.put("CustomerID", c.getInt("CustomerID"));
        login.put("CustomerName", c.optString("FirstName") + " " + c.optString("LastName"));
        login.put("DefaultWebBookingSetting", c.optString("DefaultWebBookingSetting"));
        return login.toString();
    }
}
