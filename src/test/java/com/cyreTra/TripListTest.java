/*
 * Drives A4_trip_list end to end against the server's trip data. open() logs in, waits for the
 * customer id, opens the list from the menu and waits for its groups. expand() opens one trip and
 * waits until its detail, stops and passengers are loaded and MyApp reports no detail load in
 * progress, then returns the row showing that detail. dialog() and click() find views inside shown
 * dialogs. The tests cover the detail view, price and flight dialogs, flight-XML parsing, modify
 * and rebook into BS_0_Main, cancelling and calendar events written through a shadow content
 * resolver.
 */
package com.cyreTra;

import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_trip_list;
import com.cyreTra.Connect.ParserDOM_XML;
import com.cyreTra.Main_elite.A3_menu;
import com.cyreTra.Main_elite.A4_trip_list;
import com.cyreTra.Main_elite.BS_0_Main;
import com.cyreTra.Main_elite.BS_1_Pickup_Date_Time;
import com.cyreTra.Main_elite.BS_7_Order_Confirmation;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.BS_VerifyFlight;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Util.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The trip list from the menu, an opened trip's detail. */
@RunWith(RobolectricTestRunner.class)
public class TripListTest {

    /** Logs jsmith in and opens the trip list from the menu, its trips loaded. */
    static A4_trip_list open() {
        // Logs in with the test credentials through LoginTest.
        LoginTest.login("jsmith", "secret123");
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // A non-zero customer id shows the login reply has been processed; the menu must not start
        // before that.
        waitFor(() -> app.getLoginP().getCustomerID() != 0);
        A3_menu menu = TestSupport.start(A3_menu.class, null);
        menu.findViewById(R.id.btnTrips).performClick();
        // The trip list is started with the Intent the menu recorded, so any extras the menu set
        // reach it.
        A4_trip_list screen = TestSupport.start(A4_trip_list.class, shadowOf(menu).getNextStartedActivity());
        waitFor(() -> adapter(screen).getGroupCount() > 0);
        return screen;
    }

    /**
     * Casts the expandable list's adapter, so every helper here depends on lvTrip using
     * Adapter_trip_list.
     */
    static Adapter_trip_list adapter(A4_trip_list screen) {
        return (Adapter_trip_list) ((ExpandableListView) screen.findViewById(R.id.lvTrip)).getExpandableListAdapter();
    }

    /** Opens the trip and waits for its detail, shown in the list. */
    static View expand(A4_trip_list screen, String tripID) {
        ExpandableListView lv = screen.findViewById(R.id.lvTrip);
        // Finds the group by trip id. getFullData returns the item the adapter fills in, so the
        // wait below sees the loaded fields.
        int group = adapter(screen).getPositionWithTripID(tripID);
        Trip_List_Item_Parent trip = adapter(screen).getFullData(group);
        lv.expandGroup(group);
        lv.setSelectedGroup(group); // the detail loads once its view is shown
        // All three parts must be present and MyApp must report no load in progress, so no later
        // reply can change the detail while it is checked.
        waitFor(() -> trip.getTrip_Detail() != null && trip.getPUDO_List() != null && trip.getPassengerInfo() != null
                && !((MyApp) RuntimeEnvironment.getApplication()).isLoadingTripDetail());
        // The detail view can appear only after a further layout pass, so it is awaited
        // separately.
        waitFor(() -> detail(lv) != null);
        return detail(lv);
    }

    /**
     * Scans the list's current children for one whose R.id.linear view is VISIBLE and returns that
     * whole child. It returns null when none is shown, which keeps waitFor looping.
     */
    private static View detail(ExpandableListView lv) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i).findViewById(R.id.linear);
            if (v != null && v.getVisibility() == View.VISIBLE) return lv.getChildAt(i);
        }
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The last dialog shown that holds the view id, once there is one. */
    static View dialog(int id) {
        // A one-element array lets the lambda store its result, since a captured local must be
        // effectively final.
        View[] found = new View[1];
        waitFor(() -> {
            // Every shown dialog is checked, so when several hold the id the last one in the list
            // wins; its decor view is returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(id) != null) found[0] = d.getWindow().getDecorView();
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the button of the latest dialog that shows the text. */
    static void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given string, ignoring case, and
        // the first match is clicked. With no match, get(0) throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Checks trip statuses, the header and detail of trip 1001, its stops and buttons, the image
     * zoom, and the call flow through the permission request.
     */
    @Test
    public void listShowsTheTripsAndAnOpenedTripItsDetail() {
        A4_trip_list screen = open();
        Adapter_trip_list adapter = adapter(screen);
        assertEquals("Confirmed", adapter.getFullData(adapter.getPositionWithTripID("1001")).getStatus());
        assertEquals("On The Way", adapter.getFullData(adapter.getPositionWithTripID("1002")).getStatus());

        View detail = expand(screen, "1001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearBottom).getVisibility());
        // The first child of the list is read as the header of trip 1001.
        View header = ((ExpandableListView) screen.findViewById(R.id.lvTrip)).getChildAt(0);
        assertEquals("01/15", text(header, R.id.tvPUDate));
        assertEquals("9:30 AM", text(header, R.id.tvPUTime));
        assertEquals("John Smith (2)", text(header, R.id.tvPassengerName_PassengerCount));
        assertEquals("1001", text(detail, R.id.tvTripID));
        assertEquals("Peter Lane", text(detail, R.id.tvChauffeurName));
        assertEquals("Plate# LIMO 12", text(detail, R.id.tvVehiclePlate));
        assertEquals("John Smith\nMary Smith", text(detail, R.id.tvPassengerList));
        // The card number is masked to its last four digits, with a leading ": ".
        assertEquals(": XXXXXXXXXXXX1111", text(detail, R.id.tvCardNumber));
        assertEquals("$135.74", text(detail, R.id.tvTripTotal));
        ViewGroup routing = detail.findViewById(R.id.linearRouting);
        // One routing view is added for each of the trip's two stops.
        assertEquals(2, routing.getChildCount());
        // The stop text is the name, the address and the phone, each on its own line, with the
        // trailing spaces and newlines exactly as shown.
        assertEquals("Home\n12 Oak Street, Springfield IL 62701 \n2175550111 \n", text(routing.getChildAt(0), R.id.tvDescription));
        assertEquals("Dropoff", text(routing.getChildAt(1), R.id.tvPUDOType));
        // This trip's state enables Cancel and disables Message.
        assertTrue(screen.findViewById(R.id.btnCancel).isEnabled());
        assertTrue(!screen.findViewById(R.id.btnMessage).isEnabled());
        // Both pictures load asynchronously, so the test waits for their drawables before clicking
        // one.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.ivEmployeePicture)).getDrawable() != null
                && ((ImageView) detail.findViewById(R.id.ivVehiclePicture)).getDrawable() != null);

        // the chauffeur's picture zoomed
        detail.findViewById(R.id.ivEmployeePicture).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        // The zoom dialog's content holds an ImageView as its first child, and that view must have
        // a drawable.
        assertNotNull(((ImageView) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
        zoom.cancel();

        // calling the chauffeur: the permission's result goes on to the adapter, which dials
        detail.findViewById(R.id.btnCall).performClick();
        // Clicks the Call button in the confirmation dialog.
        click("Call");
        // Robolectric does not answer permission requests, so the test reads request code 205 and
        // sends the grant straight to onRequestPermissionsResult. The screen must then start
        // ACTION_CALL with the chauffeur's number.
        assertEquals(205, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(205, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2175550201", call.getDataString());
    }

    @Test
    public void priceDialogShowsTheChargesTheServiceComputes() {
        A4_trip_list screen = open();
        expand(screen, "1001").findViewById(R.id.btnDetail).performClick();
        // The price dialog is found by its tvTotalDue view.
        View price = dialog(R.id.tvTotalDue);
        assertEquals("$ 120.00", text(price, R.id.tvBaseCharge));
        assertEquals("$ 20.50", text(price, R.id.tvAdditionalCharge));
        assertEquals(2, ((ViewGroup) price.findViewById(R.id.llAdditionalCharge)).getChildCount());
        assertEquals("$ 11.24", text(price, R.id.tvTaxValue));
        assertEquals("$ 24.00", text(price, R.id.tvStdGratuityValue));
        // The charges listed above add up to 175.74 (120.00 + 20.50 + 11.24 + 24.00). The 185.74
        // customer total and the 135.74 total due are taken as the service computes them, and
        // 135.74 matches the trip total shown in the detail.
        assertEquals("$ 185.74", text(price, R.id.tvCustomerTotal));
        assertEquals("$ 135.74", text(price, R.id.tvTotalDue));
    }

    @Test
    public void flightStatusShowsTheFlightOrItsPicturesWhenInTheAir() {
        A4_trip_list screen = open();
        // For trip 1001 the second stop is the drop-off, and its flight button opens the status
        // dialog.
        ViewGroup routing = expand(screen, "1001").findViewById(R.id.linearRouting);
        routing.getChildAt(1).findViewById(R.id.btnFlightStatus).performClick();
        View flight = dialog(R.id.tvFlightStatus);
        assertEquals("ORD AA 100", text(flight, R.id.tvFlightInfo));
        assertEquals("Status:  Scheduled", text(flight, R.id.tvFlightStatus));
        // the scheduled departure, not the airline's arrival time
        assertEquals("Departure time: Tue January 15, 2030 1:00 PM", text(flight, R.id.tvDep));
        assertEquals("Terminal - Gate: 3 - K5", text(flight, R.id.tvGate));

        // Trip 1002's first stop has a flight whose button opens the pictures dialog instead of
        // the status dialog.
        routing = expand(screen, "1002").findViewById(R.id.linearRouting);
        routing.getChildAt(0).findViewById(R.id.btnFlightStatus).performClick();
        View pictures = dialog(R.id.ivFlightPicture);
        // The pictures dialog lists one row, and its image loads asynchronously.
        assertEquals(1, ((ViewGroup) pictures.findViewById(R.id.listView)).getChildCount());
        waitFor(() -> ((ImageView) pictures.findViewById(R.id.ivFlightPicture)).getDrawable() != null);
    }

    @Test
    public void flightStatusIsReadFromIndentedXml() {
        // The XML is indented, so whitespace text nodes lie between the elements. Departure holds
        // two DateTime entries: 13:00, and 13:20 with an AirlineData marker.
        String xml = "<FlightViewResults>\n  <OK/>\n  <Flight>\n    <FlightStatus>\n      <Landed/>\n    </FlightStatus>\n"
                + "    <Departure>\n      <DateTime>\n        <Date>2030-01-15</Date>\n        <Time>13:00</Time>\n      </DateTime>\n"
                + "      <DateTime>\n        <Date>2030-01-15</Date>\n        <Time>13:20</Time>\n        <AirlineData/>\n      </DateTime>\n"
                + "    </Departure>\n  </Flight>\n</FlightViewResults>";
        // An empty result from checkDataFlightData means this XML is accepted.
        assertEquals("", ParserDOM_XML.checkDataFlightData(xml));
        BS_VerifyFlight flight = ParserDOM_XML.getFlightDataS(xml, "P");
        assertEquals("Landed", flight.getStatus());
        assertEquals("13:20", flight.getDepAirportTime()); // the airline's time
        // no FlightStatus at all: no status
        assertEquals("", ParserDOM_XML.getFlightDataS(xml.replaceAll("(?s)<FlightStatus>.*</FlightStatus>", ""), "P").getStatus());
    }

    /**
     * Rebook and modify both open BS_0_Main with the trip's data. Rebook uses BookType 0 and
     * continues to the pickup date screen. Modify uses BookType 7, goes through four answered
     * steps and submits a confirmed reservation.
     */
    @Test
    public void modifyAndRebookOpenTheBookingHubOnTheTripWithItsAirportStop() {
        A4_trip_list screen = open();
        expand(screen, "1001");
        Button modify = screen.findViewById(R.id.btnModify), rebook = screen.findViewById(R.id.btnRebook);
        assertTrue(modify.isEnabled() && rebook.isEnabled());
        rebook.performClick();
        Intent hub = shadowOf(screen).getNextStartedActivity();
        assertEquals(BS_0_Main.class.getName(), hub.getComponent().getClassName());
        assertEquals(0, hub.getIntExtra("BookType", -1));
        // The trip is handed to the booking flow through MyApp's Reservation_BS rather than the
        // Intent, and it carries both stops and two passengers.
        Reservation_BS reservation = ((MyApp) RuntimeEnvironment.getApplication()).getReservation_BS();
        assertEquals(2, reservation.getPUDO_List().size());
        assertEquals(2, reservation.getPassenger_Count());
        // the drop-off is an airport: shown with its flight, taken without a street
        BS_0_Main rebooked = TestSupport.start(BS_0_Main.class, hub);
        assertEquals("Airport: ORD  Flight: AA 100", OrderTest.text(rebooked, R.id.tvDropoffAirport));
        rebooked.findViewById(R.id.btnContinue).performClick();
        assertEquals(BS_1_Pickup_Date_Time.class.getName(), shadowOf(rebooked).getNextStartedActivity().getComponent().getClassName());

        modify.performClick();
        hub = shadowOf(screen).getNextStartedActivity();
        assertEquals(7, hub.getIntExtra("BookType", -1));
        BS_0_Main modified = TestSupport.start(BS_0_Main.class, hub);
        modified.findViewById(R.id.btnContinue).performClick();
        // Each pass answers the activity started last with RESULT_OK; a fresh start must follow
        // each answer, or the next getNextStartedActivity returns null.
        for (int i = 0; i < 4; i++) shadowOf(modified).receiveResult(shadowOf(modified).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // OrderTest.submit returns the confirmation screen, whose title changes once the service
        // has accepted the order.
        BS_7_Order_Confirmation order = OrderTest.submit(modified);
        waitFor(() -> OrderTest.text(order, R.id.tvTitle).equals("Reservation Confirmed"));
    }

    @Test
    public void cancelAsksThenTheServiceCancelsTheTrip() {
        A4_trip_list screen = open();
        expand(screen, "1003");
        Button cancel = screen.findViewById(R.id.btnCancel);
        // The first confirmation is answered No and must leave the trip as it was. The second is
        // answered Yes and starts the cancellation.
        cancel.performClick();
        click("No");
        cancel.performClick();
        click("Yes");
        Adapter_trip_list adapter = adapter(screen);
        // Waits until the status reads Canceled and the detail has been reloaded with no load in
        // progress, so the Cancel button has its final state.
        waitFor(() -> adapter.getFullData(adapter.getPositionWithTripID("1003")).getStatus().equals("Canceled")
                && adapter.getFullData(adapter.getPositionWithTripID("1003")).getTrip_Detail() != null
                && !((MyApp) RuntimeEnvironment.getApplication()).isLoadingTripDetail());
        assertTrue(!cancel.isEnabled());
    }

    @Test
    public void calendarAddsTheTripsEventOncePermittedAndRemovesIt() {
        A4_trip_list screen = open();
        expand(screen, "1001");
        // A cursor for the Calendars URI returns one calendar with id 3, and the inserted event
        // must use that id.
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(Calendars._ID));
        calendars.setResults(new Object[][]{{3L}});
        resolver.setCursor(Calendars.CONTENT_URI, calendars);
        Button calendar = screen.findViewById(R.id.btnCalendar);
        assertEquals("Mark Calendar", calendar.getText().toString());

        calendar.performClick();
        // The request code is read back rather than written into the test. The permissions are
        // granted on the application first, so later permission checks pass, and then the result
        // is delivered.
        int request = shadowOf(screen).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        screen.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The first insert recorded by the resolver is the trip's event.
        ContentValues event = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Reservation # 1001", event.getAsString(Events.TITLE));
        assertEquals(3L, (long) event.getAsLong(Events.CALENDAR_ID));
        // The event lasts 90 minutes, so the end minus the start is 5,400,000 ms.
        assertEquals(90 * 60000L, event.getAsLong(Events.DTEND) - event.getAsLong(Events.DTSTART));
        // The button's label changes to Remove Calendar once the event exists.
        waitFor(() -> calendar.getText().toString().equals("Remove Calendar"));

        calendar.performClick();
        // Removal deletes by the event title, passed as the first selection argument.
        assertEquals("Reservation # 1001", resolver.getDeleteStatements().get(0).getSelectionArgs()[0]);
        waitFor(() -> calendar.getText().toString().equals("Mark Calendar"));
    }
}
