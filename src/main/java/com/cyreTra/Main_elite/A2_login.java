/*
 * Sends the entered user name and password to LoginPEN in a background task, packed with the
 * device id, app version and push registration id. A reply whose CustomerID is 0 shows a message
 * box. Any other reply is stored in MyApp with the credentials, starts a background trip cleanup
 * and opens A3_menu.
 */
package com.cyreTra.Main_elite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.LoginP;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.HashMap;

/**
 * Host screen: the customer's login (LoginPEN), kept in MyApp, then the menu.
 */
public class A2_login extends A0_Activity_Setting implements View.OnClickListener {
    private EditText edtUserName, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2_login);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnNewCustomer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a network the login button does nothing and shows no message.
        if (v.getId() == R.id.btnLogin && NOTE.isNetworkAvailable(this)) {
            // The user name is trimmed but the password is sent exactly as typed.
            new TaskProcess().execute(edtUserName.getText().toString().trim(), edtPassword.getText().toString());
        }
        if (v.getId() == R.id.btnNewCustomer) startActivity(new Intent(this, A2_new_customer.class));
    }

    @SuppressLint("Range")
    private String getRegisterID() {
        Database db = new Database(this);
        db.open();
        // Row 1 of C2DM is seeded by Database.onCreate, and a null column value becomes an empty
        // string below.
        Cursor c = db.selectRecordsFromDB("select RegiterID from C2DM where id = 1", null);
        String id = c.moveToFirst() ? c.getString(c.getColumnIndex("RegiterID")) : "";
        c.close();
        db.close();
        return id == null ? "" : id;
    }

    private class TaskProcess extends AsyncTask<String, String, String> {
        private MyProcessBar ProgressBar;
        /**
         * Kept so that onPostExecute can store the same credentials that were sent.
         */
        private String sUser, sPass;

        @Override
        protected void onPreExecute() {
            ProgressBar = new MyProcessBar(A2_login.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            sUser = params[0];
            sPass = params[1];
            MyApp myApp = (MyApp) getApplicationContext();
            // the same 13 slots as I_ReceiverC2DM sends
            String query = sUser + "[[ENCRYPT]]" + sPass + "[[ENCRYPT]]" + "0[[ENCRYPT]]" + myApp.getsUIUD() + "[[ENCRYPT]]"
                    + HELP.getVersionApp(A2_login.this) + "[[ENCRYPT]]" + getRegisterID() + "[[ENCRYPT]]" + "cyreTra[[ENCRYPT]]"
                    + "Android[[ENCRYPT]]" + "[[ENCRYPT]]" + "Customer[[ENCRYPT]]" + "0.0[[ENCRYPT]]" + "0[[ENCRYPT]]" + "[[ENCRYPT]]";
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("TokenizedParams", "102_" + NOTE.encryptEN(query));
            return Connect.WebService(myApp.getURL(A2_login.this), "LoginPEN", parameter);
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            LoginP login = Parse.LoginP(result);
            // CustomerID stays 0 when the answer lacks that key or is not JSON, since Parse.object
            // then gives an empty object and fill leaves the field unset.
            if (login.getCustomerID() == 0) {
                // An empty answer is reported as a busy server; otherwise the server's ResultDes
                // is shown.
                HELP.MsgBox_Simple(A2_login.this, "", result.equals("") ? "Server is busy!" : login.getResultDes(), "OK");
                return;
            }
            MyApp myApp = (MyApp) getApplicationContext();
            myApp.setLoginP(login);
            myApp.setsUserID(sUser);
            myApp.setPassword(sPass);
            // The trip cleanup runs on AsyncTask's serial executor, so it does not hold up opening
            // the menu.
            AsyncTask.execute(() -> Connect.autoDeleteTripEN(getApplicationContext()));
            // The login screen is not finished, so Back from the menu returns here.
            startActivity(new Intent(A2_login.this, A3_menu.class));
        }
    }
}
