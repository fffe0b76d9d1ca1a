/*
 * Robolectric tests for choosing a provider. A1_provider_code either opens A1_provider_list or,
 * once a code is accepted, shows a password dialog that leads to A1_Pass_Show_List_URL. Each
 * choice is checked by reading row 1 of the Provider table through stored(). The @Before hook
 * starts StandInServer first, so every screen's requests reach it. The helpers list(), filter()
 * and passwordDialog() drive the UI and block in waitFor, which runs the main looper until a
 * condition holds or 20 seconds pass.
 */
package com.cyreTra;

import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyreTra.Database.Database;
import com.cyreTra.Main_elite.A1_Pass_Show_List_URL;
import com.cyreTra.Main_elite.A1_provider_code;
import com.cyreTra.Main_elite.A1_provider_list;
import com.cyreTra.Main_elite.A2_login;
import com.cyreTra.Main_elite.A3_menu;
import com.cyreTra.Main_elite.R;
import com.cyreTra.Util.HELP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.Locale;

/** The provider list and the service-URL list. */
@RunWith(RobolectricTestRunner.class)
public class ProviderListTest {

    /**
     * Runs before every test, so the server is listening and Connect.OutsideBase points at its
     * loopback port before any screen starts loading.
     */
    @Before
    public void server() {
        TestSupport.server();
    }

    /**
     * Reads one column of the Provider row with id 1, the row that a chosen provider or URL is
     * written to. It assumes that row exists, since the result of moveToFirst is not checked.
     */
    private static String stored(String column) {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        Cursor c = db.selectRecordsFromDB("select * from Provider where id = 1", null);
        c.moveToFirst();
        // The column is looked up by name, so callers pass names such as CustCode or
        // WebServiceURL.
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        db.close();
        return value;
    }

    /**
     * Starts the list with no Intent and returns only once the adapter is set and holds three
     * rows, the unfiltered set, so every filter starts from the full list.
     */
    private static A1_provider_list list() {
        A1_provider_list screen = TestSupport.start(A1_provider_list.class, null);
        ListView lv = screen.findViewById(R.id.lvProvider);
        // The adapter can still be null right after setup, so it is checked before its count is
        // read.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        return screen;
    }

    /**
     * Sets the filter-by spinner position, the miles spinner position and the filter text, then
     * waits until the list shows the expected number of rows. All three controls are set on every
     * call, so an earlier filter cannot carry over into the next one.
     */
    private static void filter(A1_provider_list screen, int filterBy, int miles, String text, int expected) {
        ((Spinner) screen.findViewById(R.id.spFilterBy)).setSelection(filterBy);
        ((Spinner) screen.findViewById(R.id.spMiles)).setSelection(miles);
        ((EditText) screen.findViewById(R.id.edtFilter)).setText(text);
        ListView lv = screen.findViewById(R.id.lvProvider);
        // The count is polled through waitFor rather than asserted at once, because the list may
        // change only after the looper has run.
        waitFor(() -> lv.getAdapter().getCount() == expected);
    }

    /**
     * The Show Me List button starts the list screen. Filtering narrows it to one provider, and
     * selecting that provider stores its code and finishes with RESULT_OK.
     */
    @Test
    public void showMeListThenSelectStoresTheProviderAndReturnsOk() {
        A1_provider_code code = TestSupport.start(A1_provider_code.class, null);
        code.findViewById(R.id.btnShowMeList).performClick();
        // Only the recorded Intent's target is checked; list() then starts the screen itself with
        // a null Intent.
        assertEquals(A1_provider_list.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());

        A1_provider_list screen = list();
        // Filter position 1 with the text Chi leaves exactly one row, the City Cars provider
        // checked below.
        filter(screen, 1, 0, "Chi", 1);
        ListView lv = screen.findViewById(R.id.lvProvider);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma: the distance keeps its point
        // The row view is built while the German locale is the default, so the distance is
        // formatted under a decimal-comma locale. The old default is restored right after, so
        // other code keeps its locale.
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        Locale.setDefault(locale);
        assertEquals("City Cars", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        String miles = ((TextView) row.findViewById(R.id.tvMiles)).getText().toString();
        // Matches optional leading spaces, digits, a point, exactly one digit and " mi", for
        // example "  12.3 mi"; a comma instead of the point fails the match.
        assertTrue(miles, miles.matches(" *\\d+\\.\\d mi"));
        // The handler is called directly with the row's own Select button, so it reads that row's
        // provider.
        screen.OnClickButtonSelect(row.findViewById(R.id.btnSelect));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Selecting the row writes the provider's code into the CustCode column of Provider row 1.
        assertEquals("CITY02", stored("CustCode"));
    }

    /**
     * The filters run one after another on a single screen, and each call waits for its own count
     * before the next one starts.
     */
    @Test
    public void filterRulesByFieldAndMiles() {
        A1_provider_list screen = list();
        filter(screen, 3, 0, "627", 1);       // Zip starts with 627
        filter(screen, 2, 0, "IL", 3);        // State
        filter(screen, 0, 3, "", 1);          // within 25 miles of the device
        filter(screen, 0, 4, "", 2);          // within 50 miles
        // The text and the distance limit apply together, so a text match that lies beyond 5 miles
        // leaves 0 rows.
        filter(screen, 1, 1, "Dec", 0);       // Decatur is farther than 5 miles
        filter(screen, 0, 0, "Lake", 1);      // All: any word of the address
    }

    /**
     * Set by passwordDialog, so a test can return to the provider-code screen after closing the
     * dialog.
     */
    private A1_provider_code code;

    /**
     * Validates the code LIV0404 and accepts the first popup, then waits again until the latest
     * dialog is the password dialog that has edPass. Two waits are needed because each dialog
     * appears only after the looper has run.
     */
    private Dialog passwordDialog() {
        code = TestSupport.start(A1_provider_code.class, null);
        ((EditText) code.findViewById(R.id.edtProviderCode)).setText("LIV0404");
        code.findViewById(R.id.btnValidate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnAccepct) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccepct).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edPass) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Checks both error messages written inside the dialog, then checks that the provider-code
     * screen's own tvError still gets its own message after the dialog is cancelled.
     */
    @Test
    public void hourlyPasswordBranches() {
        Dialog dialog = passwordDialog();
        TextView error = dialog.findViewById(R.id.tvError);
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals("The password can not be blank!", error.getText().toString());
        ((EditText) dialog.findViewById(R.id.edPass)).setText("cyreTra99!");
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals("The password is incorrect!", error.getText().toString());
        // the screen's own message line stays its own
        dialog.cancel();
        ((EditText) code.findViewById(R.id.edtProviderCode)).setText("");
        code.findViewById(R.id.btnValidate).performClick();
        assertEquals("Please input Provider Code!", ((TextView) code.findViewById(R.id.tvError)).getText().toString());
    }

    @Test
    public void serviceCodeListsTheUrlsAndSelectStoresOneThenOpensLogin() {
        Dialog dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.edPass)).setText("cyreTra" + HELP.convertDateToString(new Date(), "hh") + "!");
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals(A1_Pass_Show_List_URL.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());

        // Started with an empty Intent rather than the recorded one, which is only used to check
        // the target class.
        A1_Pass_Show_List_URL screen = TestSupport.start(A1_Pass_Show_List_URL.class, new Intent());
        ListView lv = screen.findViewById(R.id.ListURL);
        // The URL list is filled asynchronously; it is ready once it holds its two entries.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        android.view.View row = lv.getAdapter().getView(1, null, lv);
        // A bare button with an empty hint stands for a row with no URL. Per the inline note,
        // selecting it stores nothing, and the real selection that follows must still be handled.
        Button noUrl = new Button(screen);
        noUrl.setHint("");
        screen.OnClickButtonSelect(noUrl); // nothing to store: the next select still counts
        screen.OnClickButtonSelect(row.findViewById(R.id.btnSelect));
        // The second row's URL ends up in the WebServiceURL column of Provider row 1.
        assertEquals("http://127.0.0.1:8089/ipadtest/service.svc", stored("WebServiceURL"));
        assertEquals(A2_login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Signs in with the test credentials through LoginTest, then waits until the login screen
        // has started its next activity, which must be the menu.
        A2_login login = LoginTest.signIn("jsmith", "secret123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(A3_menu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
