// Part of the stand-in web service (see StandInServer): the booking steps' data (vehicle types,
// office-hour rules).
package standin;

import java.util.Map;

class Booking {
    static void register(Map<String, StandInServer.Call> calls, Map<String, StandInServer.Call> lists) {
        lists.put("VEHICLETYPE", r -> r.server.data.getJSONArray("vehicleTypes").toString());
        calls.put("processCheckBlockDateOfficeHour", r -> r.server.data.getJSONArray("officeHours").toString());
    }
}
