/*
 * Loads the customer's trips from the server and runs the actions on the trip opened in the list.
 * onCreate hands the bottom buttons to Adapter_trip_list, which shows and enables them, and then
 * starts TaskProcess to load the list. Each action finds its trip through the index MyApp keeps
 * (getIndexSelected_Backup), looked up in the adapter's data. Modify and Rebook go to the booking
 * hub and Message goes to the message screen. Calendar goes to MyCalendar once the permission is
 * granted, and Cancel asks first, then runs TaskProcess with the trip id. Coming back from any
 * screen started here reloads the list.
 */
package com.cyreTra.Main_elite;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreTra.Adapter.Adapter_trip_list;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Object.Trip_List_Item_Parent;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyCalendar;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.OnEventDialogInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Host screen: the customer's trips (getDataListForEN TRIPSLIST) in Adapter_trip_list, and the
 * bottom buttons it enables for the opened trip: Modify, Cancel, Message and Calendar.
 */
public class A4_trip_list extends A0_Activity_Setting implements View.OnClickListener {
    /** The trip being modified as it was (pickup date/time, vehicle type), for the booking steps to tell what changed. */
    public static String DateBackup = "";
    /**
     * BS_0_Main sets this for BookType 7, together with DateBackup and PaymentTypeBackup; it is
     * static, so it keeps the last modified trip's value after this screen closes.
     */
    public static int VehicleBackup;
    /**
     * MODIFY serves both Modify and Rebook, and onActivityResult ignores all request codes.
     * CALENDAR is requested in onClick, while MY_CAR is only answered here, in
     * onRequestPermissionsResult.
     */
    private static final int MODIFY = 7, MESSAGES = 8, CALENDAR = 9, MY_CAR = 206;
    private Adapter_trip_list adapter;
    private Button btnMessage, btnCalendar, btnRebook, btnModify, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4_trip_list);
        btnMessage = findViewById(R.id.btnMessage);
        btnCalendar = findViewById(R.id.btnCalendar);
        btnRebook = findViewById(R.id.btnRebook);
        btnModify = findViewById(R.id.btnModify);
        btnCancel = findViewById(R.id.btnCancel);
        ExpandableListView lvTrip = findViewById(R.id.lvTrip);
        // The adapter starts empty and gets the buttons, the bottom bar and the new-message count
        // view so it can show them for the opened trip; TaskProcess fills it later.
        adapter = new Adapter_trip_list(this, new ArrayList<Trip_List_Item_Parent>(),
                btnMessage, btnCalendar, btnRebook, btnModify, btnCancel, lvTrip,
                (LinearLayout) findViewById(R.id.linearBottom), (TextView) findViewById(R.id.tvNewMessageCount));
        lvTrip.setAdapter(adapter);
        btnMessage.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnModify.setOnClickListener(this);
        btnRebook.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The first load passes no argument, so TaskProcess fetches the trip list rather than
        // cancelling.
        new TaskProcess().execute();
    }

    @Override
    protected void onDestroy() {
        adapter.clearMemory();
        super.onDestroy();
    }

    /** The opened trip. */
    private Trip_List_Item_Parent selected() {
        // The index is stored in MyApp, not in this screen, and getFullData maps it to the
        // adapter's trip at that index.
        return adapter.getFullData(((MyApp) getApplicationContext()).getIndexSelected_Backup());
    }

    @Override
    public void onClick(View v) {
        // This is read before the branches and captured by the Cancel dialog's listener, so the
        // trip that gets cancelled is the one named in the prompt.
        final Trip_List_Item_Parent trip = selected();
        if (v == btnModify) {
            // the booking hub edits the selected trip (MyApp.getTripSelected)
            startActivityForResult(new Intent(this, BS_0_Main.class).putExtra("BookType", 7), MODIFY);
        } else if (v == btnRebook) {
            // a new booking from the opened trip
            Reservation_BS reservation = new Reservation_BS();
            // Mode 0 copies the old trip into a fresh reservation, and the copy is stored in
            // MyApp; BS_0_Main keeps an existing reservation there instead of creating a blank
            // one.
            reservation.convertDataForBook(0, trip);
            ((MyApp) getApplicationContext()).setReservation_BS(reservation);
            // This reuses the MODIFY request code; any return reloads the list either way.
            startActivityForResult(new Intent(this, BS_0_Main.class).putExtra("BookType", 0), MODIFY);
        } else if (v == btnMessage) {
            Intent intent = new Intent(this, A4_trip_list_messages.class);
            intent.putExtra("sTripID", trip.getTripID());
            intent.putExtra("sChauffeurID", trip.getTrip_Detail().getChauffeurID());
            intent.putExtra("sDeviceToken", trip.getChauffeurDeviceToken());
            intent.putExtra("sChauffeurPhone", trip.getTrip_Detail().getChauffeurPhone());
            startActivityForResult(intent, MESSAGES);
        } else if (v == btnCalendar) {
            // Without write access the permission dialog opens, and markCalendar then runs from
            // onRequestPermissionsResult once WRITE_CALENDAR, the first permission asked for, is
            // granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, CALENDAR);
            } else markCalendar();
        } else if (v == btnCancel) {
            // The left button is No and the right one is Yes; the callback hands back both
            // buttons, so one listener can close the dialog and tell which button was pressed.
            NOTE.MsgBox_Chuan(this, Gravity.CENTER, "Cancel Trip", Gravity.CENTER, "Cancel trip # " + trip.getTripID() + "?",
                    "No", "Yes", new OnEventDialogInterface() {
                        @Override
                        public void returnDialong_ButtonLeftRight(final Dialog dialog, Button btnLeft, final Button btnRight) {
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View b) {
                                    dialog.cancel();
                                    // Only Yes runs the cancel task; No just closes the dialog.
                                    if (b == btnRight) new TaskProcess().execute(trip.getTripID());
                                }
                            };
                            btnLeft.setOnClickListener(listener);
                            btnRight.setOnClickListener(listener);
                        }
                    });
        }
    }

    /** Adds the opened trip's event from pickup to drop-off, or removes it. */
    private void markCalendar() {
        int index = ((MyApp) getApplicationContext()).getIndexSelected_Backup();
        Trip_List_Item_Parent trip = adapter.getFullData(index);
        MyCalendar calendar = new MyCalendar(this);
        // The adapter's flag for this trip decides between removing and adding the event, and it
        // is updated to match afterwards.
        if (trip.isAddedCalender()) {
            // The removal is keyed by text; for trip 123 the text is "Reservation # 123: Remove".
            calendar.deleteEventTrip(this, "Reservation # " + trip.getTripID() + ": Remove");
            adapter.setAddedCalender(index, false);
        } else {
            // The two ends use different formats: pickup joins PUDate and PUTime with a space and
            // is read as MM/dd/yy HH:mm (24-hour), while drop-off is one string read as MMM dd
            // yyyy hh:mma (12-hour with AM/PM).
            Date begin = NOTE.convertStringToDate(trip.getPUDate() + " " + trip.getPUTime(), "MM/dd/yy HH:mm");
            Date end = NOTE.convertStringToDate(trip.getDODateTime(), "MMM dd yyyy hh:mma");
            // The stored flag is addEventTrip's boolean result, so a failed add leaves the trip
            // unmarked and the next press tries adding again.
            adapter.setAddedCalender(index, calendar.addEventTrip(trip.getTripID(), trip.getPassenger_Name(), begin, end));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The adapter sees every permission result first, whatever its request code.
        adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; for CALENDAR that is WRITE_CALENDAR.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CALENDAR) markCalendar();
            else if (requestCode == MY_CAR) adapter.goToMyVehicle(selected(), selected().getTrip_Detail());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The busy state is reset and the list reloaded after any screen returns, whatever the
        // result code, so edits, rebooks and read messages all show up.
        adapter.setBusy(false);
        new TaskProcess().execute();
    }

    /**
     * Without a trip id, loads the trips; with one, cancels that trip (processReservation) and then
     * loads the trips again.
     */
    private class TaskProcess extends AsyncTask<String, String, String> {
        private MyProcessBar ProgressBar;
        private boolean isCancel;

        @Override
        protected void onPreExecute() {
            ProgressBar = new MyProcessBar(A4_trip_list.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.show();
        }

        @Override
        protected String doInBackground(String... tripID) {
            // Any argument means a cancel, and tripID[0] is the trip to cancel.
            isCancel = tripID.length > 0;
            MyApp myApp = (MyApp) getApplicationContext();
            HashMap<String, String> params = new HashMap<String, String>();
            String WS;
            if (!isCancel) {
                // Each field is followed by the [[ENCRYPT]] separator; the joined string is then
                // encrypted and sent prefixed with 102_.
                String strPassParam = myApp.getsUIUD() + "[[ENCRYPT]]" + "TRIPSLIST" + "[[ENCRYPT]]"
                        + myApp.getsUserID() + "[[ENCRYPT]]" + myApp.getsCustomerID() + "[[ENCRYPT]]";
                params.put("TokenizedParams", "102_" + NOTE.encryptEN(strPassParam));
                WS = "getDataListForEN";
            } else {
                params.put("sUIUD", myApp.getsUIUD());
                params.put("sUserID", myApp.getsUserID());
                // The cancel request goes as plain parameters with sData empty, and its answer is
                // only checked for being empty.
                params.put("sRequestType", "RESERVATION:CANCEL");
                params.put("sData", "");
                params.put("sTripID", tripID[0]);
                params.put("sAppName", "cyreTra");
                WS = "processReservation";
            }
            return Connect.WebService(myApp.getURL(A4_trip_list.this), WS, params);
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            // An empty answer shows the busy notice and changes nothing; a cancel that got an
            // answer starts a fresh load-only task, which refreshes the list.
            if (result.equals("")) HELP.MsgBox_Simple(A4_trip_list.this, "", "Server is busy!", "OK");
            else if (!isCancel) adapter.updateAdapter(A4_trip_list.this, Parse.TripList(result));
            else new TaskProcess().execute();
        }
    }
    /**
     * This is the payment type of the trip before it was modified; BS_0_Main sets it from the trip
     * detail for BookType 7.
     */
    public static String PaymentTypeBackup = "";
}
