/*
 * Signs in through the login screen and checks the session kept in MyApp, the menu greeting, the
 * server's refusal message, and the city screen that sets the authentication code. Other tests
 * reuse login() and signIn(). login() first stores the provider, then signIn() fills and submits
 * the form. signIn() returns before the asynchronous answer arrives, so callers must wait for a
 * started activity or a dialog.
 */
package com.cyreTra;

import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreTra.Main_elite.A1_Location;
import com.cyreTra.Main_elite.A2_login;
import com.cyreTra.Main_elite.A3_menu;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Util.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import BuildApp.AppInfo;

/** Login, the session in MyApp, the menu; the city choice. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static A2_login login(String user, String password) {
        // chooseProvider stores the provider the login screen reads before any screen is started.
        TestSupport.chooseProvider(RuntimeEnvironment.getApplication());
        return signIn(user, password);
    }

    /** Signs in on the login screen with the stored provider. */
    static A2_login signIn(String user, String password) {
        A2_login screen = TestSupport.start(A2_login.class, null);
        ((EditText) screen.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        // Returns right after the click, before the server has answered.
        return screen;
    }

    @Test
    public void rightPasswordKeepsTheSessionAndOpensTheMenu() {
        A2_login screen = login("jsmith", "secret123");
        // The menu starts only after the asynchronous login answer, so wait for the queued intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(A3_menu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The server data gives this user customer id 5001, now held in MyApp's login profile.
        assertEquals(5001, app.getLoginP().getCustomerID());
        assertEquals("jsmith", app.getsUserID());
        // The menu is started with no intent and reads the welcome name from the session in MyApp.
        A3_menu menu = TestSupport.start(A3_menu.class, null);
        assertEquals("Welcome John Smith", ((TextView) menu.findViewById(R.id.tvWelcome)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        A2_login screen = login("jsmith", "wrong");
        // The refusal comes back asynchronously as an alert dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid user name or password!", shadowOf(dialog).getMessage().toString());
        // A refused login starts no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cityChoiceSetsTheCodeAndOpensLogin() {
        A1_Location screen = TestSupport.start(A1_Location.class, null);
        screen.findViewById(R.id.btnNewYork).performClick();
        // Pressing New York stores AppInfo.NewYork as the session code before moving on to login.
        assertEquals(AppInfo.NewYork, ((MyApp) RuntimeEnvironment.getApplication()).getAuthenCode());
        assertEquals(A2_login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
