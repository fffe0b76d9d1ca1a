/*
 * Shows the logged-in customer's name and gives four buttons, each opening its own screen:
 * contact, the trip list, a new booking and the saved cards.
 */
package com.cyreTra.Main_elite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyreTra.Util.MyApp;

/**
 * Host screen: the menu after login, one entry for each of the app's screens.
 */
public class A3_menu extends A0_Activity_Setting {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3_menu);
        MyApp myApp = (MyApp) getApplicationContext();
        ((TextView) findViewById(R.id.tvWelcome)).setText("Welcome " + myApp.getLoginP().getCustomerName());
        findViewById(R.id.btnContactUs).setOnClickListener(v -> startActivity(new Intent(this, A3_menu_contact_us.class)));
        findViewById(R.id.btnTrips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(A3_menu.this, A4_trip_list.class));
            }
        });
        findViewById(R.id.btnBookRide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BookType 0 starts the booking hub as a new booking; the trip list passes 7 to
                // modify an existing trip instead.
                startActivity(new Intent(A3_menu.this, BS_0_Main.class).putExtra("BookType", 0));
            }
        });
        findViewById(R.id.btnMyCards).setOnClickListener(v -> startActivity(new Intent(this, A5_Profile_Payment.class)));
    }
}
