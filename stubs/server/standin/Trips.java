// Part of the stand-in web service (see StandInServer): the customers' trips (data "trips", with
// "chauffeurs", "vehicles", "messages" and "flights"): the trip list, a trip's detail, stops,
// passengers and price, cancelling a trip, the FlightView flight-status XML, a trip's messages,
// and where its chauffeur is.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Trips {
    /** When the chauffeurs set out: the stand-in's start. */
    static final long STARTED = System.currentTimeMillis();

    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        lists.put("TRIPSLIST", Trips::list);
        lists.put("PUDOADDRESSESLIST", r -> trip(r, r.f(3)).getJSONArray("Stops").toString());
        lists.put("PASSENGERSLIST", r -> trip(r, r.f(3)).getJSONArray("Passengers").toString());
        calls.put("GetReservationDetailForChauffeursEN", Trips::detail);
        calls.put("processGetTripPriceByTripID", r -> price(trip(r, r.body.optString("iTripID"))).toString());
        calls.put("getFlightViewURLList", Trips::flightViews);
        calls.put("/flightview/verify", Trips::flightStatus);
        lists.put("TRIPMESSAGES", r -> messages(r, r.f(3).substring(r.f(3).lastIndexOf(':') + 1)));
        calls.put("processDeleteMessage", Trips::deleteMessages);
        calls.put("getGPSPositionEN", Trips::gpsPosition);
        // the other processReservation requests (bookings) stay with whoever registered them
        StandInServer.Call other = calls.get("processReservation");
        calls.put("processReservation", r -> r.body.optString("sRequestType").equals("RESERVATION:CANCEL") ? cancel(r)
                : other == null ? "" : other.answer(r));
    }

    /** The trip of id, which may follow "::" as in the list requests. */
    static JSONObject trip(StandInServer.Request r, String id) throws Exception {
        return StandInServer.find(r.server.data.getJSONArray("trips"), "TripID", id.substring(id.lastIndexOf(':') + 1));
    }

    static JSONObject of(StandInServer.Request r, String key, String idKey, JSONObject trip) throws Exception {
        JSONObject o = StandInServer.find(r.server.data.getJSONArray(key), idKey, trip.optString(idKey));
        return o == null ? new JSONObject() : o;
    }

    static String position(JSONObject o) {
        return o.optString("Latitude") + "," + o.optString("Longitude");
    }

    /** Fields: device, TRIPSLIST, user, customer id. The customer's trips with their list fields. */
    static String list(StandInServer.Request r) throws Exception {
        JSONArray trips = r.server.data.getJSONArray("trips"), out = new JSONArray();
        JSONArray messages = r.server.data.optJSONArray("messages");
        for (int i = 0; i < trips.length(); i++) {
            JSONObject t = trips.getJSONObject(i);
            if (!t.optString("CustomerID").equals(r.f(3))) continue;
            JSONObject o = new JSONObject(t.toString());
            JSONObject c = of(r, "chauffeurs", "ChauffeurID", t), v = of(r, "vehicles", "VehicleID", t);
            JSONArray p = t.getJSONArray("Passengers");
            int n = count(t);
            // a booking left partial has no passengers yet
            o.put("Passenger_Name", (p.length() > 0 ? p.getJSONObject(0).getString("Name") : "") + (n > 1 ? " (" + n + ")" : ""));
            o.put("ChauffeurDeviceToken", c.optString("DeviceToken"));
            o.put("ChauffeurPosition", position(c));
            o.put("VehiclePosition", position(v));
            o.put("VehicleDesc", v.optString("VehicleType"));
            if (!t.has("DODateTime")) {
                SimpleDateFormat pu = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.US);
                o.put("DODateTime", new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.US)
                        .format(pu.parse(t.getString("PUDate") + " " + t.getString("PUTime")).getTime() + 3600000));
            }
            int unread = 0;
            for (int m = 0; messages != null && m < messages.length(); m++) {
                JSONObject msg = messages.getJSONObject(m);
                if (msg.optString("TripID").equals(t.getString("TripID")) && msg.optBoolean("IsNew")) unread++;
            }
            o.put("NewMessageCount", unread);
            out.put(o);
        }
        return out.toString();
    }

    /** Fields: trip id, device, user, ... The trip with its chauffeur, vehicle, passengers, stops and total. */
    static String detail(StandInServer.Request r) throws Exception {
        JSONObject t = trip(r, r.f(0));
        JSONObject o = new JSONObject(t.toString());
        JSONObject c = of(r, "chauffeurs", "ChauffeurID", t), v = of(r, "vehicles", "VehicleID", t);
        o.put("ChauffeurName", c.optString("ChauffeurName"));
        o.put("ChauffeurPhone", c.optString("ChauffeurPhone"));
        o.put("VehicleType", v.has("VehicleType") ? v.getString("VehicleType") + " (Ordered: " + t.optString("VehicleType") + ")"
                : t.optString("VehicleType"));
        o.put("VehicleLicensePlate", v.optString("VehicleLicensePlate"));
        o.put("VehicleImageName", v.optString("VehicleImageName"));
        o.put("CreditCardNum", StandInServer.encrypt(t.optString("CreditCardNum")));
        o.put("NumOfPassengers", count(t));
        o.put("PassengersList", t.getJSONArray("Passengers"));
        o.put("PUDOList", t.getJSONArray("Stops"));
        o.put("TotalDue", price(t).getString("TotalDue"));
        return o.toString();
    }

    /** The passenger count booked, or for a trip booked without one, its passengers. */
    static int count(JSONObject t) throws Exception {
        return t.optInt("NumOfPassengers", t.getJSONArray("Passengers").length());
    }

    /** The trip's price from its charges, percentages, special gratuity and deposit. */
    static JSONObject price(JSONObject t) throws Exception {
        double base = t.optDouble("TripCharges", 0), addl = 0;
        StringBuilder items = new StringBuilder();
        JSONArray charges = t.optJSONArray("AdditionalCharges");
        for (int i = 0; charges != null && i < charges.length(); i++) {
            JSONObject c = charges.getJSONObject(i);
            addl += c.getDouble("Amount");
            items.append(i > 0 ? "[$]" : "").append(c.getString("Name")).append("[!]").append(c.getDouble("Amount"));
        }
        double taxPct = t.optDouble("Tax_Pct", 0), gratuityPct = t.optDouble("Gratuity_Pct", 0);
        double special = t.optDouble("Special_Gratuity", 0), deposit = t.optDouble("Deposit", 0);
        double tax = (base + addl) * taxPct / 100, gratuity = base * gratuityPct / 100;
        double total = base + addl + tax + gratuity + special;
        return new JSONObject().put("TripCharges", "" + base).put("ListAdditionalCharges", items.toString())
                .put("TotalAdditionalCharges", "" + addl).put("Tax_Pct", "" + taxPct).put("TaxAmount", "" + tax)
                .put("Gratuity_Pct", "" + gratuityPct).put("GratuityAmount", "" + gratuity)
                .put("Special_Gratuity", "" + special).put("CustomerTotal", "" + total).put("Deposit", "" + deposit)
                .put("TotalDue", "" + (total - deposit)).put("LabelTax", "Tax").put("LabelGratuity", "Std. Gratuity")
                .put("LabelSpecialGratuity", "Spc. Gratuity");
    }

    /** sTripID: the trip is canceled when it may be. */
    static String cancel(StandInServer.Request r) throws Exception {
        JSONObject t = trip(r, r.body.optString("sTripID"));
        if (t == null || t.optInt("AllowToCancel") == 0) {
            return new JSONObject().put("ResultID", "1").put("ResultDescription", "This trip can not be canceled.").toString();
        }
        t.put("Status", "Canceled");
        return new JSONObject().put("ResultID", "0").put("ResultDescription", "").toString();
    }

    static JSONObject flight(StandInServer.Request r, String acid) throws Exception {
        JSONArray flights = r.server.data.getJSONArray("flights");
        for (int i = 0; i < flights.length(); i++) {
            JSONObject f = flights.getJSONObject(i);
            if ((f.getString("Airline") + f.getString("FlightNumber")).equals(acid)) return f;
        }
        return null;
    }

    /** tripID: a picture of each of the trip's flights that is in the air. */
    static String flightViews(StandInServer.Request r) throws Exception {
        JSONArray stops = trip(r, r.body.optString("tripID")).getJSONArray("Stops"), out = new JSONArray();
        for (int i = 0; i < stops.length(); i++) {
            String acid = stops.getJSONObject(i).optString("Airline") + stops.getJSONObject(i).optString("Flight_Nbr");
            JSONObject f = flight(r, acid);
            if (f != null && f.getString("Status").equals("InAir")) {
                out.put(new JSONObject().put("Title", f.getString("AirlineName") + " " + f.getString("FlightNumber"))
                        .put("Surl", "http://127.0.0.1:" + StandInServer.PORT + "/flightview/" + acid + ".png"));
            }
        }
        return out.toString();
    }

    /** ACID and DEPAP/DEPDATE or ARRAP/ARRDATE (yyyyMMdd): the flight's status, or a "not found" result. */
    static String flightStatus(StandInServer.Request r) throws Exception {
        boolean dep = r.body.has("DEPAP");
        JSONObject f = flight(r, r.body.optString("ACID"));
        JSONObject side = f == null ? null : f.getJSONObject(dep ? "Departure" : "Arrival");
        if (side == null || !side.getString("AirportCode").equals(r.body.optString(dep ? "DEPAP" : "ARRAP"))
                || !side.getString("Date").replace("-", "").equals(r.body.optString(dep ? "DEPDATE" : "ARRDATE"))) {
            return "<FlightViewResults><Result><ResultMessage>No flight found</ResultMessage></Result><Empty/></FlightViewResults>";
        }
        return "<FlightViewResults><OK/><Flight><FlightId><FlightNumber>" + f.getString("FlightNumber") + "</FlightNumber></FlightId>"
                + "<Airline><AirlineCode>" + f.getString("Airline") + "</AirlineCode><AirlineName>" + f.getString("AirlineName")
                + "</AirlineName></Airline><FlightStatus><" + f.getString("Status") + "/></FlightStatus>"
                + side("Departure", f.getJSONObject("Departure")) + side("Arrival", f.getJSONObject("Arrival"))
                + "</Flight></FlightViewResults>";
    }

    /** One end of a flight: airport, scheduled time, the airline's time when it has one, terminal, gate, baggage. */
    static String side(String tag, JSONObject s) throws Exception {
        return "<" + tag + "><Airport><AirportCode>" + s.getString("AirportCode") + "</AirportCode><AirportName>"
                + s.getString("AirportName") + "</AirportName><City><CityName>" + s.getString("CityName") + "</CityName><StateId>"
                + s.getString("StateId") + "</StateId></City></Airport><DateTime><Date>" + s.getString("Date") + "</Date><Time>"
                + s.getString("Time") + "</Time></DateTime>"
                + (s.has("AirlineTime") ? "<DateTime><Date>" + s.getString("Date") + "</Date><Time>" + s.getString("AirlineTime")
                + "</Time><AirlineData/></DateTime>" : "")
                + "<Terminal>" + s.optString("Terminal") + "</Terminal><Gate>" + s.optString("Gate") + "</Gate><Baggage>"
                + s.optString("Baggage") + "</Baggage></" + tag + ">";
    }

    /** The trip's messages; each counts as read from then on (OldMessasge). */
    static String messages(StandInServer.Request r, String tripID) throws Exception {
        JSONArray all = r.server.data.getJSONArray("messages"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (!m.getString("TripID").equals(tripID)) continue;
            out.put(new JSONObject(m.toString()).put("OldMessasge", !m.optBoolean("IsNew")));
            m.put("IsNew", false);
        }
        return out.toString();
    }

    /** sTripID, sMessageIDs ("1,2"): those messages removed; answers the trip's messages. */
    static String deleteMessages(StandInServer.Request r) throws Exception {
        String tripID = r.body.optString("sTripID");
        List<String> ids = Arrays.asList(r.body.optString("sMessageIDs").split(","));
        JSONArray all = r.server.data.getJSONArray("messages");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject m = all.getJSONObject(i);
            if (m.getString("TripID").equals(tripID) && ids.contains(m.getString("MessageID"))) all.remove(i);
        }
        return messages(r, tripID);
    }

    /** A stop as an address: street, city, state and zip, or its description. */
    static String address(JSONObject stop) {
        return stop.optString("Street").isEmpty() ? stop.optString("PUDODesciption")
                : stop.optString("Street") + ", " + stop.optString("City") + ", " + stop.optString("State") + " " + stop.optString("Zip");
    }

    /**
     * Fields: device, customer, trip id, longitude, latitude. The trip's status, its chauffeur's and
     * vehicle's positions and its pickup and drop-off; on the way, the chauffeur drives toward the
     * pickup at 30 mph from the stand-in's start.
     */
    static String gpsPosition(StandInServer.Request r) throws Exception {
        JSONObject t = trip(r, r.f(2));
        JSONObject c = of(r, "chauffeurs", "ChauffeurID", t), v = of(r, "vehicles", "VehicleID", t);
        JSONArray stops = t.getJSONArray("Stops");
        JSONObject pickup = stops.getJSONObject(0);
        double lat = c.optDouble("Latitude", 0), lng = c.optDouble("Longitude", 0);
        if (t.getString("Status").equals("On The Way") && c.has("Latitude") && pickup.has("Latitude")) {
            double toLat = pickup.getDouble("Latitude"), toLng = pickup.getDouble("Longitude");
            double hours = (System.currentTimeMillis() - STARTED) / 3600000.0;
            double part = Math.min(1, hours * 30 / StandInServer.miles(lat, lng, toLat, toLng));
            lat += (toLat - lat) * part;
            lng += (toLng - lng) * part;
        }
        return new JSONObject().put("StatusDescription", t.getString("Status"))
                .put("Latitude_Chauffeur", lat).put("Longitude_Chauffeur", lng)
                .put("Latitude_Vehicle", v.optDouble("Latitude", 0)).put("Longitude_Vehicle", v.optDouble("Longitude", 0))
                .put("PickupDesc", address(pickup)).put("DropoffDesc", address(stops.getJSONObject(stops.length() - 1))).toString();
    }
}
