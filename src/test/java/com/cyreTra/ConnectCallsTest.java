/*
 * Tests Connect calls that upload a passenger photo, download employee and vehicle images, and ask
 * the map hosts for an address, a route and a local time, plus one VODconnect request, all against
 * the local StandInServer. Each test first starts or reuses the server through TestSupport. It
 * then checks what the call returns, the files it writes under the app's directories, or the data
 * the server recorded.
 */
package com.cyreTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;
import com.cyreTra.Util.RouteMap;
import com.cyreTra.Util.VODconnect;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

/** Connect's public calls that no screen uses yet, and VODconnect, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectCallsTest {
    /**
     * The Robolectric application, passed as the Context to every Connect call.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void passengerImageIsPostedToTheHttpsSite() throws Exception {
        TestSupport.chooseProvider(app);
        // A 40x30 bitmap filled with one colour gives the upload a small, known image.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Connect.UploadImagePassenger(app, photo, "pax_5001.jpg");
        // The server appends each received image to passengerImages, so the last element is this
        // upload.
        JSONArray images = TestSupport.server().data.getJSONArray("passengerImages");
        JSONObject last = images.getJSONObject(images.length() - 1);
        assertEquals("pax_5001.jpg", last.getString("FileName"));
        assertEquals("3", last.getString("Type"));
        // The upload first writes the JPEG to cyreTra_temp.jpg in the pictures folder, and the
        // Base64 Image field must decode to exactly those bytes.
        File sent = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cyreTra_temp.jpg");
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Base64.getDecoder().decode(last.getString("Image")));
    }

    @Test
    public void imagesAreDownloaded() throws Exception {
        TestSupport.chooseProvider(app);
        Bitmap employee = Connect.getBitmapEmployee(app, "201.jpg");
        // The server's employee image is 64 pixels wide, and the call also caches it under
        // EmployeeImages in the app's files directory.
        assertEquals(64, employee.getWidth());
        assertTrue(new File(app.getFilesDir(), "EmployeeImages/201.jpg").isFile());
        // the service has no picture of a chauffeur it does not know
        Connect.getBitmapEmployee(app, "299.jpg");
        // File.length() is 0 both for an empty file and for a missing one, so this only proves no
        // picture bytes were saved.
        assertEquals(0, new File(app.getFilesDir(), "EmployeeImages/299.jpg").length());
        // Builds the vehicle image address on the same host by replacing the service path in BASE.
        String url = StandInServer.BASE.replace("service.svc", "VehicleImages/V12.jpg");
        assertEquals(64, Connect.DownLoadImageByURL(url, app, "/V12.jpg").getHeight());

        List<int[]> progress = new ArrayList<>();
        String target = app.getFilesDir() + "/vehicles/V12.jpg";
        // The listener records each (done, total) pair, and the call returns true when the file
        // was saved.
        assertTrue(Connect.DownLoadImageWithProgress(app, url, target, (done, total) -> progress.add(new int[]{done, total})));
        int[] last = progress.get(progress.size() - 1);
        // The last report must equal the saved file's size, with done equal to total, so the
        // download ran to the end.
        assertEquals(new File(target).length(), last[0]);
        assertEquals(last[0], last[1]);
        // a target without a file name is not fetched
        assertFalse(Connect.DownLoadImageWithProgress(app, url, app.getFilesDir() + "/vehicles/V12", null));
    }

    @Test
    public void addressRouteAndLocalTimeComeFromTheMapHosts() {
        TestSupport.server();
        ((MyApp) app).setLoginP(Parse.LoginP("{\"GoogleMapV3APIKeyForIOS\":\"standin-key\"}"));
        // Reverse lookup of the airport coordinates returns the formatted address line.
        assertEquals("O'Hare International Airport, Chicago, IL 60666", Connect.getGeoPoint("", 41.9742, -87.9073, app));

        RouteMap route = Connect.getRoute(app, "100 Main Street, Springfield, IL 62701", "O'Hare International Airport, Chicago");
        assertEquals(41.9742, route.getToLatitude(), 1e-9);
        assertEquals(-87.9073, route.getToLongtitude(), 1e-9);
        // The route length is in metres, so this accepts 270 to 300 km.
        assertTrue(route.getLength() > 270000 && route.getLength() < 300000);
        // Duration is length in metres over 13.4112 m/s (30 mph), rounded; e.g. 280000 m / 13.4112
        // gives about 20878 seconds.
        assertEquals(Math.round(route.getLength() / 13.4112), route.getDuration());
        // A destination the map host cannot route gives null instead of a RouteMap.
        assertNull(Connect.getRoute(app, "100 Main Street, Springfield", "1 Nowhere Lane"));

        // The current wall-clock time in the destination's zone, cut to minutes in the same
        // pattern the returned Date is compared in.
        String chicago = LocalDateTime.now(ZoneId.of("America/Chicago")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        long offBy = Connect.getTimeZone("20 Lake Road, Chicago, IL 60601", app).getTime()
                - NOTE.convertStringToDate(chicago, "yyyy-MM-dd HH:mm").getTime();
        // One minute of slack covers the clock passing a minute boundary between the two reads.
        assertTrue(Math.abs(offBy) <= 60000);
    }

    @Test
    public void vodRequestIsAnsweredFromItsSData() {
        TestSupport.server();
        HashMap<String, String> params = new HashMap<>();
        params.put("sCustCode", "DEMO01");
        // The raw answer text goes straight to Parse.Provider with the same customer code to build
        // the provider.
        String answer = VODconnect.WebService(StandInServer.BASE, "getAuthenticationCode", params);
        assertEquals("Demo Limousine", Parse.Provider(answer, "DEMO01").getName());
    }
}
