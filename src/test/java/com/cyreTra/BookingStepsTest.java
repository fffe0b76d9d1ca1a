/*
 * Robolectric tests that walk the booking screens. hub() logs in, opens the booking hub from the
 * menu and fills in both addresses and the passenger count; the other helpers open single steps
 * from that hub. Screens and tests share state through MyApp: the reservation, book type, office
 * hours and the loaded vehicle-type list. Helpers that touch the reservation therefore need hub()
 * to have run first. Results are read from shadow intents, result codes, finishing flags and the
 * latest dialogs.
 */
package com.cyreTra;

import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_Vehicle_Type;
import com.cyreTra.Main_elite.A2_login;
import com.cyreTra.Main_elite.A3_menu;
import com.cyreTra.Main_elite.BS_0_Main;
import com.cyreTra.Main_elite.BS_1_Pickup_Date_Time;
import com.cyreTra.Main_elite.BS_4_Vehicle_Type;
import com.cyreTra.Main_elite.BS_5_Payment_Main;
import com.cyreTra.Main_elite.BS_6_Reservation_Instructions;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

/** The booking hub, pickup date/time, vehicle type, notes; the office-hour rules. */
@RunWith(RobolectricTestRunner.class)
public class BookingStepsTest {

    /** Logs in, opens the hub from the menu, fills it in and presses Continue: the hub has opened BS_1. */
    static BS_0_Main hub(String pickupCity, String passengers) {
        // Waits for the login to start its next screen and pops that intent, so a later lookup
        // does not take it for another screen's.
        A2_login login = LoginTest.login("jsmith", "secret123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
        // The menu starts without an intent; the intent from its Book Ride button then starts the
        // hub.
        A3_menu menu = TestSupport.start(A3_menu.class, null);
        menu.findViewById(R.id.btnBookRide).performClick();
        BS_0_Main hub = TestSupport.start(BS_0_Main.class, shadowOf(menu).getNextStartedActivity());
        // Waits until at least one office-hour rule is in the app before the form is filled in and
        // Continue is pressed.
        waitFor(() -> app().getOfficeHour().size() > 0);
        // values and ids pair by index: pickup address, drop-off address, then the passenger
        // count. Only the pickup city and the count vary between tests.
        String[] values = {"100 Main Street", pickupCity, "IL", "62701", "20 Lake Road", "Chicago", "IL", "60601", passengers};
        int[] ids = {R.id.edtPickupStreet, R.id.edtPickupCity, R.id.edtPickupState, R.id.edtPickupZip, R.id.edtDropoffStreet,
                R.id.edtDropoffCity, R.id.edtDropoffState, R.id.edtDropoffZip, R.id.edtPassengers};
        for (int i = 0; i < ids.length; i++) ((EditText) hub.findViewById(ids[i])).setText(values[i]);
        hub.findViewById(R.id.btnContinue).performClick();
        return hub;
    }

    /**
     * The Robolectric application is the app's MyApp, which holds the state the screens and tests
     * share.
     */
    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Pops the next intent that the given screen started, checks that it targets c and starts c
     * with it; each call consumes one intent.
     */
    static <T extends Activity> T step(Activity from, Class<T> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return TestSupport.start(c, next);
    }

    /** The message of the last message box since ShadowAlertDialog.reset(); "" when none was shown. */
    static String dialogText() {
        // Depends on the caller's ShadowAlertDialog.reset(), so a message from an earlier screen
        // is not read.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void hubKeepsTheAddressesAndOpensTheStepsInOrder() {
        BS_0_Main hub = hub("Springfield", "2");
        // Continue has stored both addresses (index 0 pickup, index 1 drop-off) and the count, as
        // an int, in the reservation.
        Reservation_BS r = app().getReservation_BS();
        assertEquals(0, app().getBookType());
        assertEquals("Springfield", r.getPUDO_List().get(0).getCity());
        assertEquals("20 Lake Road", r.getPUDO_List().get(1).getStreet());
        assertEquals(2, r.getPassenger_Count());
        Intent s1 = shadowOf(hub).getNextStartedActivity();
        assertEquals(BS_1_Pickup_Date_Time.class.getName(), s1.getComponent().getClassName());
        // The hub chains steps on results: OK from BS_1 opens BS_4, a cancel from BS_4 reopens
        // BS_1, OK from BS_4 opens BS_5, OK from BS_5 opens BS_6.
        shadowOf(hub).receiveResult(s1, Activity.RESULT_OK, new Intent());
        Intent s4 = shadowOf(hub).getNextStartedActivity();
        assertEquals(BS_4_Vehicle_Type.class.getName(), s4.getComponent().getClassName());
        shadowOf(hub).receiveResult(s4, Activity.RESULT_CANCELED, null);
        assertEquals(BS_1_Pickup_Date_Time.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        shadowOf(hub).receiveResult(s4, Activity.RESULT_OK, null);
        Intent s5 = shadowOf(hub).getNextStartedActivity();
        assertEquals(BS_5_Payment_Main.class.getName(), s5.getComponent().getClassName());
        shadowOf(hub).receiveResult(s5, Activity.RESULT_OK, null);
        Intent s6 = shadowOf(hub).getNextStartedActivity();
        assertEquals(BS_6_Reservation_Instructions.class.getName(), s6.getComponent().getClassName());
        // Code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the hub starts nothing and
        // stays open.
        shadowOf(hub).receiveResult(s6, 1, null);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertFalse(hub.isFinishing());

        // Cancel Order in a step drops the reservation and closes the hub
        BS_6_Reservation_Instructions notes = TestSupport.start(BS_6_Reservation_Instructions.class, s6);
        notes.findViewById(R.id.btn_bottom_3).performClick();
        // The Yes button of the confirmation box that Cancel Order opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(notes.isFinishing());
        assertNull(app().getReservation_BS());
        // Unlike the cancel from BS_4 above, which reopened BS_1, this cancel from BS_6 after
        // Cancel Order finishes the hub.
        shadowOf(hub).receiveResult(s6, Activity.RESULT_CANCELED, null);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void pickupWheelAndHourlyDialogSetTheReservation() {
        BS_1_Pickup_Date_Time screen = step(hub("Springfield", "2"), BS_1_Pickup_Date_Time.class);
        // The wheel layout is the first child of lnloPicker and holds day, hour, minute and AM/PM
        // in that order.
        LinearLayout wheels = (LinearLayout) ((LinearLayout) screen.findViewById(R.id.lnloPicker)).getChildAt(0);
        // Traced: day index 3 is today plus 3; hour index 9 gives (9 + 1) % 12 = 10; minute index
        // 30; AM/PM index 0 is AM.
        int[] chosen = {3, 9, 30, 0}; // in 3 days, 10:30 AM
        for (int i = 0; i < 4; i++) ((NumberPicker) wheels.getChildAt(i)).setValue(chosen[i]);
        NumberPicker day = (NumberPicker) wheels.getChildAt(0);
        // setValue from code does not fire the listener, so it is called by hand once; because the
        // listener reads all four wheels, one call writes the whole date and time.
        shadowOf(day).getOnValueChangeListener().onValueChange(day, 0, 3);
        // The expected text is the same day and time, built from now and written in the screen's
        // FormatDateTime.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 3);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 30);
        String expected = NOTE.convertDateToString(c.getTime(), BS_1_Pickup_Date_Time.FormatDateTime);
        assertEquals(expected, ((EditText) screen.findViewById(R.id.edtValue)).getText().toString());

        screen.findViewById(R.id.btnSwitch).performClick();
        Dialog hourly = ShadowDialog.getLatestDialog();
        // The hourly box holds an hour wheel and a minute wheel, each the first child of its
        // layout.
        NumberPicker hours = (NumberPicker) ((LinearLayout) hourly.findViewById(R.id.linearHour)).getChildAt(0);
        NumberPicker minutes = (NumberPicker) ((LinearLayout) hourly.findViewById(R.id.linearMinute)).getChildAt(0);
        hours.setValue(2);
        // Each setValue is again followed by a manual listener call; the caption shows that index
        // 2 on the two wheels reads as 3 hours and 30 minutes.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 0, 2);
        minutes.setValue(2);
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 2);
        hourly.findViewById(R.id.btnApply).performClick();
        assertEquals("Trip duration 3 hours 30 minutes", ((TextView) screen.findViewById(R.id.btnRequested)).getText().toString());

        screen.findViewById(R.id.btnContinue).performClick();
        // Continue returns RESULT_OK with isEdit_1 set, and stores the pickup text, 3.5 hours and
        // the Hourly run type in the reservation.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isEdit_1", false));
        Reservation_BS r = app().getReservation_BS();
        assertEquals(expected, r.getPUDateTime());
        assertEquals(3.5, r.getDuration(), 0);
        assertEquals("Hourly", r.getRunType());
    }

    /** Opens BS_1 on a stored pickup time and presses Continue: "" when it is accepted, else the message shown. */
    static String continueAt(Activity hub, String pickup) {
        app().getReservation_BS().setPUDateTime(pickup);
        // A fresh BS_1 starts on each call and shows the stored time.
        BS_1_Pickup_Date_Time screen = TestSupport.start(BS_1_Pickup_Date_Time.class, new Intent(hub, BS_1_Pickup_Date_Time.class));
        // The reset comes after the start, so only the message from Continue is read; a finishing
        // screen means the time was accepted.
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.btnContinue).performClick();
        return screen.isFinishing() ? "" : dialogText();
    }

    static double hourlyMinimum(Activity hub, int bookType) {
        // The book type is set before BS_1 starts and stays in the app after the call.
        app().setBookType(bookType);
        BS_1_Pickup_Date_Time screen = TestSupport.start(BS_1_Pickup_Date_Time.class, new Intent(hub, BS_1_Pickup_Date_Time.class));
        screen.findViewById(R.id.btnSwitch).performClick();
        Dialog hourly = ShadowDialog.getLatestDialog();
        NumberPicker hours = (NumberPicker) ((LinearLayout) hourly.findViewById(R.id.linearHour)).getChildAt(0);
        // Only the listener is called, with newVal 0, and no setValue; the duration the
        // reservation holds after Continue is returned.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 1, 0); // "01 hour" on the wheel
        hourly.findViewById(R.id.btnApply).performClick();
        screen.findViewById(R.id.btnContinue).performClick();
        return app().getReservation_BS().getDuration();
    }

    @Test
    public void officeHourRulesLeadTimeAndHourlyMinimum() {
        BS_0_Main hub = hub("Chicago", "2");
        // The pickup city Chicago, set by hub(), is the city this rule names for that date.
        assertEquals("Unable to book all Vehicle type and City [Chicago] at this pickup time",
                continueAt(hub, "Tue December 24, 2030 10:00 AM"));
        assertEquals("We are closed on New Year's Day.", continueAt(hub, "Wed January 01, 2031 10:00 AM"));
        // The same Sunday is refused at 3 AM and accepted at 7 AM in the next check.
        assertEquals("The office is closed on Sunday nights until 6 AM.", continueAt(hub, "Sun September 01, 2030 03:00 AM"));
        // the type 10 rule covers every date but is not applied
        assertEquals("", continueAt(hub, "Sun September 01, 2030 07:00 AM"));
        // Yesterday at noon, in the full-month form the pickup texts use. Being in the past, it
        // fails the one-hour lead time.
        String yesterday = NOTE.convertDateToString(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L), "EEE MMMM dd, yyyy") + " 12:00 PM";
        assertEquals("The pickup time must be at least 1 hour(s) from now.", continueAt(hub, yesterday));
        // a rejected time, picked on the screen, leaves the reservation as it was
        app().getReservation_BS().setPUDateTime("Tue September 03, 2030 10:00 AM");
        BS_1_Pickup_Date_Time pickup = TestSupport.start(BS_1_Pickup_Date_Time.class, new Intent(hub, BS_1_Pickup_Date_Time.class));
        ((EditText) pickup.findViewById(R.id.edtValue)).setText(yesterday);
        // The rejected text was only typed into edtValue: the screen stays open and the
        // reservation keeps its stored time.
        pickup.findViewById(R.id.btnContinue).performClick();
        assertFalse(pickup.isFinishing());
        assertEquals("Tue September 03, 2030 10:00 AM", app().getReservation_BS().getPUDateTime());

        // BS_4: the rule of the Stretch Limousine on July 4th
        app().getReservation_BS().setPUDateTime("Thu July 04, 2030 10:00 AM");
        BS_4_Vehicle_Type vehicles = TestSupport.start(BS_4_Vehicle_Type.class, new Intent(hub, BS_4_Vehicle_Type.class));
        ListView list = vehicles.findViewById(R.id.lvVehicleType);
        // Two passengers give three vehicle types here, against two for four passengers in the
        // next test.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Cleared so that dialogText reads only the message from the next click.
        ShadowAlertDialog.reset();
        // getView with a null convert view builds a fresh row. Choose on row 2 is refused for July
        // 4th, while row 0 is accepted and closes the screen.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btnChoose).performClick();
        assertEquals("Unable to book this [Stretch Limousine] at this pickup time ", dialogText());
        assertFalse(vehicles.isFinishing());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnChoose).performClick();
        assertTrue(vehicles.isFinishing());

        // a one-hour trip stays one hour, except for BookType 4 (two hours at least)
        app().getReservation_BS().setPUDateTime("Tue September 03, 2030 10:00 AM");
        // A weekday time that the checks above did not refuse, so Continue reaches the hourly
        // duration; book type 4 raises one hour to two.
        assertEquals(1.0, hourlyMinimum(hub, 0), 0);
        assertEquals(2.0, hourlyMinimum(hub, 4), 0);
    }

    @Test
    public void vehicleTypesSeatingThePassengersAreOfferedAndTheChosenOneKept() {
        // Four passengers leave two vehicle types, with SUV first.
        BS_0_Main hub = hub("Springfield", "4");
        BS_4_Vehicle_Type screen = TestSupport.start(BS_4_Vehicle_Type.class, new Intent(hub, BS_4_Vehicle_Type.class));
        ListView list = screen.findViewById(R.id.lvVehicleType);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Adapter_Vehicle_Type adapter = (Adapter_Vehicle_Type) list.getAdapter();
        assertEquals("SUV", adapter.getItem(0).getVehicle_type_desc());
        // -1 means no row is selected yet.
        assertEquals(-1, adapter.getSelectedIndex());
        // Tapping row 1 only moves the selection. Choose on row 0 sets RESULT_OK and stores that
        // type, code 2, in the reservation.
        adapter.getView(1, null, list).performClick(); // the row only selects
        assertEquals(1, adapter.getSelectedIndex());
        assertFalse(screen.isFinishing());
        adapter.getView(0, null, list).findViewById(R.id.btnChoose).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, app().getReservation_BS().getVehicleType().getVehicle_type());

        // opened again: the loaded list is kept and the chosen type is selected
        BS_4_Vehicle_Type again = TestSupport.start(BS_4_Vehicle_Type.class, new Intent(hub, BS_4_Vehicle_Type.class));
        // The reopened screen shows the list held in the app and preselects the chosen type's row,
        // index 0.
        ListView list2 = again.findViewById(R.id.lvVehicleType);
        waitFor(() -> list2.getAdapter().getCount() == 2);
        assertEquals(0, ((Adapter_Vehicle_Type) list2.getAdapter()).getSelectedIndex());

        // offline, with no list loaded: Back still closes the step
        app().setBS_VehicleType(null);
        // With the app's list cleared and no active network, there is no list to load; Back
        // (btn_bottom_1) must still finish the screen.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BS_4_Vehicle_Type offline = TestSupport.start(BS_4_Vehicle_Type.class, new Intent(hub, BS_4_Vehicle_Type.class));
        offline.findViewById(R.id.btn_bottom_1).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void notesAreSavedTrimmed() {
        BS_0_Main hub = hub("Springfield", "2");
        BS_6_Reservation_Instructions screen = TestSupport.start(BS_6_Reservation_Instructions.class,
                new Intent(hub, BS_6_Reservation_Instructions.class));
        ((EditText) screen.findViewById(R.id.edtNotes)).setText("  Please call on arrival  ");
        // btn_bottom_4 saves: the note is stored with its outer spaces trimmed and the screen
        // returns RESULT_OK.
        screen.findViewById(R.id.btn_bottom_4).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Please call on arrival", app().getReservation_BS().getNotes());
    }
}
