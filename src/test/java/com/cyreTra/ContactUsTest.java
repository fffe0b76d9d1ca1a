/*
 * Drives the contact-us screen after a real login: the provider details are refreshed from the
 * server, then the call, mail, website and back actions are checked, and the account deletion is
 * checked with both answers. open() chains login, menu and contact-us, starting each screen from
 * the intent the previous one queued. delete() and logsIn() reuse that chain and the login screen
 * to show which logins still work afterwards. Dialogs are found through
 * NewCustomerTest.dialogWith, which polls until one shows the wanted text.
 */
package com.cyreTra;

import static com.cyreTra.NewCustomerTest.dialogWith;
import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_elite.A2_login;
import com.cyreTra.Main_elite.A3_menu;
import com.cyreTra.Main_elite.A3_menu_contact_us;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MySwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contact us from the menu; deleting the account, both answers of its first round. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /** Logs in and opens contact us from the menu. */
    private static A3_menu_contact_us open(String user, String password) {
        // The login answer arrives asynchronously, so wait until the menu intent is queued before
        // taking it.
        A2_login login = LoginTest.login(user, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        A3_menu menu = TestSupport.start(A3_menu.class, shadowOf(login).getNextStartedActivity());
        menu.findViewById(R.id.btnContactUs).performClick();
        // The contact screen is built from the intent queued by the menu's button.
        return TestSupport.start(A3_menu_contact_us.class, shadowOf(menu).getNextStartedActivity());
    }

    private static String text(A3_menu_contact_us screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void contactUsRefreshesTheProviderThenCallsMailsBrowsesAndGoesBack() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The session code is set before login so the provider refresh asks the server for this
        // provider.
        app.setAuthenCode("CITY02");   // the session's code: here the provider's (the stand-in knows provider codes)
        // With CALL_PHONE granted, the call switch starts ACTION_CALL directly instead of asking
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        A3_menu_contact_us screen = open("jsmith", "secret123");

        // the stored row has no TimeUpdate: refreshed from getAuthenticationCode, shown once the logo is in
        waitFor(() -> text(screen, R.id.tvAddress).equals("20 Lake Road"));
        assertEquals("Chicago, IL 60601", text(screen, R.id.tvCity));
        assertEquals("desk@citycars.example", text(screen, R.id.tvEmailContact));
        // A non-null background shows the logo image has been loaded.
        assertNotNull(screen.findViewById(R.id.ivCompanyLogo).getBackground());
        Database db = new Database(app);
        db.open();
        // The refresh writes a TimeUpdate value into provider row 1.
        Cursor c = db.selectRecordsFromDB("select TimeUpdate from Provider where id = 1", null);
        c.moveToFirst();
        assertFalse(c.getString(0).isEmpty());
        c.close();
        db.close();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvDeleteAccount).getVisibility());
        // The accounting email row stays hidden while the company has no accounting email.
        assertEquals(View.GONE, screen.findViewById(R.id.tvComAccEmail).getVisibility());

        MySwitch call = screen.findViewById(R.id.btnCall);
        // The switch's off text carries the provider's phone number.
        assertEquals("2175550100", call.getTextOff().toString());
        // Checking the switch opens a confirm dialog holding the number, and pressing Call starts
        // the call intent.
        call.setChecked(true);
        NewCustomerTest.click(dialogWith("2175550100"), "Call");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, next.getAction());
        assertEquals("tel:2175550100", next.getDataString());
        // The switch turns itself back off once the call has been started.
        waitFor(() -> !call.isChecked());

        screen.findViewById(R.id.tvEmailContact).performClick();
        // The mail click is wrapped in a chooser, so the ACTION_SEND intent sits in EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("desk@citycars.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        screen.findViewById(R.id.tvWebsite).performClick();
        assertEquals("http://www.citycars.example", shadowOf(screen).getNextStartedActivity().getDataString());

        // a company with an accounting email: its row shows it and mails it
        PaymentTest.company("Company_AccountingEmail", "billing@citycars.example");
        // A new screen is started so it reads the company setting changed just above.
        A3_menu_contact_us billing = TestSupport.start(A3_menu_contact_us.class, null);
        assertEquals("billing@citycars.example", text(billing, R.id.tvComAccEmail));
        billing.findViewById(R.id.tvComAccEmail).performClick();
        mail = shadowOf(billing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("billing@citycars.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The first bottom button returns to the menu and finishes this screen.
        screen.findViewById(R.id.btn_bottom_1).performClick();
        assertEquals(A3_menu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Deletes the account of user: returns the first round's question, then checks the OK leads to login. */
    private static String delete(String user, String password) {
        A3_menu_contact_us screen = open(user, password);
        screen.findViewById(R.id.tvDeleteAccount).performClick();
        // The question dialog is found by its "?", whatever the wording of this round.
        Dialog ask = dialogWith("?");
        String question = ((TextView) ask.findViewById(R.id.tvTextMessage)).getText().toString();
        // Yes on the question, then Yes on the confirmation, must lead back to login.
        ask.findViewById(R.id.btnYes).performClick();
        dialogWith("Your account has been deleted.").findViewById(R.id.btnYes).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(A2_login.class.getName(), next.getComponent().getClassName());
        // The login intent carries isFromMenu set to true.
        assertTrue(next.getBooleanExtra("isFromMenu", false));
        return question;
    }

    private static boolean logsIn(String user, String password) {
        // Clearing earlier alerts stops an old dialog from ending the wait below.
        ShadowAlertDialog.reset();
        A2_login login = LoginTest.login(user, password);
        // A login ends either with the menu started or with an alert, so wait for whichever comes
        // first.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // True only when an activity was started, that is, the login was accepted.
        return shadowOf(login).getNextStartedActivity() != null;
    }

    @Test
    public void deleteRemovesOnlyALinkedLoginOrTheWholeCustomer() {
        // nanoTime makes the user name unique for each run, and the linked login adds "b".
        String user = "del" + System.nanoTime(), linked = user + "b";
        NewCustomerTest.registerAndLink(user, linked, user + "@mail.example", "pass123");

        // answer 1: the customer has another login, so only this one goes (type 2)
        assertTrue(delete(linked, "pass123").contains("Only this login will be deleted"));
        // The linked login no longer signs in, but the first login still does.
        assertFalse(logsIn(linked, "pass123"));
        assertTrue(logsIn(user, "pass123"));

        // answer 0: the customer's last login, so the customer goes (type 1)
        assertTrue(delete(user, "pass123").startsWith("Do you want to delete your account?"));
        // After the second deletion the first login is refused as well.
        assertFalse(logsIn(user, "pass123"));
    }
}
