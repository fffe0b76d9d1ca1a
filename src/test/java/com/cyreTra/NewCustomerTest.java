/*
 * Registers new customers through the form opened from the login screen, links a second login to
 * the same email, and checks that both sign in as one customer. A second test walks the form's
 * field checks in order. Other tests also use the static helpers. Dialogs are found by polling for
 * the latest shown dialog whose view texts contain a string, and buttons are clicked by searching
 * the view tree depth-first for a visible Button with that label.
 */
package com.cyreTra;

import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Main_elite.A2_login;
import com.cyreTra.Main_elite.A2_new_customer;
import com.cyreTra.Main_elite.A3_menu;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Util.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A new customer from the login screen, the "3" link round, then login; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerTest {

    /** The texts of a dialog's views, joined by "|". */
    static String texts(Dialog dialog) {
        // Starts from the window's decor view, so title, message and button texts all count.
        return texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View v) {
        // Buttons and EditTexts are TextViews too; each adds its text and a "|", so an error
        // dialog reads like "Error|Phone number must be ...|OK|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Children are visited in order, depth-first, so texts keep their on-screen tree
            // order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Waits for a shown dialog holding the text, then returns it. */
    static Dialog dialogWith(String text) {
        // isShowing skips a dismissed dialog that is still the latest, and the text check skips a
        // showing one from an earlier step.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, String label) {
        click(dialog.getWindow().getDecorView(), label);
    }

    private static boolean click(View v, String label) {
        // Only a visible Button whose text equals the label is clicked; the first found
        // depth-first wins.
        if (v instanceof Button && ((Button) v).getText().toString().equals(label) && v.getVisibility() == View.VISIBLE) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            // Stops at the first child whose subtree made the click.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        // click(Dialog, ...) drops this result, so callers rely on later asserts to show the click
        // happened.
        return false;
    }

    /** Opens the form from the login screen. */
    static A2_new_customer openForm() {
        TestSupport.chooseProvider(RuntimeEnvironment.getApplication());
        A2_login login = TestSupport.start(A2_login.class, null);
        login.findViewById(R.id.btnNewCustomer).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The New customer button must open A2_new_customer, whose intent then builds the form.
        assertEquals(A2_new_customer.class.getName(), next.getComponent().getClassName());
        return TestSupport.start(A2_new_customer.class, next);
    }

    static void set(A2_new_customer form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /** Fills the form and presses Register. */
    static A2_new_customer register(String user, String email, String password) {
        A2_new_customer form = openForm();
        set(form, R.id.edtFirstName, "Ann");
        set(form, R.id.edtLastName, "Lee");
        set(form, R.id.edtEmail, email);
        set(form, R.id.edtMobilePhone, "2175550123");
        set(form, R.id.edtUserName, user);
        set(form, R.id.edtPassword, password);
        set(form, R.id.edtPasswordConfirm, password);
        // The fourth bottom button submits the form.
        form.findViewById(R.id.btn_bottom_4).performClick();
        return form;
    }

    /** A new customer: registered, then a second login with its email linked to it ("3", YES). */
    static void registerAndLink(String user, String linked, String email, String password) {
        A2_new_customer form = register(user, email, password);
        // OK on the ready dialog finishes the form.
        click(dialogWith("Your account is ready"), "OK");
        assertTrue(form.isFinishing());
        // A second registration with the same email makes the server ask about linking; YES links
        // the new login, and the form finishes asynchronously.
        A2_new_customer linkForm = register(linked, email, password);
        click(dialogWith("Do you want to link this login"), "YES");
        waitFor(linkForm::isFinishing);
    }

    @Test
    public void newCustomerRegistersLinksASecondLoginAndBothLogIn() {
        String user = "nc" + System.nanoTime(), email = user + "@mail.example";
        registerAndLink(user, user + "b", email, "pass123");
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        int[] ids = new int[2];
        // Index 0 signs in the first login and index 1 the linked one, each reaching the menu.
        for (int i = 0; i < 2; i++) {
            A2_login login = LoginTest.login(i == 0 ? user : user + "b", "pass123");
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(A3_menu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            ids[i] = app.getLoginP().getCustomerID();
        }
        // Both logins resolve to the same positive customer id.
        assertTrue(ids[0] > 0);
        assertEquals(ids[0], ids[1]);
    }

    @Test
    public void eachFieldCheckShowsItsMessageInOrder() {
        A2_new_customer form = openForm();
        // Each row sets one field (id 0 sets nothing), presses Register and expects the next
        // message; e.g. "0123" passes the phone check because it starts with '0', so user name is
        // reported next.
        Object[][] steps = {
                {0, "", "First Name could not be blank!"},
                {R.id.edtFirstName, "Ann", "Last Name could not be blank!"},
                {R.id.edtLastName, "Lee", "Email could not be blank!"},
                {R.id.edtEmail, "ann@", "Invalid Email!"},
                {R.id.edtEmail, "ann@mail.example", "User Name could not be blank!"},
                {R.id.edtWorkPhone, "12345", "Error|Phone number must be 10 digits or start with '0'!"},
                {R.id.edtWorkPhone, "0123", "User Name could not be blank!"},
                {R.id.edtUserName, "ann", "Password could not be blank!"},
                {R.id.edtPassword, "12345", "Password must be between 6 and 30 characters."},
                {R.id.edtPassword, "123456", "Confirm Password could not be blank!"},
                {R.id.edtPasswordConfirm, "123457", "Password does not match with confirm password."},
        };
        for (Object[] step : steps) {
            if ((int) step[0] != 0) set(form, (int) step[0], (String) step[1]);
            form.findViewById(R.id.btn_bottom_4).performClick();
            Dialog box = dialogWith((String) step[2]);
            click(box, "OK");
            // OK must dismiss the dialog before the next row presses Register.
            assertTrue(!box.isShowing());
        }
    }
}
