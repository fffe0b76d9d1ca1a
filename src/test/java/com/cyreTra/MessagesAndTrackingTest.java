/*
 * Covers a trip's message list, the chauffeur's live position with its alert switch, and what
 * S2_Alert_GPS_Tracking speaks. Trips come from TripListTest.open and expand, which open the trip
 * list and unfold one trip by id. Each screen is then built from the intent the list queued. The
 * alert service reads the followed trip from MyApp, so spoken() sets the alert flag and trip id
 * before starting the service.
 */
package com.cyreTra;

import static com.cyreTra.TestSupport.waitFor;
import static com.cyreTra.TripListTest.expand;
import static com.cyreTra.TripListTest.open;
import static com.cyreTra.TripListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.cyreTra.Main_elite.A4_trip_list;
import com.cyreTra.Main_elite.A4_trip_list_gps_track_vehicle;
import com.cyreTra.Main_elite.A4_trip_list_messages;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.MessageDetail;
import com.cyreTra.Service.S2_Alert_GPS_Tracking;
import com.cyreTra.Util.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** A trip's messages; the chauffeur's position, the alert switch and the alert service. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndTrackingTest {

    @Test
    public void messagesOfTheOpenedTripEditSelectAndDeleteTheChauffeursOne() {
        A4_trip_list list = open();
        expand(list, "1002");
        list.findViewById(R.id.btnMessage).performClick();
        A4_trip_list_messages screen = TestSupport.start(A4_trip_list_messages.class, shadowOf(list).getNextStartedActivity());
        ListView lv = screen.findViewById(R.id.lvMessage);
        // Both the adapter count and the laid-out rows are needed, because the checks read child
        // views.
        waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
        // The chauffeur's message is labelled with the sender's name and the customer's own with
        // "Me: ".
        assertEquals("Ann Ross: ", text(lv.getChildAt(0), R.id.tvColumn1));
        assertEquals("Me: ", text(lv.getChildAt(1), R.id.tvColumn1));

        screen.findViewById(R.id.btnEdit).performClick();
        // In edit mode only the chauffeur's message gets a visible checkbox; the customer's own
        // keeps an invisible one.
        waitFor(() -> lv.getChildAt(0).findViewById(R.id.cbChoose).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.cbChoose).getVisibility());
        // Clicking the customer's own row does not select it, while clicking the chauffeur's row
        // does.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertTrue(((MessageDetail) lv.getItemAtPosition(0)).isSelected());
        assertTrue(!((MessageDetail) lv.getItemAtPosition(1)).isSelected());

        screen.findViewById(R.id.btnDelete).performClick();
        // Delete removes the one selected message, leaving the customer's own.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("I will wait at door 3.", ((MessageDetail) lv.getItemAtPosition(0)).getMessageText());
    }

    @Test
    public void myCarShowsWhereTheChauffeurIsAndTheSwitchStartsTheAlert() {
        A4_trip_list list = open();
        expand(list, "1002").findViewById(R.id.btnMyCar).performClick();
        // My car first asks for fine location with request code 206; the grant is fed back by hand
        // to continue.
        assertEquals(206, shadowOf(list).getLastRequestedPermission().requestCode);
        list.onRequestPermissionsResult(206, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The tracking intent carries the trip id as sTripID.
        assertEquals("1002", intent.getStringExtra("sTripID"));
        A4_trip_list_gps_track_vehicle screen = TestSupport.start(A4_trip_list_gps_track_vehicle.class, intent);
        // Tracking texts are read from the decor view once the status has loaded.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tvStatus).equals("On The Way"));
        assertEquals("Ann Ross", text(screen.getWindow().getDecorView(), R.id.tvChauffeurName));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tvPosition).startsWith("Chauffeur at 39.8"));

        ((Switch) screen.findViewById(R.id.swAlert)).setChecked(true);
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Turning the switch on sets the alert flag and trip id in MyApp and starts
        // S2_Alert_GPS_Tracking.
        assertTrue(app.getAlertOnOff());
        assertEquals("1002", app.getTripID_For_Service_Alert());
        assertEquals(S2_Alert_GPS_Tracking.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** What the alert service says for the followed trip. */
    private static String spoken(String tripID) {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.setAlertOnOff(true);
        app.setTripID_For_Service_Alert(tripID);
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        ServiceController<S2_Alert_GPS_Tracking> service = Robolectric.buildService(S2_Alert_GPS_Tracking.class).create().startCommand(0, 1);
        // The latest TextToSpeech instance is the one the service made; its text is spoken later,
        // so wait for it.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        waitFor(() -> shadowOf(tts).getLastSpokenText() != null);
        // Destroying the service before the next call lets each call start from a fresh service.
        service.destroy();
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void alertServiceSpeaksTheTimeToThePickupOrDropOffOrTheArrival() {
        TestSupport.chooseProvider(RuntimeEnvironment.getApplication());
        LoginTest.login("jsmith", "secret123");
        // The service needs the customer id in the session, so wait until login has stored it.
        waitFor(() -> ((MyApp) RuntimeEnvironment.getApplication()).getLoginP().getCustomerID() != 0);
        // on the way: about 3.4 miles at 30 mph to the airport, less as the chauffeur drives
        String toPickup = spoken("1002");
        // At 30 mph, 3.4 miles is about 6.8 minutes, but the chauffeur moves, so the pattern
        // accepts any minutes and any distance under 4 miles.
        assertTrue(toPickup, toPickup.matches("Arriving in [0-9]+ minutes [0-9 a-z]*\\([0-3]\\.[0-9] miles to go\\)\\."));
        // in the car: 0.2 miles to the drop-off
        assertEquals("Arriving in 23 seconds (0.2 miles to go).", spoken("1004"));
        // A trip whose chauffeur has arrived gets a fixed sentence with no time or distance.
        assertEquals("Your chauffeur has arrived.", spoken("1005"));
    }
}
