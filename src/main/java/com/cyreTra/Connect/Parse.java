package com.cyreTra.Connect;

import com.cyreTra.Object.AccountGroupList;
import com.cyreTra.Object.BS_VehicleType;
import com.cyreTra.Object.ChauffeurPosition;
import com.cyreTra.Object.FlightInfo;
import com.cyreTra.Object.LoginP;
import com.cyreTra.Object.OfficeHour;
import com.cyreTra.Object.MessageDetail;
import com.cyreTra.Object.PUDO;
import com.cyreTra.Object.PUDOList;
import com.cyreTra.Object.PassengerInfo;
import com.cyreTra.Object.PassengersList;
import com.cyreTra.Object.Profile;
import com.cyreTra.Object.Provider;
import com.cyreTra.Object.Result;
import com.cyreTra.Object.Result_Step_2;
import com.cyreTra.Object.TripTotal;
import com.cyreTra.Object.PaymentHistory;
import com.cyreTra.Object.Result_Step_1;
import com.cyreTra.Object.Trip_Detail;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Util.MyLog;
import com.cyreTra.Util.NOTE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Reads the web service's JSON answers into the Object classes. Each answer's keys are named
 * after the fields of the class it fills.
 */
public class Parse {

    /**
     * Sets each field of o whose name is a key of j; other fields keep their values.
     */
    static <T> T fill(T o, JSONObject j) {
        if (j == null) return o;
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String name = f.getName();
                if (!j.has(name) || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(o, j.optString(name));
                    else if (t == int.class) f.setInt(o, j.optInt(name));
                    else if (t == long.class) f.setLong(o, j.optLong(name));
                    else if (t == double.class) f.setDouble(o, j.optDouble(name, 0));
                    else if (t == float.class) f.setFloat(o, (float) j.optDouble(name, 0));
                    else if (t == boolean.class) f.setBoolean(o, j.optBoolean(name));
                } catch (IllegalAccessException e) {
                    MyLog.e("Parse", e.toString());
                }
            }
        }
        return o;
    }

    static JSONObject object(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            MyLog.e("Parse", e.toString());
            return new JSONObject();
        }
    }

    /**
     * The provider of getAuthenticationCode; an unknown code gives an empty WebServiceURL.
     */
    public static Provider Provider(String json, String sCustCode) {
        Provider p = fill(new Provider(), object(json));
        return p;
    }

    public static LoginP LoginP(String json) {
        return fill(new LoginP(), object(json));
    }

    static JSONArray array(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            MyLog.e("Parse", e.toString());
            return new JSONArray();
        }
    }

    /**
     * The providers of getDataListForEN LIVERYCOACHCUSTOMERS, numbered in their order.
     */
    public static ArrayList<Provider> ProviderList(String json) {
        JSONArray a = array(json);
        ArrayList<Provider> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            Provider p = fill(new Provider(), a.optJSONObject(i));
            p.setPos(i);
            list.add(p);
        }
        return list;
    }

    /**
     * The service URLs of getLiveryCoachDataFromTableEN, joined by "[!]".
     */
    public static String parseWebServiceList(String json) {
        JSONArray a = array(json);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            if (i > 0) sb.append("[!]");
            sb.append(a.optJSONObject(i).optString("IPADWebServiceURL"));
        }
        return sb.toString();
    }

    /**
     * The answer of processNewCustomerEN (and of the reservation's later steps).
     */
    public static Result_Step_2 Result_Step_2(String json) {
        return fill(new Result_Step_2(), object(json));
    }

    /**
     * The answer of processNewCustomerEN with processType 2.
     */
    public static Result Result(String json) {
        return fill(new Result(), object(json));
    }

    // The trips (A4_trip_list, Adapter_trip_list, S2_Alert_GPS_Tracking).
    private static <T> ArrayList<T> list(JSONArray a, Supplier<T> make) {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(fill(make.get(), a.optJSONObject(i)));
        return list;
    }

    /**
     * The customer's trips (getDataListForEN TRIPSLIST).
     */
    public static ArrayList<Trip_List_Item_Parent> TripList(String json) {
        return list(array(json), Trip_List_Item_Parent::new);
    }

    /**
     * A trip's detail (GetReservationDetailForChauffeursEN) with its passengers and stops.
     */
    public static Trip_Detail Trip_Detail(String json) {
        JSONObject j = object(json);
        Trip_Detail t = fill(new Trip_Detail(), j);
        t.setPassengersList(list(j.optJSONArray("PassengersList"), PassengersList::new));
        t.setPUDOList(list(j.optJSONArray("PUDOList"), PUDOList::new));
        return t;
    }

    public static ArrayList<PUDO> PUDO(String json) {
        return list(array(json), PUDO::new);
    }

    public static ArrayList<PassengerInfo> PassengerInfo(String json) {
        return list(array(json), PassengerInfo::new);
    }

    public static TripTotal GetTripTotal(String json) {
        return fill(new TripTotal(), object(json));
    }

    public static ArrayList<FlightInfo> FlightInfo(String json) {
        return list(array(json), FlightInfo::new);
    }

    public static ChauffeurPosition ChauffeurPosition(String json) {
        return fill(new ChauffeurPosition(), object(json));
    }

    /**
     * The profile of getCustomerProfileOnPhoneEN: the saved payments, each with its account
     * groups.
     */
    public static Profile Profile(String json) {
        Profile profile = new Profile();
        JSONArray a = object(json).optJSONArray("ArrPaymentHistory");
        for (int i = 0; a != null && i < a.length(); i++) {
            PaymentHistory ph = fill(new PaymentHistory(), a.optJSONObject(i));
            JSONArray groups = a.optJSONObject(i).optJSONArray("AccountGroupList");
            for (int g = 0; groups != null && g < groups.length(); g++) {
                ph.getAccountGroupList().add(fill(new AccountGroupList(), groups.optJSONObject(g)));
            }
            profile.getArrPaymentHistory().add(ph);
        }
        return profile;
    }

    /**
     * The vehicle types of getDataListForEN VEHICLETYPE.
     */
    public static ArrayList<BS_VehicleType> VehicleType(String json) {
        return list(array(json), BS_VehicleType::new);
    }

    /**
     * The office-hour rules of processCheckBlockDateOfficeHour; their date ranges are written
     * MM/dd/yyyy HH:mm.
     */
    public static ArrayList<OfficeHour> BlockDateOfficeHour(String json) {
        JSONArray a = array(json);
        ArrayList<OfficeHour> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.optJSONObject(i);
            OfficeHour o = fill(new OfficeHour(), j);
            o.setFromDateTime(NOTE.convertStringToDate(j.optString("FromDateTime"), "MM/dd/yyyy HH:mm"));
            o.setToDateTime(NOTE.convertStringToDate(j.optString("ToDateTime"), "MM/dd/yyyy HH:mm"));
            list.add(o);
        }
        return list;
    }

    /**
     * A trip's messages (getDataListForEN TRIPMESSAGES, processDeleteMessage); MessageDate is
     * "MM/dd/yyyy HH:mm".
     */
    public static ArrayList<MessageDetail> MessageDetail(String json) {
        JSONArray a = array(json);
        ArrayList<MessageDetail> list = list(a, MessageDetail::new);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setMessageDate(NOTE.convertStringToDate(a.optJSONObject(i).optString("MessageDate"), "MM/dd/yyyy HH:mm"));
        }
        return list;
    }

    /**
     * The rate of processGetZoneRates as the screens show it, "Zone rate: $45.00"; "" when the
     * stops lie in no zone.
     */
    public static String ZoneRates(String json) {
        JSONObject j = object(json);
        return j.has("ZoneRate") ? String.format(Locale.US, "Zone rate: $%.2f", j.optDouble("ZoneRate")) : "";
    }

    /**
     * The message of processCustomerProfileEN SAVEDEFAULT.
     */
    public static String DefaultPayment(String json) {
        return object(json).optString("ResultDes");
    }

    /**
     * The company's policy (getDataListForEN OWNERLIST COMPANYPOLICY): its paragraphs.
     */
    public static String OrderComfirmation_BS(String json) {
        JSONArray a = array(json);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) sb.append(i > 0 ? "\n\n" : "").append(a.optJSONObject(i).optString("Description"));
        return sb.toString();
    }

    /**
     * The answer of processReservation RESERVATION:BOOK.
     */
    public static Result_Step_1 Result_Step_1(String json) {
        return fill(new Result_Step_1(), object(json));
    }
}
