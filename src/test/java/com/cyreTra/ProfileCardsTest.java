/*
 * Exercises the profile's saved-card screens reached from the menu: open logs in, follows the
 * login's started activity to the menu, taps My Cards, and waits for the list. card starts
 * whichever add/edit screen the list launched and keeps its intent; save presses Save, waits for
 * either an alert or the screen finishing, and returns a finished screen's result code to the
 * list. One test makes a fresh customer in the server data and adds, then edits, a card; the other
 * checks restricted card types, the address, CVV and duplicate checks, and an account opened
 * read-only.
 */
package com.cyreTra;

import static com.cyreTra.BookingStepsTest.app;
import static com.cyreTra.BookingStepsTest.dialogText;
import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Main_elite.A2_login;
import com.cyreTra.Main_elite.A3_menu;
import com.cyreTra.Main_elite.A5_Profile_Payment;
import com.cyreTra.Main_elite.A5_Profile_Payment_Add_Edit;
import com.cyreTra.Main_elite.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile's cards from the menu, a card added and changed; the add and edit checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardsTest {
    private A5_Profile_Payment cards;
    /**
     * The latest add/edit intent, kept so save can match the result to its request.
     */
    private Intent started;

    /** Logs in and opens the cards from the menu, once they are listed. */
    private void open(String user, String password) {
        A2_login login = LoginTest.login(user, password);
        // The login starts the menu asynchronously; peek waits without consuming, leaving the
        // intent for the get below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        A3_menu menu = TestSupport.start(A3_menu.class, shadowOf(login).getNextStartedActivity());
        menu.findViewById(R.id.btnMyCards).performClick();
        cards = TestSupport.start(A5_Profile_Payment.class, shadowOf(menu).getNextStartedActivity());
        waitFor(() -> list().getAdapter() != null);
    }

    private ListView list() {
        return cards.findViewById(R.id.lvPaymentHistory);
    }

    private String row(int i) {
        View v = list().getAdapter().getView(i, null, list());
        // Renders a row as its pay type, a colon, and the account text.
        return text(v, R.id.tvPayType) + ": " + text(v, R.id.tvAccount);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void set(A5_Profile_Payment_Add_Edit screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The add/edit screen that the cards screen has started. */
    private A5_Profile_Payment_Add_Edit card() {
        // Consumes the intent so a later call finds the next screen started.
        started = shadowOf(cards).getNextStartedActivity();
        return TestSupport.start(A5_Profile_Payment_Add_Edit.class, started);
    }

    /** Presses Save: the message shown, or "" when the screen closed (its result goes to the list). */
    private String save(A5_Profile_Payment_Add_Edit screen) {
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.btn_bottom_4).performClick();
        // Stops at whichever comes first; an empty dialogText means no alert has been shown yet.
        waitFor(() -> screen.isFinishing() || !dialogText().equals(""));
        // Only the result code is passed back; the result intent is given as null.
        if (screen.isFinishing()) shadowOf(cards).receiveResult(started, shadowOf(screen).getResultCode(), null);
        // For a finished screen this is "", since the reset above cleared any earlier alert.
        return dialogText();
    }

    private static void newVisa(A5_Profile_Payment_Add_Edit screen, String name, String number, String cvv) {
        // Same touch-based selection as in the payment step's helper.
        screen.findViewById(R.id.rdoVisa).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        set(screen, R.id.edtCardName, name);
        set(screen, R.id.edtCardNumber, number);
        set(screen, R.id.edtCardExpiration, "11/2031");
        set(screen, R.id.edtCVV, cvv);
    }

    @Test
    public void cardAddedThenChangedShowsInTheList() throws Exception {
        // nanoTime keeps the user name unique, so this customer starts with no cards whatever
        // other tests added; the id is reduced modulo 1e9 to fit an int.
        String user = "cards" + System.nanoTime();
        TestSupport.server().data.getJSONArray("customers").put(new JSONObject()
                .put("CustomerID", (int) (System.nanoTime() % 1000000000)).put("UserName", user).put("Password", "pass123"));
        open(user, "pass123");
        // A new customer's list starts empty.
        assertEquals(0, list().getCount());

        cards.findViewById(R.id.btnAdd).performClick();
        A5_Profile_Payment_Add_Edit add = card();
        newVisa(add, "Ann Lee", "4111111111111111", "123");
        assertEquals("", save(add));
        // The new card is listed by type, holder name and masked number.
        assertEquals("Visa: Ann Lee  XXXXXXXXXXXX1111", row(0));

        list().performItemClick(null, 0, 0);
        A5_Profile_Payment_Add_Edit edit = card();
        // Both fields are read through the decor view, which includes the title and the card
        // fields.
        assertEquals("Visa Information", text(edit.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("XXXXXXXXXXXX1111", text(edit.getWindow().getDecorView(), R.id.edtCardNumber));
        set(edit, R.id.edtCardName, "Ann B Lee");
        set(edit, R.id.edtCardExpiration, "12/2032");
        assertEquals("", save(edit));
        // Saving an edit replaces the row rather than adding a second one.
        assertEquals(1, list().getCount());
        assertEquals("Visa: Ann B Lee  XXXXXXXXXXXX1111", row(0));
        // The session profile carries the new expiry as well as the list.
        assertEquals("12/2032", app().getProfile().getArrPaymentHistory().get(0).getCard_ExpDt());
    }

    @Test
    public void addAndEditChecks() throws Exception {
        open("jsmith", "secret123");
        // Set after login, replacing the settings the login installed.
        PaymentTest.company("iLivery_FeaturesOption", "0110001001000200", "PaymethodRestriction", ";6,"); // street and zip required; no Discover

        // add: the first card type not restricted, street and zip, the CVV, the service's refusal
        cards.findViewById(R.id.btnAdd).performClick();
        A5_Profile_Payment_Add_Edit add = card();
        assertEquals(View.GONE, add.findViewById(R.id.rdoDiscover).getVisibility());
        // With Discover hidden, the screen opens on American Express as its first card type.
        assertEquals("American Express Information", text(add.getWindow().getDecorView(), R.id.tvTitle));
        // A two-digit CVV, but here the street and zip are checked before it, unlike in the
        // payment step.
        newVisa(add, "John Smith", "4111111111111111", "12");
        assertEquals("Card billing street address could not be blank!", save(add));
        set(add, R.id.edtCardStreet, "1 Elm Street");
        assertEquals("Zip/Postal code could not be blank!", save(add));
        set(add, R.id.edtCardZip, "62701");
        assertEquals("Invalid CVV!", save(add));
        set(add, R.id.edtCVV, "123");
        // The service refuses a card the profile already has, and the screen stays open.
        assertEquals("This card is already in your profile.", save(add));
        assertFalse(add.isFinishing());

        // edit: an account is only shown; a card keeps its checks
        list().performItemClick(null, 1, 1);
        // Row 1 is the account, which opens with its details shown.
        A5_Profile_Payment_Add_Edit account = card();
        assertEquals(View.VISIBLE, account.findViewById(R.id.linear3).getVisibility());
        // Save is INVISIBLE rather than GONE, so the account cannot be changed.
        assertEquals(View.INVISIBLE, account.findViewById(R.id.btn_bottom_4).getVisibility());
        assertEquals("A-5001", text(account.getWindow().getDecorView(), R.id.edtAccountCustomer));
        list().performItemClick(null, 0, 0);
        A5_Profile_Payment_Add_Edit edit = card();
        assertEquals("VISA Information", text(edit.getWindow().getDecorView(), R.id.tvTitle));
        set(edit, R.id.edtCardStreet, "");
        assertEquals("Card billing street address could not be blank!", save(edit));
        set(edit, R.id.edtCardStreet, "1 Elm Street");
        set(edit, R.id.edtCardExpiration, "01/2020");
        // An edited card is still checked for expiry.
        assertEquals("This card has expired!", save(edit));
    }
}
