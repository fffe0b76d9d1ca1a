/*
 * Shows where a trip's chauffeur or vehicle is, and lets the customer switch position alerts on
 * for this trip. The switch stores the on/off flag and the followed trip id in MyApp and then
 * starts or stops the tracking service. TaskProcess asks the server when the screen opens and
 * again on each Refresh, sending the phone's best known location. It then fills the status and
 * position views from the answer.
 */
package com.cyreTra.Main_elite;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.ChauffeurPosition;
import com.cyreTra.Service.S2_Alert_GPS_Tracking;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.HashMap;

/**
 * Host screen: the trip's chauffeur, the trip's status and where the chauffeur (or else the
 * vehicle) is (getGPSPositionEN), and the alert switch that has S2_Alert_GPS_Tracking follow this
 * trip, or stops it.
 */
public class A4_trip_list_gps_track_vehicle extends A0_Activity_Setting implements View.OnClickListener {
    /**
     * This comes from the intent and must not be null, because onCreate calls equals on it.
     */
    private String sTripID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4_trip_list_gps_track_vehicle);
        sTripID = getIntent().getStringExtra("sTripID");
        ((TextView) findViewById(R.id.tvChauffeurName)).setText(getIntent().getStringExtra("ChauffeurName"));
        findViewById(R.id.btnRefresh).setOnClickListener(this);
        final MyApp myApp = (MyApp) getApplicationContext();
        Switch swAlert = findViewById(R.id.swAlert);
        // The switch is checked only when alerts are on and they follow this trip, so alerts
        // running for another trip show as off here.
        swAlert.setChecked(myApp.getAlertOnOff() && sTripID.equals(myApp.getTripID_For_Service_Alert()));
        swAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on replaces any other trip the service was following; turning
                // it off clears the trip id to an empty string.
                myApp.setAlertOnOff(isChecked);
                myApp.setTripID_For_Service_Alert(isChecked ? sTripID : "");
                if (isChecked) {
                    // The voice flag is set only when turning on; turning off leaves it as it was.
                    myApp.setVoiceVehicle(true);
                    startService(new Intent(A4_trip_list_gps_track_vehicle.this, S2_Alert_GPS_Tracking.class));
                } else NOTE.stopMyService(A4_trip_list_gps_track_vehicle.this, S2_Alert_GPS_Tracking.class);
            }
        });
        new TaskProcess().execute();
    }

    @Override
    public void onClick(View v) {
        new TaskProcess().execute();
    }

    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            ProgressBar = new MyProcessBar(A4_trip_list_gps_track_vehicle.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.show();
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            MyApp myApp = (MyApp) getApplicationContext();
            // This may be null, in which case 0 is sent for both longitude and latitude.
            Location myLocation = myApp.getBestMyLocation();
            // the fields of the alert service's request
            String TokenizedParams = myApp.getUIUD() + "[[ENCRYPT]]" + myApp.getsCustomerID() + "[[ENCRYPT]]" + sTripID + "[[ENCRYPT]]"
                    + String.format("%.7f ", myLocation == null ? 0 : myLocation.getLongitude()) + "[[ENCRYPT]]"
                    + String.format("%.7f ", myLocation == null ? 0 : myLocation.getLatitude()) + "[[ENCRYPT]]";
            HashMap<String, String> params = new HashMap<String, String>();
            // Longitude goes before latitude, each with seven decimals and a trailing space, for
            // example "-74.0060000 ".
            params.put("TokenizedParams", "102_" + NOTE.encryptEN(TokenizedParams));
            return Connect.WebService(myApp.getURL(A4_trip_list_gps_track_vehicle.this), "getGPSPositionEN", params);
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            ChauffeurPosition p = Parse.ChauffeurPosition(result);
            // A parse with no status description counts as a failed call, and the views keep their
            // earlier text.
            if (p.getStatusDescription() == null) {
                HELP.MsgBox_Simple(A4_trip_list_gps_track_vehicle.this, "", "Server is busy!", "OK");
                return;
            }
            // A chauffeur latitude of exactly 0 is taken to mean there is no chauffeur fix, so the
            // vehicle's coordinates are shown instead, for example "Vehicle at 40.7128, -74.0060"
            // (latitude first, four decimals).
            boolean chauffeur = p.getLatitude_Chauffeur() != 0;
            ((TextView) findViewById(R.id.tvStatus)).setText(p.getStatusDescription());
            ((TextView) findViewById(R.id.tvPosition)).setText(String.format("%s at %.4f, %.4f", chauffeur ? "Chauffeur" : "Vehicle",
                    chauffeur ? p.getLatitude_Chauffeur() : p.getLatitude_Vehicle(),
                    chauffeur ? p.getLongitude_Chauffeur() : p.getLongitude_Vehicle()));
        }
    }
}
