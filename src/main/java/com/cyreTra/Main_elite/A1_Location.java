package com.cyreTra.Main_elite;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyreTra.Database.Database;
import com.cyreTra.Util.MyApp;

import BuildApp.AppInfo;

/**
 * Host screen: the city to book in, for the apps whose code is one of AppInfo's city codes.
 * The chosen code is kept in the session and in the Provider row, then the login opens.
 */
public class A1_Location extends A0_Activity_Setting implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_location);
        findViewById(R.id.btnLA).setOnClickListener(this);
        findViewById(R.id.btnNewYork).setOnClickListener(this);
        findViewById(R.id.btnSanFrancisco).setOnClickListener(this);
        findViewById(R.id.btnWashington).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = v.getId() == R.id.btnLA ? AppInfo.LA : v.getId() == R.id.btnNewYork ? AppInfo.NewYork
                : v.getId() == R.id.btnSanFrancisco ? AppInfo.SanFrancisco : AppInfo.Washington;
        ((MyApp) getApplicationContext()).setAuthenCode(code);
        Database dtb = new Database(this);
        dtb.open();
        ContentValues cv = new ContentValues();
        cv.put("AuthenCode", code);
        dtb.updateRecordsInDB("Provider", cv, "id = 1", null);
        dtb.close();
        startActivity(new Intent(this, A2_login.class));
        finish();
    }
}
