/*
 * Drives the booking's payment step under Robolectric. Each test clears the reservation, walks the
 * hub and vehicle list to pick the first vehicle, rewrites the session's company settings, then
 * starts the payment screen and the saved-payments picker it launches. A picked row is handed back
 * to the payment screen as an activity result, and Next is pressed to read either the alert text
 * or an empty string once the screen has finished. The fields screen, type and pick are shared by
 * open, choose and next, so open must run before the other two.
 */
package com.cyreTra;

import static com.cyreTra.BookingStepsTest.app;
import static com.cyreTra.BookingStepsTest.dialogText;
import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Connect.Parse;
import com.cyreTra.Main_elite.A4_trip_list;
import com.cyreTra.Main_elite.A5_Profile_Payment_Add_Edit;
import com.cyreTra.Main_elite.BS_0_Main;
import com.cyreTra.Main_elite.BS_4_Vehicle_Type;
import com.cyreTra.Main_elite.BS_5_Payment_Main;
import com.cyreTra.Main_elite.BS_5_Payment_Type;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Object.BS_PaymentHistory;
import com.cyreTra.Object.DefaultSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The payment step; the card checks and the restrictions. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The payment step under test; each open replaces it, and so does the modified-trip start in
     * the restrictions test.
     */
    private BS_5_Payment_Main screen;
    private BS_5_Payment_Type type;
    /**
     * The intent the payment screen started for the picker; choose passes it back to receiveResult
     * so the result is matched to that request.
     */
    private Intent pick;

    /** The session's company settings with some changed, as a login with them would give. */
    static void company(Object... keyValues) throws Exception {
        // Copied through toString so the put calls change only this copy and leave the server's
        // shared company data as it was; CustomerID is fixed at 5001, the customer the later
        // lookups find.
        JSONObject c = new JSONObject(TestSupport.server().data.getJSONObject("company").toString()).put("CustomerID", 5001);
        // Arguments are alternating key/value pairs: for ("ShowBonus", "2", "BonusAmount", 500), i
        // takes 0 then 2 and two settings are put; an odd count throws on the missing value, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) c.put((String) keyValues[i], keyValues[i + 1]);
        // Parsed the way a login response is and installed on the app, so every screen started
        // afterwards reads these settings.
        app().setLoginP(Parse.LoginP(c.toString()));
    }

    /** Hub (Springfield to Chicago), a Sedan from BS_4, then the payment step, which opens the saved payments. */
    private void open(Object... settings) throws Exception {
        // Clearing the reservation keeps a payment from an earlier test, or an earlier open, out
        // of this one.
        app().setReservation_BS(null);
        BS_0_Main hub = BookingStepsTest.hub("Springfield", "2");
        BS_4_Vehicle_Type vehicles = TestSupport.start(BS_4_Vehicle_Type.class, new Intent(hub, BS_4_Vehicle_Type.class));
        ListView list = vehicles.findViewById(R.id.lvVehicleType);
        // The vehicle adapter fills asynchronously, so the tap waits until all three rows exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnChoose).performClick();
        // Applied after the vehicle is chosen and before the payment screen starts, so that screen
        // already sees them when it is created.
        company(settings);
        screen = TestSupport.start(BS_5_Payment_Main.class, new Intent(hub, BS_5_Payment_Main.class));
        // getNextStartedActivity returns and consumes the picker request the payment screen
        // started on creation.
        pick = shadowOf(screen).getNextStartedActivity();
        type = TestSupport.start(BS_5_Payment_Type.class, pick);
        ListView payments = type.findViewById(R.id.lvPaymentHistory);
        // The picker fills its list asynchronously; rows are read only once the adapter exists.
        waitFor(() -> payments.getAdapter() != null);
    }

    /** Taps a saved payment (or, for -1, New Credit Card) and hands the result to the payment step. */
    private void choose(int row) {
        // For a list row, the index is passed as both position and id.
        if (row < 0) type.findViewById(R.id.btnNewCreditCard).performClick();
        else ((ListView) type.findViewById(R.id.lvPaymentHistory)).performItemClick(null, row, row);
        // Robolectric does not carry results between activities, so the picker's code and intent
        // are delivered by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        // Waits for whatever dialog the result handling showed to close before any field is read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void set(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Presses Next: the message shown, or "" when the payment was kept. */
    private String next() {
        // Clears earlier alerts so dialogText reports only what this press produced.
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.btn_bottom_4).performClick();
        return screen.isFinishing() ? "" : dialogText();
    }

    private void newVisa(String number, String exp, String cvv) {
        // An ACTION_UP touch is dispatched instead of performClick, so the radio button's touch
        // handling is what selects the card type.
        screen.findViewById(R.id.rdoVisa).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        set(R.id.edtCardName, "John Smith");
        set(R.id.edtCardNumber, number);
        set(R.id.edtCardExpiration, exp);
        set(R.id.edtCVV, cvv);
    }

    @Test
    public void savedCardOrNewCardWithDefaultAndBonus() throws Exception {
        // ShowBonus "2" with BonusAmount 500 makes the bonus option visible, and the amount is
        // shown as "$500.0".
        open("ShowBonus", "2", "BonusAmount", 500);
        ListView payments = type.findViewById(R.id.lvPaymentHistory);
        // A saved row shows the holder name, two spaces, and the number masked down to its last
        // four digits.
        assertEquals("John Smith  XXXXXXXXXXXX1111",
                ((TextView) payments.getAdapter().getView(0, null, payments).findViewById(R.id.tvAccount)).getText().toString());
        choose(0);
        assertEquals("XXXXXXXXXXXX1111", ((TextView) screen.findViewById(R.id.edtCardNumber)).getText().toString());
        assertEquals("VISA Information", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rdoBonus).getVisibility());
        assertEquals("Bonus Amount: $500.0", ((TextView) screen.findViewById(R.id.tvBonus)).getText().toString());
        assertEquals("", next());
        // An accepted saved card lands on the reservation with pay method "3" and its stored
        // token, flagged as not new.
        BS_PaymentHistory paid = app().getReservation_BS().getPaymentHistory();
        assertEquals("3", paid.getPayMethod());
        assertEquals("EBIZ-5001-1", paid.geteBiz_CustomerToken());
        assertFalse(app().getReservation_BS().isPayment_isNew());

        // the saved card, opened in My Cards first (which decrypts the session's profile in place), made the default
        TestSupport.start(A5_Profile_Payment_Add_Edit.class, new Intent().putExtra("isEdit", true).putExtra("Position", 0));
        open();
        choose(0);
        assertEquals("XXXXXXXXXXXX1111", ((TextView) screen.findViewById(R.id.edtCardNumber)).getText().toString());
        screen.findViewById(R.id.btnSetDefault).performClick();
        waitFor(() -> "Your default payment has been saved.".equals(ShadowToast.getTextOfLatestToast()));
        // customer is the server's live record, so each later getString sees the newest default.
        JSONObject customer = StandInServer.find(TestSupport.server().data.getJSONArray("customers"), "CustomerID", "5001");
        // The default is a "[!]"-separated record whose fourth field is the full card number, not
        // the masked one shown on screen.
        assertTrue(customer.getString("DefaultWebBookingSetting").startsWith("0[!][!]3[!]John Smith[!]4111111111111111[!]"));

        // a new card, made the default; the next login carries it
        open();
        choose(-1);
        newVisa("4012888888881881", "11/2031", "123");
        // Reset so the wait below cannot match the toast left by the first set-default.
        ShadowToast.reset();
        screen.findViewById(R.id.btnSetDefault).performClick();
        waitFor(() -> "Your default payment has been saved.".equals(ShadowToast.getTextOfLatestToast()));
        // After the number, the record also carries the CVV, card type and expiry, in that order.
        assertTrue(customer.getString("DefaultWebBookingSetting").startsWith("0[!][!]3[!]John Smith[!]4012888888881881[!]123[!]Visa[!]11/2031"));
        assertEquals("", next());
        assertEquals("4012888888881881", app().getReservation_BS().getPaymentHistory().getCustomerAcct());
        assertTrue(app().getReservation_BS().isPayment_isNew());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Blanking the session value means the wait below passes only if the fresh login brought
        // the default back from the server.
        app().getLoginP().setDefaultWebBookingSetting("");
        LoginTest.login("jsmith", "secret123");
        String saved = customer.getString("DefaultWebBookingSetting");
        // saved is copied to an effectively final local so the lambda can use it.
        waitFor(() -> app().getLoginP().getDefaultWebBookingSetting().equals(saved));
    }

    @Test
    public void cardChecks() throws Exception {
        open();
        choose(-1);
        // An empty CVV passes until the settings below require one, so each earlier case fails
        // only on the field under test.
        newVisa("4111111111111112", "11/2031", "");
        // The number differs from the accepted one only in its last digit and is refused.
        assertEquals("Invalid Visa card number!", next());
        newVisa("4111111111111111", "01/2020", "");
        assertEquals("This card has expired!", next());
        newVisa("4111111111111111", "11/2031", "12");
        assertEquals("Invalid CVV!", next());
        // The new settings take effect without restarting the screen, so they are read when Next
        // is pressed.
        company("iLivery_FeaturesOption", "0100001101000200"); // CVV, street and zip required
        newVisa("4111111111111111", "11/2031", "");
        // The checks run CVV, then street, then zip: each message appears only once the field
        // before it is filled.
        assertEquals("CVV could not be blank!", next());
        set(R.id.edtCVV, "123");
        assertEquals("Card billing street address could not be blank!", next());
        set(R.id.edtCardStreet, "1 Elm Street");
        assertEquals("Zip/Postal code could not be blank!", next());
    }

    @Test
    public void restrictionsAccountOnHoldGroupsAndPO() throws Exception {
        // ";3," lists pay method 3, the one the saved Visa carried in the first test, so the Visa
        // option is hidden.
        open("PaymethodRestriction", ";3,");
        assertEquals(View.GONE, screen.findViewById(R.id.rdoVisa).getVisibility());
        ListView payments = type.findViewById(R.id.lvPaymentHistory);
        ShadowAlertDialog.reset();
        payments.performItemClick(null, 0, 0); // the saved Visa
        assertEquals("This payment method can not be used. Please choose another one.", dialogText());
        // Tapping the on-hold account leaves the picker open, with no result for the payment step.
        payments.performItemClick(null, 2, 2); // the account on hold
        assertFalse(type.isFinishing());

        choose(1); // the account with groups
        // An account with groups shows the group row together with an error line.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvError).getVisibility());
        set(R.id.edtAccountGroup, "");
        assertEquals("Please select an account group!", next());
        set(R.id.edtAccountGroup, "Legal");
        assertEquals("PO is required!", next());
        set(R.id.edtCustomerPO, "PO-77");
        assertEquals("", next());
        BS_PaymentHistory paid = app().getReservation_BS().getPaymentHistory();
        assertEquals("4", paid.getPayMethod());
        assertEquals("Legal", paid.getAccountGroup());
        assertEquals("PO-77", app().getReservation_BS().getCustomerPO());

        // a trip being modified keeps its account, which is now on hold: refused at Next
        BS_PaymentHistory held = new BS_PaymentHistory();
        held.setPayMethod("4");
        held.setAcctName("Old Account");
        held.setCustomerAcct("A-5001-OLD");
        held.setAccountOnHold("1");
        app().getReservation_BS().setPaymentHistory(held);
        // Book type and PaymentTypeBackup are process-wide state, so the finally block restores
        // them even when an assertion fails.
        app().setBookType(7);
        A4_trip_list.PaymentTypeBackup = "Billing Account";
        try {
            // Started without the hub; the extras tell the screen the existing payment is an
            // account with method 4.
            screen = TestSupport.start(BS_5_Payment_Main.class, new Intent().putExtra("PayType", "Account").putExtra("Paymenthol", "4"));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The refusal names the held payment's account number.
            assertEquals("Unable to create the reservation, this account 'A-5001-OLD' is on hold.", next());
        } finally {
            app().setBookType(0);
            A4_trip_list.PaymentTypeBackup = "";
        }
    }

    @Test
    public void defaultSettingKeepsItsCardTokenAndSaveAsInAParcel() {
        DefaultSetting setting = new DefaultSetting();
        setting.seteBiz_CustomerToken("EBIZ-5001-1");
        setting.seteBiz_CustomerInternalId("7");
        setting.seteBiz_Email("jsmith@mail.example");
        setting.setSaveAs("Work");
        Parcel parcel = Parcel.obtain();
        setting.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading back, or CREATOR would start reading at the end
        // of what was written.
        parcel.setDataPosition(0);
        DefaultSetting back = (DefaultSetting) DefaultSetting.CREATOR.createFromParcel(parcel);
        // Recycled only after every field has been read from it.
        parcel.recycle();
        assertEquals("EBIZ-5001-1", back.geteBiz_CustomerToken());
        assertEquals("7", back.geteBiz_CustomerInternalId());
        assertEquals("jsmith@mail.example", back.geteBiz_Email());
        assertEquals("Work", back.getSaveAs());
    }
}
