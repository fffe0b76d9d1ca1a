/*
 * Shows one trip's messages to the logged-in customer and deletes the ones picked. show builds a
 * new adapter from a list and clears isEdit, so every server answer, whether from a load or a
 * delete, redraws the screen out of edit mode. Taps in edit mode pick only messages the customer
 * did not send. Delete then sends the picked ids as one comma-separated string.
 */
package com.cyreTra.Main_elite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyreTra.Adapter.Adapter_trip_list_message;
import com.cyreTra.Connect.Connect;
import com.cyreTra.Connect.Parse;
import com.cyreTra.Object.MessageDetail;
import com.cyreTra.Util.HELP;
import com.cyreTra.Util.MyApp;
import com.cyreTra.Util.MyProcessBar;
import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Host screen: a trip's messages (getDataListForEN TRIPMESSAGES) in Adapter_trip_list_message.
 * Edit switches the adapter's edit mode, where the chauffeur's messages can be chosen, and Delete
 * removes the chosen ones (processDeleteMessage).
 */
public class A4_trip_list_messages extends A0_Activity_Setting implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lvMessage;
    private Adapter_trip_list_message adapter;
    /**
     * Kept in step with the adapter: Edit flips both, and show sets this false whenever it
     * installs a new adapter.
     */
    private boolean isEdit;
    private String sTripID, sCustomerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4_trip_list_messages);
        sTripID = getIntent().getStringExtra("sTripID");
        sCustomerID = ((MyApp) getApplicationContext()).getsCustomerID();
        lvMessage = findViewById(R.id.lvMessage);
        lvMessage.setOnItemClickListener(this);
        findViewById(R.id.btnEdit).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        // An empty adapter goes in first, so Edit or Delete pressed before the load finishes still
        // finds one.
        show(new ArrayList<MessageDetail>());
        new TaskProcess().execute();
    }

    private void show(ArrayList<MessageDetail> messages) {
        isEdit = false;
        adapter = new Adapter_trip_list_message(this, R.layout.a4_trip_list_messages_item, messages, sCustomerID);
        lvMessage.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEdit) {
            isEdit = !isEdit;
            // Each press switches the adapter's mode and drops any selection, so entering or
            // leaving edit mode starts with nothing picked.
            adapter.editMessagesList();
            adapter.clearAllItemSelected();
            adapter.notifyDataSetChanged();
        } else if (adapter.isCheckedOnListView()) {
            String ids = "";
            // Commas go only between ids, so picking ids 4, 9 and 12 gives "4,9,12".
            for (MessageDetail m : adapter.getAllItemSelected()) ids += (ids.equals("") ? "" : ",") + m.getMessageID();
            new TaskProcess().execute(ids);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside edit mode taps do nothing, and a message whose sender equals the customer id
        // cannot be picked.
        if (isEdit && !sCustomerID.equals(adapter.getItem(position).getMessageFrom())) {
            adapter.selectedItem(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Without ids, loads the trip's messages; with ids ("1,2"), deletes them. Both answer the
     * trip's messages.
     */
    private class TaskProcess extends AsyncTask<String, String, String> {
        private MyProcessBar ProgressBar;

        @Override
        protected void onPreExecute() {
            ProgressBar = new MyProcessBar(A4_trip_list_messages.this, android.R.style.Theme_Translucent_NoTitleBar);
            ProgressBar.show();
        }

        @Override
        protected String doInBackground(String... ids) {
            MyApp myApp = (MyApp) getApplicationContext();
            HashMap<String, String> params = new HashMap<String, String>();
            String WS;
            if (ids.length == 0) {
                String strPassParam = myApp.getsUIUD() + "[[ENCRYPT]]" + "TRIPMESSAGES" + "[[ENCRYPT]]"
                        + myApp.getsUserID() + "[[ENCRYPT]]" + "::" + sTripID + "[[ENCRYPT]]";
                params.put("TokenizedParams", "102_" + NOTE.encryptEN(strPassParam));
                WS = "getDataListForEN";
            } else {
                params.put("sUIUD", myApp.getsUIUD());
                params.put("sUserID", myApp.getsUserID());
                params.put("sTripID", sTripID);
                // Delete sends plain parameters, not the encrypted token used for loading.
                params.put("sMessageIDs", ids[0]);
                WS = "processDeleteMessage";
            }
            return Connect.WebService(myApp.getURL(A4_trip_list_messages.this), WS, params);
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressBar.dismiss();
            // Both branches parse a message list from the answer, so a delete replaces the list
            // directly without a second load.
            if (result.equals("")) HELP.MsgBox_Simple(A4_trip_list_messages.this, "", "Server is busy!", "OK");
            else show(Parse.MessageDetail(result));
        }
    }
}
