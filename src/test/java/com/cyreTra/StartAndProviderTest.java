/*
 * Robolectric tests for the launcher and for provider-code validation. The splash screen must
 * start A1_provider_code, finish itself and log an analytics event that ShadowLog captures.
 * validate() types a code and clicks Validate without waiting. A known code shows a popup with the
 * company's details, and accepting it stores the code in Provider row 1 and in MyApp, then opens
 * A2_login. An empty code shows an inline error. An unknown code shows an error dialog and red
 * text and starts nothing.
 */
package com.cyreTra;

import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_elite.A1_Splash_Theme;
import com.cyreTra.Main_elite.A1_provider_code;
import com.cyreTra.Main_elite.A2_login;
import com.cyreTra.Main_elite.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The launcher and the provider code. */
@RunWith(RobolectricTestRunner.class)
public class StartAndProviderTest {

    /**
     * Starts the server before each test, so the validation request has something to answer it.
     */
    @Before
    public void server() {
        TestSupport.server();
    }

    @Test
    public void splashLogsItsEventAndOpensProviderCode() {
        A1_Splash_Theme splash = TestSupport.start(A1_Splash_Theme.class, null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(A1_provider_code.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The first log entry under the FirebaseAnalytics tag must begin with the SELECT_CONTENT
        // event name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith(FirebaseAnalytics.Event.SELECT_CONTENT));
    }

    /**
     * Returns right after the click; each caller waits for whatever result it expects.
     */
    private A1_provider_code validate(String code) {
        A1_provider_code screen = TestSupport.start(A1_provider_code.class, null);
        ((EditText) screen.findViewById(R.id.edtProviderCode)).setText(code);
        screen.findViewById(R.id.btnValidate).performClick();
        return screen;
    }

    @Test
    public void knownCodeShowsTheProviderAndAcceptStoresItThenOpensLogin() {
        A1_provider_code screen = validate("DEMO01");
        // The popup appears only after the service answers, so the wait checks both that a dialog
        // exists and that it holds tvCompanyName.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvCompanyName) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Demo Limousine", ((TextView) popup.findViewById(R.id.tvCompanyName)).getText().toString());
        // The address is two lines joined by a newline: the street, then city, state and ZIP.
        assertEquals("100 Main Street\nSpringfield, IL 62701", ((TextView) popup.findViewById(R.id.tvValueAddress)).getText().toString());
        assertEquals("(217) 555-0100", ((TextView) popup.findViewById(R.id.tvValuePhone)).getText().toString());
        assertEquals("www.demo-limo.example", ((TextView) popup.findViewById(R.id.tvValueWebsite)).getText().toString());
        assertNotNull(((ImageView) popup.findViewById(R.id.imgLogo)).getDrawable());

        popup.findViewById(R.id.btnAccepct).performClick();
        // Peeking leaves the Intent in place for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(A2_login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.selectRecordsFromDB("select * from Provider where id = 1", null);
        c.moveToFirst();
        assertEquals("DEMO01", c.getString(c.getColumnIndex("CustCode")));
        // The stored service URL must equal StandInServer.BASE, the address the provider's reply
        // carried.
        assertEquals(standin.StandInServer.BASE, c.getString(c.getColumnIndex("WebServiceURL")));
        // MyApp holds the same code, so screens that read the application state see the accepted
        // provider.
        assertEquals("DEMO01", ((com.cyreTra.Util.MyApp) screen.getApplication()).getAuthenCode());
        c.close();
        db.close();
    }

    @Test
    public void emptyCodeAsksForOne() {
        // No wait follows the click, so the empty-code message must be set while the click itself
        // is handled.
        A1_provider_code screen = validate("");
        TextView error = screen.findViewById(R.id.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Please input Provider Code!", error.getText().toString());
    }

    @Test
    public void unknownCodeShowsTheErrorDialogAndRedText() {
        A1_provider_code screen = validate("NOSUCH");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnGoBackAndEnter) != null);
        TextView error = screen.findViewById(R.id.tvError);
        assertTrue(error.getText().toString().startsWith("Sorry!!! We could not validate"));
        // getCurrentTextColor returns an ARGB int, so the expected value includes the alpha byte.
        assertEquals(0xFFBE1414, error.getCurrentTextColor());
        // A null Intent means the unknown code did not navigate anywhere.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
