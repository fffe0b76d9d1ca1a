// Part of the stand-in web service (see StandInServer): new customers and deleting a customer.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

class Customers {
    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        calls.put("processNewCustomerEN", Customers::newCustomer);
        calls.put("processDeleteCustomerDataEN", Customers::deleteCustomer);
    }

    /**
     * Fields: device, processType, the form's JSON. A user name or email already known → "3", which
     * asks to link; processType 2 then stores the login under that customer (a taken user name is
     * updated). A user name and email of two different customers → "1"; registration closed → "2".
     */
    static String newCustomer(StandInServer.Request r) throws Exception {
        JSONObject form = new JSONObject(r.f(2));
        JSONArray customers = r.server.data.getJSONArray("customers");
        JSONObject byUser = StandInServer.find(customers, "UserName", form.optString("UserName"));
        JSONObject byEmail = StandInServer.find(customers, "Email", form.optString("Email"));
        JSONObject match = byEmail != null ? byEmail : byUser;
        boolean link = r.f(1).equals("2");
        if (!r.server.data.getJSONObject("company").optString("NewCustomerDisable").equals("0"))
            return answer(link, 2, "New customers can not register here. Please call the office.");
        if (byUser != null && byEmail != null && byUser.getInt("CustomerID") != byEmail.getInt("CustomerID"))
            return answer(link, 1, "User name " + form.optString("UserName") + " belongs to another customer.");
        if (match != null && !link)
            return answer(false, 3, "This user name or email is already registered. Do you want to link this login to that customer?");
        JSONObject login = byUser != null ? byUser : new JSONObject();
        for (Iterator<String> keys = form.keys(); keys.hasNext(); ) {
            String key = keys.next();
            login.put(key, form.getString(key));
        }
        int id = 0;
        for (int i = 0; i < customers.length(); i++) id = Math.max(id, customers.getJSONObject(i).getInt("CustomerID"));
        login.put("CustomerID", match != null ? match.getInt("CustomerID") : id + 1);
        if (byUser == null) customers.put(login);
        return answer(link, 0, "Welcome " + form.optString("FirstName") + "! Your account is ready; please log in.");
    }

    /** Result_Step_2 for processType 0, Result for processType 2. */
    private static String answer(boolean link, int id, String text) throws Exception {
        return link ? new JSONObject().put("Result", id).put("ErrorMessage", text).toString()
                : new JSONObject().put("ResultID", String.valueOf(id)).put("ResultDescription", text).toString();
    }

    /**
     * Fields: device, user name, type. Type 0 asks: 0 when the login is its customer's only one,
     * 1 when the customer has other logins. Type 1 then removes the customer with its logins, type 2
     * only this login. Answers in XML (pull_parse).
     */
    static String deleteCustomer(StandInServer.Request r) throws Exception {
        JSONArray customers = r.server.data.getJSONArray("customers");
        JSONObject login = StandInServer.find(customers, "UserName", r.f(1));
        if (login == null) return xml(r.f(2).equals("0") ? 2 : 1, "Customer not found.");
        int id = login.getInt("CustomerID"), logins = 0;
        for (int i = 0; i < customers.length(); i++) if (customers.getJSONObject(i).getInt("CustomerID") == id) logins++;
        if (r.f(2).equals("0")) {
            return logins == 1 ? xml(0, "Do you want to delete your account? This can not be undone.")
                    : xml(1, "Your customer account has " + logins + " logins. Only this login will be deleted. Continue?");
        }
        for (int i = customers.length() - 1; i >= 0; i--) {
            JSONObject c = customers.getJSONObject(i);
            if (c == login || r.f(2).equals("1") && c.getInt("CustomerID") == id) customers.remove(i);
        }
        return xml(0, "Your account has been deleted.");
    }

    static String xml(int id, String text) {
        return "<Result><ResultID>" + id + "</ResultID><ResultDes>" + text + "</ResultDes></Result>";
    }
}
