/*
 * Loads the customer's profile when the screen opens, stores it in MyApp and lists its saved
 * payments. A row opens the add/edit screen in edit mode with the row's position, and Add opens it
 * in add mode. On RESULT_OK the list is rebuilt from whatever profile MyApp holds at that moment;
 * this screen sends no new request.
 */
package com.cyreTra.Main_elite;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.cyreTra.Adapter.Adapter_Payment_History;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.NOTE;

import java.util.HashMap;

/**
 * Host screen (from the menu): the profile's saved payments (getCustomerProfileOnPhoneEN) in
 * Adapter_Payment_History; Add and a row open A5_Profile_Payment_Add_Edit, whose reloaded profile
 * is shown when it returns RESULT_OK.
 */
public class A5_Profile_Payment extends A0_Activity_Setting {
    private ListView lvPaymentHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5_profile_payment);
        lvPaymentHistory = findViewById(R.id.lvPaymentHistory);
        // The row position matches the index in getArrPaymentHistory, because show builds the
        // adapter from that same list.
        lvPaymentHistory.setOnItemClickListener((parent, view, position, id) -> startActivityForResult(new Intent(this,
                A5_Profile_Payment_Add_Edit.class).putExtra("isEdit", true).putExtra("Position", position), 0));
        findViewById(R.id.btnAdd).setOnClickListener(v -> startActivityForResult(new Intent(this,
                A5_Profile_Payment_Add_Edit.class).putExtra("isEdit", false), 0));
        new TaskProcess().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including back, leaves the list as it is.
        if (resultCode == RESULT_OK) show();
    }

    private void show() {
        lvPaymentHistory.setAdapter(new Adapter_Payment_History(this, R.layout.bs_5_payment_type_item,
                ((MyApp) getApplicationContext()).getProfile().getArrPaymentHistory()));
    }

    private class TaskProcess extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            MyApp app = (MyApp) getApplicationContext();
            HashMap<String, String> hash = new HashMap<String, String>();
            // The field order differs from the trip list's request: customer id, then UIUD, then
            // user id.
            hash.put("TokenizedParams", "102_" + NOTE.encryptEN(app.getsCustomerID() + "[[ENCRYPT]]" + app.getsUIUD()
                    + "[[ENCRYPT]]" + app.getsUserID() + "[[ENCRYPT]]"));
            return Connect.WebService(app.getURL(A5_Profile_Payment.this), "getCustomerProfileOnPhoneEN", hash);
        }

        @Override
        protected void onPostExecute(String result) {
            ((MyApp) getApplicationContext()).setProfile(Parse.Profile(result));
            show();
        }
    }
}
