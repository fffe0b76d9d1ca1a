/*
 * Loads the provider list in a background task and shows it through Adapter_provider_list. The
 * list is filtered again whenever the filter-by spinner, the miles spinner or the search text
 * changes. Choosing a provider copies its details into row 1 of the Provider table, sets
 * AuthenCode to its CustCode and stamps TimeUpdate, then closes with RESULT_OK for the calling
 * screen.
 */
package com.cyreTra.Main_elite;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyreTra.Adapter.Adapter_provider_list;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Database.Database;
import com.cyreTra.Object.Provider;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.Date;
import java.util.HashMap;

/**
 * Host screen: the providers (getDataListForEN LIVERYCOACHCUSTOMERS), filtered by City, State,
 * Zip or All and by miles. Select stores the provider in row 1 and returns RESULT_OK.
 */
public class A1_provider_list extends A0_Activity_Setting {
    /**
     * Null until the task finishes, which Filter checks before using it.
     */
    private Adapter_provider_list adapter;
    private Spinner spFilterBy, spMiles;
    private EditText edtFilter;
    private ListView lvProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_provider_list);
        spFilterBy = findViewById(R.id.spFilterBy);
        spMiles = findViewById(R.id.spMiles);
        edtFilter = findViewById(R.id.edtFilter);
        lvProvider = findViewById(R.id.lvProvider);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        // One listener serves both spinners, since a change in either rebuilds the same filter
        // string.
        AdapterView.OnItemSelectedListener changed = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Filter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        spFilterBy.setOnItemSelectedListener(changed);
        spMiles.setOnItemSelectedListener(changed);
        edtFilter.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                Filter();
            }
        });
        // Runs as soon as the screen is created, and the list stays empty until onPostExecute sets
        // the adapter.
        new TaskProcess().execute();
    }

    private void Filter() {
        if (adapter != null) {
            adapter.getFilter().filter(spFilterBy.getSelectedItem() + "\ufffd" + spMiles.getSelectedItem()
                    + "\ufffd" + edtFilter.getText().toString());
        }
    }

    /**
     * The button's hint is "CustCode\ufffdName" of its row.
     */
    public void OnClickButtonSelect(View v) {
        String sCustCode = ((Button) v).getHint().toString().split("\ufffd")[0];
        // Searches adapter.getData(). When no provider has that CustCode, nothing is saved and the
        // screen stays open.
        for (Provider p : adapter.getData()) {
            if (p.getCustCode().equals(sCustCode)) {
                Database dtb = new Database(this);
                dtb.open();
                ContentValues cv = new ContentValues();
                cv.put("CustomerID", p.getCustomerID());
                cv.put("CustCode", p.getCustCode());
                cv.put("AuthenCode", p.getCustCode());
                cv.put("WebServiceURL", p.getWebServiceURL());
                cv.put("Name", p.getName());
                cv.put("Address", p.getAddress());
                cv.put("City", p.getCity());
                cv.put("State", p.getState());
                cv.put("Zip", p.getZip());
                cv.put("TollFree", p.getTollFree());
                cv.put("Email", p.getEmail());
                cv.put("Phone", p.getPhone());
                cv.put("WebSite", p.getWebsite());
                // TimeUpdate records when the provider was chosen, written as MM/dd/yyyy HH:mm:ss.
                cv.put("TimeUpdate", NOTE.convertDateToString(new Date(), "MM/dd/yyyy HH:mm:ss"));
                dtb.updateRecordsInDB("Provider", cv, "id = 1", null);
                dtb.close();
                // RESULT_OK tells the caller that row 1 now holds the new provider.
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
    }

    private class TaskProcess extends AsyncTask<Integer, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            ProgressBar = new MyProcessBar(A1_provider_list.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.show();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            MyApp myApp = (MyApp) getApplicationContext();
            // The fields are joined by "[[ENCRYPT]]", with a separator after the last one as well.
            // The whole string is encrypted by NOTE.encryptEN and sent with the "102_" prefix as
            // TokenizedParams.
            String sParam = myApp.getsUIUD() + "[[ENCRYPT]]" + "LIVERYCOACHCUSTOMERS[[ENCRYPT]]" + "LIV0404[[ENCRYPT]]"
                    + "Validate[[ENCRYPT]]";
            HashMap<String, String> params = new HashMap<>();
            params.put("TokenizedParams", "102_" + NOTE.encryptEN(sParam));
            // Uses MyApp's default URL rather than the URL of a chosen provider.
            return Connect.WebService(myApp.getURL_Default(), "getDataListForEN", params);
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            // Parse.ProviderList gives an empty list when the answer is not a JSON array, so a
            // failed request shows no rows.
            adapter = new Adapter_provider_list(A1_provider_list.this, R.layout.a1_provider_list_item, Parse.ProviderList(result));
            lvProvider.setAdapter(adapter);
        }
    }
}
