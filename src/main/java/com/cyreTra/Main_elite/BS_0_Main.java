/*
 * Runs a booking, new or modified, as a chain of screens around one reservation held in MyApp.
 * onCreate prepares that reservation and the Backup values on A4_trip_list, fills the address and
 * passenger boxes, and may start the office-hour fetch. Continue checks the boxes, writes them
 * into the first and last stops and opens step 0. onActivityResult moves along STEPS using the
 * request code, which is the step index. open adds the change flags when it reaches the
 * confirmation step of a modified trip.
 */
package com.cyreTra.Main_elite;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.BS_Passenger;
import com.cyreTra.Object.BS_PaymentHistory;
import com.cyreTra.Object.BS_Pudo;
import com.cyreTra.Object.Reservation_BS;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Host screen: the booking hub, started with an int extra BookType. It keeps MyApp's reservation
 * (a return trip comes with one) or creates one with the customer as its passenger; for BookType 7
 * it makes it from the trip list's selected trip. It loads the company's office-hour rules, takes
 * the pickup and drop-off addresses and the passenger count, and opens the booking steps in
 * order: a step's RESULT_OK opens the next step, RESULT_CANCELED the one before, Summary (1 or
 * NOTE.RESULT_BACK_ONLY) comes back here. The confirmation step is told what changed from the
 * trip (Edit_1 to Edit_6). The hub closes once the booking is submitted, cancelled or timed out.
 */
public class BS_0_Main extends A0_Activity_Setting implements View.OnClickListener {
    /**
     * Order matters because each step's request code is its index here; for example, a result from
     * step 2 (BS_5_Payment_Main) opens step 3 on RESULT_OK or step 1 on RESULT_CANCELED.
     */
    private static final Class<?>[] STEPS = {BS_1_Pickup_Date_Time.class, BS_4_Vehicle_Type.class,
            BS_5_Payment_Main.class, BS_6_Reservation_Instructions.class, BS_7_Order_Confirmation.class};
    /**
     * Street, city, state and zip boxes, in that order, for the first stop and the last stop.
     */
    private EditText[] pickup, dropoff;
    private EditText edtPassengers;
    /**
     * MyApp holds the reservation the steps edit, so the steps and this hub share the same object.
     */
    private MyApp store;
    private int BookType;
    /** BookType 7: the trip as it was. */
    private Reservation_BS original;
    /**
     * Set from step 0's isEdit_1 extra and combined with OR on each return, so once true it stays
     * true for the life of this hub.
     */
    private boolean Edit_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_0_main);
        store = (MyApp) getApplicationContext();
        BookType = getIntent().getIntExtra("BookType", 0);
        store.setBookType(BookType);
        store.setExitMakeReservation(false);
        // Only BookType 1 keeps the return-trip flag; every other type clears it.
        if (BookType != 1) store.setisBookReturn(false);
        if (BookType == 7) {
            // Two separate conversions are made: original is never edited and serves for
            // comparison, while the second copy goes to MyApp for the steps to change.
            original = fromTrip();
            store.setReservation_BS(fromTrip());
            A4_trip_list.DateBackup = original.getPUDateTime();
            A4_trip_list.VehicleBackup = original.getVehicleType().getVehicle_type();
            // The payment type comes from the trip's detail, not from the converted reservation.
            A4_trip_list.PaymentTypeBackup = store.getTripSelected().getTrip_Detail().getPaymentType();
        } else if (store.getReservation_BS() == null) {
            store.setReservation_BS(new Reservation_BS());
            store.getReservation_BS().getPassenger_List().add(new BS_Passenger(store.getLoginP().getCustomerName(), store.getsCustomerID()));
        }
        pickup = fields(R.id.edtPickupStreet, R.id.edtPickupCity, R.id.edtPickupState, R.id.edtPickupZip);
        dropoff = fields(R.id.edtDropoffStreet, R.id.edtDropoffCity, R.id.edtDropoffState, R.id.edtDropoffZip);
        edtPassengers = findViewById(R.id.edtPassengers);
        Reservation_BS reservation = store.getReservation_BS();
        ArrayList<BS_Pudo> stops = reservation.getPUDO_List();
        // With no stops the boxes stay blank; the first stop is the pickup and the last is the
        // drop-off, so with a single stop both rows show it.
        if (stops.size() > 0) {
            show(pickup, stops.get(0));
            show(dropoff, stops.get(stops.size() - 1));
            showAirport(R.id.tvPickupAirport, stops.get(0));
            showAirport(R.id.tvDropoffAirport, stops.get(stops.size() - 1));
        }
        edtPassengers.setText(String.valueOf(reservation.getPassenger_Count()));
        findViewById(R.id.btnContinue).setOnClickListener(this);
        showSummary();
        // Office hours are fetched only when the login enables them, and the answer is stored in
        // MyApp whenever it arrives; nothing here waits for it.
        if (store.getLoginP().getEnableOfficeHours() != 0) new TaskOfficeHour().execute();
    }

    private Reservation_BS fromTrip() {
        Reservation_BS r = new Reservation_BS();
        r.convertDataForBook(7, store.getTripSelected());
        return r;
    }

    private static String stops(Reservation_BS r) {
        String s = "";
        // Each description is followed by a newline, so two reservations compare equal only with
        // the same stops in the same order.
        for (BS_Pudo stop : r.getPUDO_List()) s += stop.getPUDODescription() + "\n";
        return s;
    }

    private EditText[] fields(int... ids) {
        EditText[] f = new EditText[ids.length];
        for (int i = 0; i < ids.length; i++) f[i] = findViewById(ids[i]);
        return f;
    }

    private void show(EditText[] f, BS_Pudo stop) {
        f[0].setText(stop.getStreet());
        f[1].setText(stop.getCity());
        f[2].setText(stop.getState());
        f[3].setText(stop.getZipCode());
    }

    /** An airport stop shows its airport (a drop-off's departure airport), airline and flight in place of a street. */
    private void showAirport(int id, BS_Pudo stop) {
        if (!stop.isAirportAddress()) return;
        TextView tv = findViewById(id);
        // Type 2, the type Continue gives a new drop-off, shows the departure code; any other type
        // shows the arrival code.
        tv.setText("Airport: " + (stop.getPudoType() == 2 ? stop.getDepAirportCode() : stop.getArrAirportCode())
                + "  Flight: " + stop.getAirlineCode() + " " + stop.getFlightNum());
        tv.setVisibility(View.VISIBLE);
    }

    /** A stop needs its street and city unless it is an airport. */
    private static boolean needsAddress(EditText[] f, ArrayList<BS_Pudo> stops, int index) {
        // isEmpty is tested first, so get(size-1), which is get(-1) on an empty list, is never
        // reached; with no stops, an empty street or city always fails the check.
        return (f[0].length() == 0 || f[1].length() == 0) && (stops.isEmpty() || !stops.get(index).isAirportAddress());
    }

    private void keep(EditText[] f, BS_Pudo stop) {
        stop.setStreet(f[0].getText().toString().trim());
        stop.setCity(f[1].getText().toString().trim());
        stop.setState(f[2].getText().toString().trim());
        stop.setZipCode(f[3].getText().toString().trim());
    }

    private void showSummary() {
        Reservation_BS r = store.getReservation_BS();
        ((TextView) findViewById(R.id.tvSummary)).setText("Pickup time: " + r.getPUDateTime()
                + "\nVehicle: " + r.getVehicleType().getVehicle_type_desc() + "\nPayment: " + r.getPaymentHistory().getPayType()
                + "\nNotes: " + r.getNotes());
    }

    @Override
    public void onClick(View v) {
        String passengers = edtPassengers.getText().toString();
        Reservation_BS reservation = store.getReservation_BS();
        ArrayList<BS_Pudo> stops = reservation.getPUDO_List();
        if (needsAddress(pickup, stops, 0) || needsAddress(dropoff, stops, stops.size() - 1)
                || passengers.equals("") || Integer.parseInt(passengers) < 1) {
            HELP.MsgBox_Simple(this, "", "Please enter the pickup and drop-off addresses and the number of passengers.", "OK");
            return;
        }
        // On a first booking a pickup (type 0) and a drop-off (type 2) are created, so the boxes
        // have stops to fill.
        if (stops.size() == 0) {
            stops.add(new BS_Pudo(0));
            stops.add(new BS_Pudo(2));
        }
        // With more than two stops only the first and last are overwritten, and the middle stops
        // stay as they were.
        keep(pickup, stops.get(0));
        keep(dropoff, stops.get(stops.size() - 1));
        reservation.setPassenger_Count(Integer.parseInt(passengers));
        open(0);
    }

    private void open(int step) {
        BS_PaymentHistory payment = store.getReservation_BS().getPaymentHistory();
        // Every step receives the book type and the reservation's current payment type and method.
        Intent intent = new Intent(this, STEPS[step]).putExtra("BookType", BookType)
                .putExtra("PayType", payment.getPayType()).putExtra("Paymenthol", payment.getPayMethod());
        // Change flags go only to the confirmation step, and only for BookType 7, compared against
        // original.
        if (STEPS[step] == BS_7_Order_Confirmation.class && BookType == 7) {
            Reservation_BS r = store.getReservation_BS();
            BS_PaymentHistory pay = r.getPaymentHistory(), paid = original.getPaymentHistory();
            // Edit_1 comes from step 0; the others are worked out again on each visit: stops by
            // description text, passengers and vehicle by number, payment by method or account,
            // and notes by text.
            intent.putExtra("Edit_1", Edit_1)
                    .putExtra("Edit_2", !stops(r).equals(stops(original)))
                    .putExtra("Edit_3", r.getPassenger_Count() != original.getPassenger_Count())
                    .putExtra("Edit_4", r.getVehicleType().getVehicle_type() != original.getVehicleType().getVehicle_type())
                    .putExtra("Edit_5", !pay.getPayMethod().equals(paid.getPayMethod()) || !pay.getCustomerAcct().equals(paid.getCustomerAcct()))
                    .putExtra("Edit_6", !r.getNotes().equals(original.getNotes()));
        }
        // The step index doubles as the request code, which onActivityResult relies on.
        startActivityForResult(intent, step);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The exit flag or any of these finishing codes closes the hub, whichever step returned.
        if (store.isExitMakeReservation() || resultCode == NOTE.BOOK_SUCCESSFULLY || resultCode == NOTE.RESULT_BACK_MENU
                || resultCode == NOTE.RESULT_BACK_GET_RATE) {
            finish();
        } else if (resultCode == RESULT_OK && requestCode + 1 < STEPS.length) {
            // Step 0 has to return an intent with RESULT_OK, because data is read here.
            if (requestCode == 0) Edit_1 |= data.getBooleanExtra("isEdit_1", false);
            open(requestCode + 1);
        } else if (resultCode == RESULT_CANCELED && requestCode > 0) {
            // RESULT_CANCELED from step 0 does not match this branch and falls through to
            // showSummary, so the user stays on the hub.
            open(requestCode - 1);
        } else {
            // This also covers RESULT_OK from the last step (4), since 4 + 1 is not below 5; the
            // hub stays open and redraws the reservation.
            showSummary();
        }
    }

    /** The company's office-hour rules, which the steps check the booking against. */
    private class TaskOfficeHour extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> param = new HashMap<>();
            param.put("sUIUD", store.getsUIUD());
            // Only the UIUD is sent, and no progress bar is shown while the request runs.
            return Connect.WebService(store.getURL(BS_0_Main.this), "processCheckBlockDateOfficeHour", param);
        }

        @Override
        protected void onPostExecute(String json) {
            store.setOfficeHour(Parse.BlockDateOfficeHour(json));
        }
    }
}
