/*
 * Checks I_ReceiverC2DM against the push service's broadcasts. The manifest must resolve them to
 * this receiver behind the SEND permission. A registration id must be saved in row 1 of the C2DM
 * table and reach the server's customer record, and a received message must be posted as a
 * notification. push() sends each Intent, then idles the main looper so the receiver's work has
 * run before the asserts.
 */
package com.cyreTra;

import static com.cyreTra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;

import com.cyreTra.BroadcastReceiver.I_ReceiverC2DM;
import com.cyreTra.Database.Database;
import com.cyreTra.Util.MyApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The push receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The push service's broadcast: its category is the app's package, its sender holds the SEND permission. */
    private static void push(Application app, Intent intent) {
        // Adds the category the real broadcast carries, so the lookup below resolves the receiver
        // the same way.
        intent.addCategory(app.getPackageName());
        // Takes the first receiver that resolves; the two asserts check that it is this app's
        // receiver and that it requires the sender's permission.
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo;
        assertEquals(I_ReceiverC2DM.class.getName(), receiver.name);
        assertEquals("com.google.android.c2dm.permission.SEND", receiver.permission);
        app.sendBroadcast(intent);
        // Idling the main looper runs onReceive and any work it posted to the main thread before
        // the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationIsStoredAndSentWithTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores DEMO01 with the server's base URL as the chosen provider, and sets the user and
        // password on MyApp, so the registration can be sent with the login.
        TestSupport.chooseProvider(app);
        ((MyApp) app).setsUserID("jsmith");
        ((MyApp) app).setPassword("secret123");
        push(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-123"));

        Database db = new Database(app);
        db.open();
        Cursor c = db.selectRecordsFromDB("select RegiterID from C2DM where id = 1", null);
        c.moveToFirst();
        assertEquals("reg-123", c.getString(0));
        c.close();
        db.close();
        JSONObject customer = StandInServer.find(TestSupport.server().data.getJSONArray("customers"), "UserName", "jsmith");
        // The upload happens in the background, so the test polls the server's own customer object
        // until its DeviceID holds the registration id.
        waitFor(() -> "reg-123".equals(customer.optString("DeviceID")));
    }

    @Test
    public void receivedMessageIsShownAsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        push(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your chauffeur is on the way."));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first notification posted; the message text must appear as its content text.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your chauffeur is on the way.", shadowOf(n).getContentText().toString());
    }
}
