/*
 * Drives the booking hub BS_0_Main through its steps to the order confirmation, submits, and
 * checks what the server stores. The cases are a new trip and its offered return trip, a modified
 * trip paid by account, the refusals raised before sending, an unreachable server, the inactivity
 * prompt, and a partial booking kept in BackupTrip and then removed at the next login. The hub
 * queues an intent for each step. step() builds that step, lets a lambda act on it, and hands its
 * result back through receiveResult; cashBooking() skips steps by answering RESULT_OK directly.
 * Screens share state through MyApp's Reservation_BS, which tests edit between steps, and through
 * provider row 1, whose WebServiceURL serviceUrl() points at an unreachable address and back.
 */
package com.cyreTra;

import static com.cyreTra.BookingStepsTest.app;
import static com.cyreTra.BookingStepsTest.dialogText;
import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_elite.A4_trip_list;
import com.cyreTra.Main_elite.BS_0_Main;
import com.cyreTra.Main_elite.BS_1_Pickup_Date_Time;
import com.cyreTra.Main_elite.BS_4_Vehicle_Type;
import com.cyreTra.Main_elite.BS_5_Payment_Main;
import com.cyreTra.Main_elite.BS_5_Payment_Type;
import com.cyreTra.Main_elite.BS_6_Reservation_Instructions;
import com.cyreTra.Main_elite.BS_7_Order_Confirmation;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.BS_VehicleType;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.NOTE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Consumer;

import standin.StandInServer;

/** The order confirmation, its submit, the edit chain, the return trip; refusals, a busy server, inactivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** In three days at 10:30 AM, as the pickup wheel writes it. */
    static String inThreeDays() {
        // Three days ahead keeps the pickup clear of the one-hour minimum that is checked before
        // sending.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 3);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 30);
        // Written with the pickup screen's own FormatDateTime, giving strings of the form "Tue
        // March 05, 2030 10:30 AM".
        return NOTE.convertDateToString(c.getTime(), BS_1_Pickup_Date_Time.FormatDateTime);
    }

    /** Runs the hub's next step, then hands its result back to the hub. */
    static <T extends Activity> void step(BS_0_Main hub, Class<T> c, Consumer<T> act) {
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The hub's next queued intent must be the expected step.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        T screen = TestSupport.start(c, intent);
        act.accept(screen);
        // Returning the screen's result code and intent is what moves the hub on to its next step.
        shadowOf(hub).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The hub's next step, the confirmation: its policy loaded, confirmed and submitted. */
    static BS_7_Order_Confirmation submit(BS_0_Main hub) {
        BS_7_Order_Confirmation order = TestSupport.start(BS_7_Order_Confirmation.class, shadowOf(hub).getNextStartedActivity());
        // Waits until the policy text is loaded and the loading dialog has closed, before the
        // confirm box is ticked.
        waitFor(() -> ((TextView) order.findViewById(R.id.tvInfo)).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) order.findViewById(R.id.cbConfirm)).setChecked(true);
        // Clearing earlier alerts keeps an old dialog from being read as this submit's answer.
        ShadowAlertDialog.reset();
        order.findViewById(R.id.btn_bottom_4).performClick();
        return order;
    }

    /** The hub (Springfield to Chicago) with a Sedan in three days paid in cash, its steps passed: the confirmation is next. */
    static BS_0_Main cashBooking(String passengers) {
        // A hub from the provider's city with the given passenger count, before the reservation is
        // filled in.
        BS_0_Main hub = BookingStepsTest.hub("Springfield", passengers);
        Reservation_BS r = app().getReservation_BS();
        r.setPUDateTime(inThreeDays());
        r.setVehicleType(new BS_VehicleType(1, "Sedan"));
        r.getPaymentHistory().setPayMethod("5");
        // Four RESULT_OK answers pass the pickup, vehicle, payment and instruction steps without
        // opening them, using the values set just above.
        for (int i = 0; i < 4; i++) shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        return hub;
    }

    /** The button of the latest dialog that reads label; null when there is none. */
    static Button button(View v, String label) {
        // A Button ends its branch, giving itself on a match and null otherwise.
        if (v instanceof Button) return ((Button) v).getText().toString().equals(label) ? (Button) v : null;
        // The loop condition also tests for ViewGroup, so any other leaf view returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), label);
            if (b != null) return b;
        }
        return null;
    }

    static Button button(String label) {
        // Null when no dialog has been shown yet.
        return ShadowDialog.getLatestDialog() == null ? null : button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Points the chosen provider (row 1) at url, as the service URL list does. */
    static void serviceUrl(String url) {
        // Writes WebServiceURL straight into provider row 1; later service calls use the new
        // address.
        Database db = new Database(app());
        db.open();
        ContentValues cv = new ContentValues();
        cv.put("WebServiceURL", url);
        db.updateRecordsInDB("Provider", cv, "id = 1", null);
        db.close();
    }

    /** Presses Submit again: the message it is refused with. */
    static String refusal(BS_7_Order_Confirmation order) {
        ShadowAlertDialog.reset();
        order.findViewById(R.id.btn_bottom_4).performClick();
        // Waits until a dialog with non-empty text has appeared after the reset.
        waitFor(() -> !dialogText().equals(""));
        return dialogText();
    }

    @Test
    public void newBookingFromTheHubIsStoredThenAReturnTripIsOffered() throws Exception {
        BS_0_Main hub = BookingStepsTest.hub("Springfield", "2");
        app().getReservation_BS().setPUDateTime(inThreeDays());
        // The pickup date was set on the reservation beforehand, so Continue only accepts it.
        step(hub, BS_1_Pickup_Date_Time.class, s -> s.findViewById(R.id.btnContinue).performClick());
        step(hub, BS_4_Vehicle_Type.class, s -> {
            ListView list = s.findViewById(R.id.lvVehicleType);
            // Waits for three vehicle types, then clicks Choose on a row the adapter builds
            // itself, since the list may not be laid out.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            list.getAdapter().getView(0, null, list).findViewById(R.id.btnChoose).performClick();
        });
        step(hub, BS_5_Payment_Main.class, s -> {
            // The payment screen opens the type picker itself; choosing the first saved payment
            // and returning its result fills in the card.
            Intent pick = shadowOf(s).getNextStartedActivity();
            BS_5_Payment_Type type = TestSupport.start(BS_5_Payment_Type.class, pick);
            ListView payments = type.findViewById(R.id.lvPaymentHistory);
            waitFor(() -> payments.getAdapter() != null);
            payments.performItemClick(null, 0, 0);
            shadowOf(s).receiveResult(pick, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
            // Only the last four digits of the card are shown.
            assertEquals("XXXXXXXXXXXX1111", text(s, R.id.edtCardNumber));
            s.findViewById(R.id.btn_bottom_4).performClick();
        });
        step(hub, BS_6_Reservation_Instructions.class, s -> {
            ((EditText) s.findViewById(R.id.edtNotes)).setText("Two suitcases");
            s.findViewById(R.id.btn_bottom_4).performClick();
        });
        Intent s7 = shadowOf(hub).getNextStartedActivity();
        BS_7_Order_Confirmation order = TestSupport.start(BS_7_Order_Confirmation.class, s7);
        // The rate row becomes visible once the price has loaded.
        waitFor(() -> order.findViewById(R.id.linearRate).getVisibility() == View.VISIBLE);
        assertTrue(text(order, R.id.tvInfo).startsWith("Cancellations less than 24 hours"));
        assertTrue(text(order, R.id.tvRate).startsWith("Zone rate: $"));
        ((CheckBox) order.findViewById(R.id.cbConfirm)).setChecked(true);
        order.findViewById(R.id.btn_bottom_4).performClick();
        waitFor(() -> text(order, R.id.tvTitle).equals("Reservation Confirmed"));

        // The trip id is the text after the fixed prefix.
        String tripID = text(order, R.id.edtTripID).replace("Your trip number is ", "");
        JSONObject trip = StandInServer.find(TestSupport.server().data.getJSONArray("trips"), "TripID", tripID);
        assertEquals("Two suitcases", trip.getString("TripNote"));
        assertEquals("Chicago", trip.getJSONArray("Stops").getJSONObject(1).getString("City"));
        assertEquals("John Smith", trip.getJSONArray("Passengers").getJSONObject(0).getString("Name"));
        // The server gets the full card number, while the screen showed it masked.
        assertEquals("4111111111111111", trip.getString("CreditCardNum"));
        // The shown rate equals the stored TripCharges at two decimals; e.g. 85.5 reads "Zone
        // rate: $85.50".
        assertEquals(text(order, R.id.tvRate), String.format("Zone rate: $%.2f", trip.getDouble("TripCharges")));

        // Done: logged to Facebook, and a return trip offered; YES loads the trip back into the hub, reversed
        order.findViewById(R.id.btn_bottom_4).performClick();
        // Done writes exactly one entry under the AppEventsLogger log tag.
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
        // YES on the return-trip question.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> order.isFinishing());
        Intent back = shadowOf(order).getNextStartedActivity();
        assertEquals(BS_0_Main.class.getName(), back.getComponent().getClassName());
        // The intent back to the hub carries BookType 1.
        assertEquals(1, back.getIntExtra("BookType", 0));
        // The reloaded trip starts at the old drop-off city, so its stops are reversed.
        assertEquals("Chicago", app().getReservation_BS().getPUDO_List().get(0).getCity());
        assertTrue(app().getisBookReturn());
        // Handing the confirmation's result to the first hub finishes it, leaving only the return
        // hub.
        shadowOf(hub).receiveResult(s7, shadowOf(order).getResultCode(), null);
        assertTrue(hub.isFinishing());

        // the return trip shows the count and vehicle booked and is paid with the same card, sent again as shown
        BS_0_Main returnHub = TestSupport.start(BS_0_Main.class, back);
        // The passenger count and vehicle come over from the trip just booked.
        assertEquals("2", text(returnHub, R.id.edtPassengers));
        assertTrue(text(returnHub, R.id.tvSummary).contains("Vehicle: Sedan\n"));
        returnHub.findViewById(R.id.btnContinue).performClick();
        // Same day, evening pickup for the return.
        app().getReservation_BS().setPUDateTime(inThreeDays().replace("10:30 AM", "06:30 PM"));
        // The two steps after pickup are passed without opening them.
        for (int i = 0; i < 2; i++) shadowOf(returnHub).receiveResult(shadowOf(returnHub).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        step(returnHub, BS_5_Payment_Main.class, s -> {
            // Waits for the payment screen's loading dialog to close, then continues with the card
            // already set.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            s.findViewById(R.id.btn_bottom_4).performClick();
        });
        // The instructions step is passed.
        shadowOf(returnHub).receiveResult(shadowOf(returnHub).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        BS_7_Order_Confirmation returnOrder = submit(returnHub);
        waitFor(() -> text(returnOrder, R.id.tvTitle).equals("Reservation Confirmed"));
        JSONObject returnTrip = StandInServer.find(TestSupport.server().data.getJSONArray("trips"), "TripID",
                text(returnOrder, R.id.edtTripID).replace("Your trip number is ", ""));
        assertEquals("Springfield", returnTrip.getJSONArray("Stops").getJSONObject(1).getString("City"));
        // The return trip is charged to the same card, sent in full again.
        assertEquals("4111111111111111", returnTrip.getString("CreditCardNum"));
        assertEquals(2, returnTrip.getInt("NumOfPassengers"));
    }

    @Test
    public void modifyingAnAccountPaidTripFromMyTripsSendsWhatChanged() throws Exception {
        // PUDate 03/05/30 with PUTime 14:00 is read back below as "Tue March 05, 2030 02:00 PM";
        // org.json accepts the single quotes.
        JSONObject t = new JSONObject("{'TripID': '4701', 'CustomerID': '5001', 'PUDate': '03/05/30', 'PUTime': '14:00',"
                + " 'Status': 'Confirmed', 'AllowToModify': 1, 'AllowToCancel': 1, 'Vip': '0', 'VehicleTypeID': '1',"
                + " 'VehicleType': 'Sedan', 'Paymethod': '4', 'PaymentType': 'Billing Account', 'AccountName': 'Smith Consulting',"
                + " 'AccountNumber': 'A-5001', 'AccountGroup': 'Sales', 'TripNote': 'Ring twice',"
                + " 'Stops': [{'AddrType': 'P', 'Street': '1 Elm Street', 'City': 'Springfield', 'State': 'IL', 'Zip': '62701'},"
                + " {'AddrType': 'D', 'Street': '20 Lake Road', 'City': 'Chicago', 'State': 'IL', 'Zip': '60601'}],"
                + " 'Passengers': [{'Name': 'John Smith', 'CustomerID': 5001}]}");
        // Adding the trip to the server's list makes it appear in the trip list.
        TestSupport.server().data.getJSONArray("trips").put(t);
        A4_trip_list trips = TripListTest.open();
        TripListTest.expand(trips, "4701");
        trips.findViewById(R.id.btnModify).performClick();
        BS_0_Main hub = TestSupport.start(BS_0_Main.class, shadowOf(trips).getNextStartedActivity());
        assertEquals("1 Elm Street", ((EditText) hub.findViewById(R.id.edtPickupStreet)).getText().toString());
        ((EditText) hub.findViewById(R.id.edtPassengers)).setText("3");
        hub.findViewById(R.id.btnContinue).performClick();
        Reservation_BS r = app().getReservation_BS();
        // The hub loaded the trip's date into the reservation in the pickup wheel's format.
        assertEquals("Tue March 05, 2030 02:00 PM", r.getPUDateTime());
        r.setPUDateTime("Wed March 06, 2030 09:00 AM");
        r.setNotes("Ring once");
        r.setVehicleType(new BS_VehicleType(2, "SUV"));
        // isEdit_1 on the first step's result marks that step as changed.
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("isEdit_1", true));
        // The vehicle step is passed; its change was made on the reservation directly.
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // the payment step keeps the trip's account, as the hub hands it on
        step(hub, BS_5_Payment_Main.class, s -> {
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            s.findViewById(R.id.btn_bottom_4).performClick();
            // Continue on the payment step returns RESULT_OK with the trip's account kept.
            assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        });
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        Intent s7 = shadowOf(hub).peekNextStartedActivity();
        // The Edit_n extras flag the parts that changed; the defaults are the opposite of the
        // expected values, so a missing extra fails.
        assertTrue(s7.getBooleanExtra("Edit_1", false) && s7.getBooleanExtra("Edit_3", false)
                && s7.getBooleanExtra("Edit_4", false) && s7.getBooleanExtra("Edit_6", false));
        assertFalse(s7.getBooleanExtra("Edit_2", true) || s7.getBooleanExtra("Edit_5", true));
        // the first edit finds the service out of reach: nothing is confirmed, and Submit sends it again
        PaymentTest.company("EnableOfficeHours", 0);
        BS_7_Order_Confirmation order = TestSupport.start(BS_7_Order_Confirmation.class, shadowOf(hub).getNextStartedActivity());
        waitFor(() -> text(order, R.id.tvInfo).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) order.findViewById(R.id.cbConfirm)).setChecked(true);
        // Port 1 on the local host is expected to refuse the connection.
        serviceUrl("http://127.0.0.1:1/service.svc");
        order.findViewById(R.id.btn_bottom_4).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server's copy still has the old date, so nothing was applied.
        assertEquals("03/05/30", t.getString("PUDate"));
        serviceUrl(StandInServer.BASE);
        order.findViewById(R.id.btn_bottom_4).performClick();
        waitFor(() -> text(order, R.id.tvTitle).equals("Reservation Confirmed"));
        assertTrue(text(order, R.id.edtTripID).endsWith(" 4701"));
        // The new date and time arrive in the server's own MM/dd/yy and HH:mm forms.
        assertEquals("03/06/30", t.getString("PUDate"));
        assertEquals("09:00", t.getString("PUTime"));
        assertEquals("Ring once", t.getString("TripNote"));
        // the changed vehicle and count, priced as the zone rate shown
        assertEquals("SUV", t.getString("VehicleType"));
        // The count set on the hub is stored as NumOfPassengers.
        assertEquals(3, t.getInt("NumOfPassengers"));
        assertEquals(text(order, R.id.tvRate), String.format("Zone rate: $%.2f", t.getDouble("TripCharges")));
    }

    @Test
    public void refusedBusyAndIdle() throws Exception {
        // Five passengers in a Sedan, which the server refuses.
        BS_0_Main hub = cashBooking("5");
        Reservation_BS r = app().getReservation_BS();
        Intent s7 = shadowOf(hub).peekNextStartedActivity();

        // the stand-in refuses five passengers in a Sedan
        BS_7_Order_Confirmation order = submit(hub);
        // The server's refusal is shown and the confirmation stays open.
        waitFor(() -> dialogText().equals("A Sedan seats at most 3 passengers."));
        assertFalse(order.isFinishing());

        // refused before anything is sent, each time open to Submit again: a pickup time gone by, an office-hour block, a card number that is no number
        r.setPassenger_Count(2);
        String when = r.getPUDateTime();
        // Yesterday at noon, built in the same date form as the pickup wheel's.
        r.setPUDateTime(NOTE.convertDateToString(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L), "EEE MMMM dd, yyyy") + " 12:00 PM");
        assertEquals("The pickup time must be at least 1 hour(s) from now.", refusal(order));
        // This date hits an office-hours block the server reports.
        r.setPUDateTime("Wed January 01, 2031 10:00 AM");
        assertEquals("We are closed on New Year's Day.", refusal(order));
        r.setPUDateTime(when);
        // A card number with spaces in it is refused before sending.
        r.getPaymentHistory().setPayMethod("3");
        r.getPaymentHistory().setCustomerAcct("4111 1111 1111 1111");
        assertEquals("Please check your Card number.", refusal(order));
        r.getPaymentHistory().setPayMethod("5");

        // the server can not be reached, for the office hours, then (with none to check) for the booking: NO keeps it in BackupTrip
        serviceUrl("http://127.0.0.1:1/service.svc");
        // With the server unreachable, the first submit fails at the office-hours check and its
        // dialog just closes.
        order.findViewById(R.id.btn_bottom_4).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With office hours disabled the booking call itself fails, and the app asks; NO keeps the
        // booking in BackupTrip.
        PaymentTest.company("EnableOfficeHours", 0);
        order.findViewById(R.id.btn_bottom_4).performClick();
        waitFor(() -> button("NO") != null);
        button("NO").performClick();
        Database db = new Database(app());
        db.open();
        // The last BackupTrip row's id and data both begin with customer 5001, and the data uses
        // "[!]" as separator.
        Cursor c = db.selectRecordsFromDB("select sTripID, sData from BackupTrip", null);
        assertTrue(c.moveToLast());
        assertTrue(c.getString(0).startsWith("5001_"));
        assertTrue(c.getString(1).startsWith("5001[!]0[!]"));
        c.close();
        db.close();

        // ten idle minutes: "Do you need more time?"; NO goes back to the menu
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        button("NO").performClick();
        assertTrue(order.isFinishing());
        // NO finishes the confirmation with RESULT_BACK_MENU, and passing that to the hub finishes
        // it too.
        assertEquals(NOTE.RESULT_BACK_MENU, shadowOf(order).getResultCode());
        shadowOf(hub).receiveResult(s7, NOTE.RESULT_BACK_MENU, null);
        assertTrue(hub.isFinishing());
    }

    /** A booking left partial: listed, then dropped by the next login (Connect.autoDeleteTripEN), its complete retry kept. */
    @Test
    public void partialBookingIsListedThenDroppedAtTheNextLogin() throws Exception {
        BS_0_Main hub = cashBooking("2");
        BS_7_Order_Confirmation order = TestSupport.start(BS_7_Order_Confirmation.class, shadowOf(hub).getNextStartedActivity());
        waitFor(() -> text(order, R.id.tvInfo).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) order.findViewById(R.id.cbConfirm)).setChecked(true);

        // the booking is stored, then the service can not be reached for its passengers: NO keeps them in BackupTrip
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        JSONArray trips = TestSupport.server().data.getJSONArray("trips");
        int before = trips.length();
        order.findViewById(R.id.btn_bottom_4).performClick();
        // runAll never returns below 0, so the first half only runs pending tasks on each poll.
        waitFor(() -> background.runAll() >= 0 && trips.length() > before);
        // The new trip sits at the old length's index.
        String partial = trips.getJSONObject(before).getString("TripID");
        serviceUrl("http://127.0.0.1:1/service.svc");
        waitFor(() -> background.runAll() >= 0 && button("NO") != null);
        // Restores the default executor before the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(null);
        serviceUrl(StandInServer.BASE);
        button("NO").performClick();

        A4_trip_list list = TestSupport.start(A4_trip_list.class, null);
        waitFor(() -> TripListTest.adapter(list).getGroupCount() > 0);
        // The partial trip is listed with status Confirmed.
        assertEquals("Confirmed", TripListTest.adapter(list).getFullData(TripListTest.adapter(list).getPositionWithTripID(partial)).getStatus());

        // Submit again: booked whole under the same id of the app's
        order.findViewById(R.id.btn_bottom_4).performClick();
        waitFor(() -> text(order, R.id.tvTitle).equals("Reservation Confirmed"));
        String complete = text(order, R.id.edtTripID).replace("Your trip number is ", "");
        // A fresh login runs the cleanup of partial bookings.
        LoginTest.login("jsmith", "secret123");
        Database db = new Database(app());
        db.open();
        // The cleanup runs in the background, so poll until BackupTrip is empty.
        waitFor(() -> {
            Cursor c = db.selectRecordsFromDB("select * from BackupTrip", null);
            boolean empty = c.getCount() == 0;
            c.close();
            return empty;
        });
        db.close();
        // The partial trip is gone from the server, and the complete one carries the same
        // ClientTripID.
        assertNull(StandInServer.find(trips, "TripID", partial));
        assertEquals(trips.getJSONObject(before).getString("ClientTripID"), StandInServer.find(trips, "TripID", complete).getString("ClientTripID"));
    }
}
