package com.cyreTra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Database.Database;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in web service on loopback and waits for the app's background tasks.
 */
public class TestSupport {

    public static StandInServer server() {
        try {
            Connect.OutsideBase = "http://127.0.0.1:" + StandInServer.PORT;
            return StandInServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the stand-in as the chosen provider (row 1), as A1_provider_code does. */
    public static void chooseProvider(Context context) {
        server();
        Database db = new Database(context);
        db.open();
        ContentValues cv = new ContentValues();
        cv.put("CustCode", "DEMO01");
        cv.put("Name", "Demo Limousine");
        cv.put("WebServiceURL", StandInServer.BASE);
        db.updateRecordsInDB("Provider", cv, "id = 1", null);
        db.close();
    }

    /** Starts an activity; the Intent may be null. */
    public static <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, intent);
        return controller.setup().get();
    }
}
