// Part of the stand-in web service (see StandInServer): the booking steps' data (vehicle types,
// office-hour rules, the company's policy) and the bookings: processReservation stores a new
// trip (data "trips", as Trips reads them) with its passengers and stops, and changes a trip.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class Booking {
    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        lists.put("VEHICLETYPE", r -> r.server.data.getJSONArray("vehicleTypes").toString());
        lists.put("OWNERLIST", r -> r.f(3).startsWith("COMPANYPOLICY::")
                ? new JSONArray().put(new JSONObject().put("Description", r.server.data.getString("companyPolicy"))).toString() : "[]");
        calls.put("processCheckBlockDateOfficeHour", r -> r.server.data.getJSONArray("officeHours").toString());
        calls.put("processReservation", Booking::reservation);
    }

    static final String[] PAY_TYPES = {"", "American Express", "Master Card", "Visa", "Billing Account", "Cash", "Discover",
            "Check", "", "Bonus", "Diners Club", "", "JCB", "Others"};

    static String[] fields(String record) {
        return record.split("\\[!\\]", -1);
    }

    static String result(String id, String description) throws Exception {
        return new JSONObject().put("ResultID", id).put("ResultDescription", description).toString();
    }

    /** sRequestType, sData, sTripID (the app's own id for a new booking, else the trip's). */
    static String reservation(StandInServer.Request r) throws Exception {
        String type = r.body.optString("sRequestType"), data = r.body.optString("sData");
        if (type.equals("RESERVATION:BOOK")) return book(r, fields(data));
        JSONObject trip = Trips.trip(r, r.body.optString("sTripID"));
        if (trip == null) return result("1", "Unknown trip!");
        if (type.endsWith(":CYRETRA") && trip.optInt("AllowToModify") == 0) return result("1", "This trip can not be modified.");
        if (type.startsWith("RESERVATION:PASSENGERLIST")) {
            // the passengers, [$] their count, [$] and the card's payment-gateway token
            String[] parts = data.split("\\[\\$\\]"), eBiz = fields(parts[2]);
            JSONArray passengers = new JSONArray();
            for (String p : parts[0].split("\\[@\\]")) {
                passengers.put(new JSONObject().put("Name", fields(p)[0]).put("CustomerID", Integer.parseInt(fields(p)[1])));
            }
            trip.put("Passengers", passengers).put("NumOfPassengers", Integer.parseInt(fields(parts[1])[0]))
                    .put("EBiz_CustomerToken", eBiz[2]).put("EBiz_CustomerInternalId", eBiz[3]).put("EBiz_Email", eBiz[4]);
            byToken(r, trip);
        } else if (type.startsWith("RESERVATION:PUDOLIST")) {
            JSONArray stops = new JSONArray();
            for (String stop : data.split("\\[@\\]")) {
                String[] f = fields(stop);
                stops.put(new JSONObject().put("AddrType", f[0]).put("Street", f[2]).put("City", f[4]).put("State", f[6])
                        .put("Zip", f[7]).put("IterationTime", f[10]).put("PickupPhone", f[15]).put("PickupPhoneExt", f[16])
                        .put("AirportCD", f[11].equals("1") ? f[25] : "").put("Airline", f[22]).put("Flight_Nbr", f[20])
                        .put("PUDODesciption", f[2] + ", " + f[4] + ", " + f[6] + " " + f[7]));
            }
            trip.put("Stops", stops);
            price(r, trip);
        } else if (type.equals("RESERVATION:DATETIME:CYRETRA")) {
            String[] f = fields(data);
            SimpleDateFormat sent = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
            Date from = sent.parse(f[1]);
            trip.put("PUDate", new SimpleDateFormat("MM/dd/yy", Locale.US).format(from))
                    .put("PUTime", new SimpleDateFormat("HH:mm", Locale.US).format(from)).put("HourlyInd", f[6].equals("1"))
                    .put("TripDuration", f[6].equals("1") ? "" + (sent.parse(f[2]).getTime() - from.getTime()) / 3600000.0 : "");
            price(r, trip);
        } else if (type.equals("RESERVATION:VEHICLEINFO:CYRETRA")) {
            trip.put("VehicleTypeID", fields(data)[0]).put("VehicleType", fields(data)[6]);
            price(r, trip);
        } else if (type.equals("RESERVATION:PAYMENTINFO:CYRETRA")) {
            String[] pairs = data.split("\\[@\\]");
            String[] v = new String[pairs.length];
            for (int i = 0; i < pairs.length; i++) v[i] = fields(pairs[i])[0];
            String[] eBiz = fields(pairs[pairs.length - 1]);
            payment(r, trip, v[0], v[3], v[1], v[4], v[6], v[7], v[8], eBiz[0], eBiz[1], eBiz[2]);
            trip.put("CustomerPO", v[10]);
        } else if (type.equals("RESERVATION:RESNOTE:CYRETRA")) {
            trip.put("TripNote", fields(data)[0]);
        } else {
            return "";
        }
        return result("0", "");
    }

    /**
     * The fields of Build_Step_1: 0 customer, 1 VIP, 2 pickup (MM/dd/yyyy HH:mm), 3 occasion,
     * 4-5 vehicle type and name, 7 passenger count, 8 notes, 9 PO, 10 promotion, 12 pay method,
     * 13 name, 14 card or account number, 16 expiry (MM/dd/yyyy), 18-19 street and zip, 20 group,
     * 25 and 29 the pickup's and the drop-off's zip, 30 run type or hours. A new trip, priced from
     * the vehicle type's rates, unless the customer is unknown, the pickup has passed or the
     * vehicle type seats fewer passengers.
     */
    static String book(StandInServer.Request r, String[] f) throws Exception {
        JSONObject vehicle = StandInServer.find(r.server.data.getJSONArray("vehicleTypes"), "Vehicle_type", f[4]);
        Date pickup = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(f[2]);
        String refused = StandInServer.find(r.server.data.getJSONArray("customers"), "CustomerID", f[0]) == null ? "Unknown customer!"
                : pickup.before(new Date()) ? "The pickup time has passed!"
                : vehicle == null ? "Please choose a vehicle type!"
                : Integer.parseInt(f[7]) > vehicle.getInt("MaxPassenger")
                ? "A " + vehicle.getString("Vehicle_type_desc") + " seats at most " + vehicle.getInt("MaxPassenger") + " passengers." : "";
        if (!refused.equals("")) return new JSONObject().put("ResultCode", "1").put("ResultDesc", refused).toString();
        JSONArray trips = r.server.data.getJSONArray("trips");
        int id = 1001;
        for (int i = 0; i < trips.length(); i++) id = Math.max(id, trips.getJSONObject(i).getInt("TripID") + 1);
        boolean hourly = !f[30].matches("[A-Za-z ]*");
        JSONObject rate = Payment.rate(r, f[25], f[29], f[4], hourly ? Double.parseDouble(f[30]) : 0);
        JSONObject trip = new JSONObject().put("TripID", "" + id).put("ClientTripID", r.body.optString("sTripID"))
                .put("CustomerID", f[0]).put("Vip", f[1]).put("Occasion", f[3])
                .put("PUDate", new SimpleDateFormat("MM/dd/yy", Locale.US).format(pickup))
                .put("PUTime", new SimpleDateFormat("HH:mm", Locale.US).format(pickup))
                .put("HourlyInd", hourly).put("TripDuration", hourly ? f[30] : "")
                .put("Status", "Confirmed").put("TripStatusKey", "0").put("TripStage", "0").put("GroupName", "")
                .put("AllowToModify", 1).put("AllowToCancel", 1).put("VehicleTypeID", f[4]).put("VehicleType", f[5])
                .put("NumOfPassengers", Integer.parseInt(f[7]))
                .put("CustomerPO", f[9]).put("PromotionCode", f[10]).put("TripNote", f[8])
                .put("TripCharges", rate == null ? 0 : rate.getDouble("ZoneRate"))
                .put("Passengers", new JSONArray()).put("Stops", new JSONArray());
        payment(r, trip, f[12], f[13], f[14], f[16], f[18], f[19], f[20], "", "", "");
        trips.put(trip);
        return new JSONObject().put("ResultCode", "0").put("ResultDesc", "").put("TripID", "" + id).toString();
    }

    /**
     * The changed trip priced from its vehicle type's rates, the zones of its first and last stop
     * and its hours, as a booking is; a trip whose stops lie in no zone keeps its price.
     */
    static void price(StandInServer.Request r, JSONObject trip) throws Exception {
        JSONArray stops = trip.getJSONArray("Stops");
        if (stops.length() == 0) return;
        JSONObject rate = Payment.rate(r, stops.getJSONObject(0).optString("Zip"), stops.getJSONObject(stops.length() - 1).optString("Zip"),
                trip.optString("VehicleTypeID"), trip.optBoolean("HourlyInd") ? trip.optDouble("TripDuration", 0) : 0);
        if (rate != null) trip.put("TripCharges", rate.getDouble("ZoneRate"));
    }

    /**
     * A masked card number (a saved card sent again as shown) is booked on the card of the
     * trip's payment-gateway token, once the token is known.
     */
    static void byToken(StandInServer.Request r, JSONObject trip) throws Exception {
        String token = trip.optString("EBiz_CustomerToken");
        JSONObject card = token.isEmpty() ? null : StandInServer.find(r.server.data.getJSONArray("payments"), "eBiz_CustomerToken", token);
        if (card != null && trip.optString("CreditCardNum").contains("X")) trip.put("CreditCardNum", card.getString("CustomerAcct"));
    }

    /** The trip's payment; a card number comes encrypted when the company says so. */
    static void payment(StandInServer.Request r, JSONObject trip, String method, String name, String number, String exp,
                        String street, String zip, String group, String token, String tokenID, String email) throws Exception {
        boolean card = !method.matches("4|5|7|9|13");
        if (card && r.server.data.getJSONObject("company").optBoolean("EncryptData")) number = StandInServer.decrypt(number);
        trip.put("Paymethod", method).put("PaymentType", PAY_TYPES[Integer.parseInt(method)]).put("AccountName", name)
                .put(card ? "CreditCardNum" : "AccountNumber", number).put("AccountExpDate", exp.length() == 10 ? exp.substring(0, 3) + exp.substring(6) : exp)
                .put("AccountAddress", street).put("AccountZip", zip).put("AccountGroup", group)
                .put("EBiz_CustomerToken", token).put("EBiz_CustomerInternalId", tokenID).put("EBiz_Email", email);
        byToken(r, trip);
    }
}
